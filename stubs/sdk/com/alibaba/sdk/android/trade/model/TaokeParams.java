package com.alibaba.sdk.android.trade.model;

/**
 * Stand-in for the trade SDK's affiliate parameters (see AlibabaSDK).
 */
public class TaokeParams {
}

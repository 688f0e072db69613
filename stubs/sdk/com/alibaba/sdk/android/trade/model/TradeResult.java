// Stand-in for the trade SDK (a billing service that cannot be had here); see README.
package com.alibaba.sdk.android.trade.model;

/**
 * Stand-in for the trade SDK's payment result (see AlibabaSDK); the stand-in never pays.
 */
public class TradeResult {
}

// Stand-in for the trade SDK (a billing service that cannot be had here); see README.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

/**
 * Stand-in for the trade SDK's payment callback (see AlibabaSDK).
 */
public interface TradeProcessCallback {
	void onPaySuccess(TradeResult result);

	void onFailure(int code, String message);
}

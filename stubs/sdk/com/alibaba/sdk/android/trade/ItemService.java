// Stand-in for the trade SDK (a billing service that cannot be had here); see README.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;

/**
 * Stand-in for the trade SDK's item page service (see AlibabaSDK).
 */
public interface ItemService {
	void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, Object uiSettings, long itemId,
			int itemType, Object exParams, TaokeParams taokeParams);
}

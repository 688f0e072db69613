// Stand-in for the trade SDK (a billing service that cannot be had here); see README.
package com.alibaba.sdk.android;

import android.app.Activity;

import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;

/**
 * Stand-in for the trade SDK, a billing service that cannot be had here. Its ItemService keeps
 * the last item it was asked to show and always answers unpaid.
 */
public class AlibabaSDK {

	public static class StubItemService implements ItemService {
		public long itemId;
		public int itemType;
		public TaokeParams taokeParams;

		@Override
		public void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, Object uiSettings,
				long itemId, int itemType, Object exParams, TaokeParams taokeParams) {
			this.itemId = itemId;
			this.itemType = itemType;
			this.taokeParams = taokeParams;
			callback.onFailure(1, "unpaid");
		}
	}

	public static final StubItemService ITEM_SERVICE = new StubItemService();

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> type) {
		return type == ItemService.class ? (T) ITEM_SERVICE : null;
	}
}

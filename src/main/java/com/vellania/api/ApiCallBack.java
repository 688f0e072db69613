/*
 * Callback for ApiClient requests: the reply JSON, or null on failure.
 */
package com.vellania.api;

import org.json.JSONObject;

/**
 * 网络返回的回调接口
 *
 */
public interface ApiCallBack {
	public void onResulst(JSONObject json);
}

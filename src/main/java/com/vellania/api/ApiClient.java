/*
 * Wraps one Volley request queue for GET, form POST and image-upload requests. ready must be
 * called with a Context before any request, because it creates the queue and sets the context used
 * for toasts. Every successful response passes through getResponse. As a result, each callback
 * gets either the parsed object or null, for a network error, a parse error or a non-zero code.
 * The two getParams helpers only build query strings and send nothing.
 */
package com.vellania.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vellania.util.ImgUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ApiClient {

	private static ApiClient apiclient;
	public RequestQueue mQueue;
	public Context mContext;

	private ApiClient() {

	}

	public static ApiClient getInstance() {
		if (apiclient == null) {
			apiclient = new ApiClient();
		}
		return apiclient;
	}

	/**
	 * Each call replaces both the queue and the context. get, post and both upload methods need
	 * mQueue, so this must run first.
	 */
	public void ready(Context context) {
		mContext = context;
		mQueue = Volley.newRequestQueue(context);

	}

	public void get(final String url, final ApiCallBack callback) {
		System.out.println(url);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("ApiClient-get", response);
				getResponse(url, response, callback);
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("ApiClient-get", error.getMessage(), error);
				callback.onResulst(null);
			}
		});
		// The timeout is 10 seconds with zero retries, so a slow request fails once and the
		// callback gets null.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		mQueue.add(stringRequest);
	}

	public void post(final String url, final Map<String, String> params, final ApiCallBack callback) {
		Response.Listener<String> listener = new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("ApiClient-post", response);
				getResponse(url, response, callback);
			}
		};
		Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("ApiClient-post", error.getMessage(), error);
				callback.onResulst(null);
			}
		};
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Form fields are copied from params at send time, dropping any key whose value is
				// null or empty.
				Map<String, String> map = new HashMap<String, String>();
				Set<String> keys = params.keySet();
				for (String key : keys) {
					if (!TextUtils.isEmpty(params.get(key))) {
						System.out.println("post: " + key + "=" + params.get(key));
						map.put(key, params.get(key));
					}
				}
				return map;
			};
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		mQueue.add(stringRequest);
	}


	public void getResponse(String url, String result, ApiCallBack callback) {
		try {
			JSONObject json = new JSONObject(result);
			// optInt gives 0 when code is missing or not a number, so such a reply counts as
			// success. Any non-zero code yields null.
			if (json.optInt("code") != 0) {
				callback.onResulst(null);
			} else {
				callback.onResulst(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onResulst(null);
		}
	}

	/**
	 * Builds an encoded query string from values that are not empty, each pair prefixed with &.
	 * For example, {a=1, b=x y} gives "&a=1&b=x+y" in map order. Null params give an empty string.
	 */
	public String getParams(Map<String, String> params) {
		try {
			StringBuffer sb = new StringBuffer();
			if (params != null) {
				Iterator<String> it = params.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					String value = params.get(key);
					if (!TextUtils.isEmpty(value)) {
						sb.append("&");
						sb.append(key);
						sb.append("=");
						sb.append(URLEncoder.encode(value, "utf-8"));
					}
				}
			}
			Log.d("ApiClient-getParams", sb.toString());
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Works like the map version, but over a JSON object's keys, with & after each pair. For
	 * example, {"a":1} gives "a=1&". Nested values are sent as their JSON text, and invalid JSON
	 * returns an empty string.
	 */
	public String getParams(String jsonText) {
		try {
			JSONObject json = new JSONObject(jsonText);
			StringBuffer sb = new StringBuffer();
			if (json != null) {
				Iterator<String> it = json.keys();
				while (it.hasNext()) {
					String key = it.next();
					String value = json.get(key).toString();
					if (!TextUtils.isEmpty(value)) {
						sb.append(key);
						sb.append("=");
						sb.append(URLEncoder.encode(value, "utf-8"));
						sb.append("&");
					}
				}
			}
			Log.d("ApiClient-getParams", sb.toString());
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void uploadImg(final String url, String paramName, File file,  final ApiCallBack callback) {

		com.android.volley.Response.Listener<String> listener = new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("ApiClient-uploadfile", response);
				getResponse(url, response, callback);
			}
		};
		com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("ApiClient-uploadfile", error.getMessage(), error);
				callback.onResulst(null);
			}
		};

		List<FormImage> imageList = new ArrayList<FormImage>();
		FileInputStream fis = null;

		if (file!=null && !TextUtils.isEmpty(file.getPath())) {
			System.out.println("准备上传的图：" + file.getPath());
			//存到temp
			String tempLocPath = ImgUtil.saveTempBitmap(file.getPath());
			try {
				file = new File(tempLocPath);
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// fis is null only if opening the file failed. The caller then gets null and no
			// request is queued.
			if (fis == null) {
				Toast.makeText(mContext, "读取文件失败", Toast.LENGTH_SHORT).show();
				callback.onResulst(null);
				return;
			}

			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FormImage fi = new FormImage(bitmap, paramName, file.getName());
			imageList.add(fi);
		}
		// Without a file, the request is still sent with an empty image list.
		Request<String> request = new PostUploadRequest(url, imageList, listener, errorListener);
		// Uploads time out after 8 seconds, shorter than the other requests, still with no retry.
		request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));
		mQueue.add(request);
	}

	/**
	 * Handles the image the same way as uploadImg. It also passes the form map to
	 * PostUploadRequest and uses a 10 second timeout.
	 */
	public void uploadImgAndParams(final String url,Map<String, String> map, String paramName, File file,  final ApiCallBack callback) {

		com.android.volley.Response.Listener<String> listener = new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("ApiClient-uploadfile", response);
				getResponse(url, response, callback);
			}
		};
		com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("ApiClient-uploadfile", error.getMessage(), error);
				callback.onResulst(null);
			}
		};

		List<FormImage> imageList = new ArrayList<FormImage>();
		FileInputStream fis = null;

		if (file!=null && !TextUtils.isEmpty(file.getPath())) {
			System.out.println("准备上传的图：" + file.getPath());
			//存到temp
			String tempLocPath = ImgUtil.saveTempBitmap(file.getPath());
			try {
				file = new File(tempLocPath);
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (fis == null) {
				Toast.makeText(mContext, "读取文件失败", Toast.LENGTH_SHORT).show();
				callback.onResulst(null);
				return;
			}

			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FormImage fi = new FormImage(bitmap, paramName, file.getName());
			imageList.add(fi);
		}
		Request<String> request = new PostUploadRequest(url, imageList,map, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		mQueue.add(request);
	}


}

/*
 * Sets up process-wide state once at process start: it readies the API client, initializes the
 * image loader with its default configuration and builds the shared display options. Because
 * Application.onCreate runs before any activity, the adapters and screens that read
 * commOptionsCache find it already set.
 */
package com.vellania.base;

import android.app.Application;

import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellania.api.ApiClient;

public class MyApplication extends Application {
	/**
	 * Image options shared by the lists and the detail page, cached in memory and on disk.
	 */
	public static DisplayImageOptions commOptionsCache;
	public static TaokeParams taokeParams;

	@Override
	public void onCreate() {
		super.onCreate();
		ApiClient.getInstance().ready(this);
		// ImageLoader must be initialized before any displayImage call, and the adapters rely on
		// this having run.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		commOptionsCache = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		taokeParams = new TaokeParams();
	}
}

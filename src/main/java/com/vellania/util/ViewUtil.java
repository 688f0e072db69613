package com.vellania.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.vellania.view.Loading;

public class ViewUtil {
	private static Loading loading;

	/**
	 * Called once before a request and again in its callback: the first call shows the loading
	 * dialog, the next one stops it.
	 */
	public static void loading(Activity activity) {
		if (loading != null && loading.isShowing()) {
			loading.stop();
			loading = null;
		} else {
			loading = new Loading(activity);
			loading.start();
		}
	}

	public static void loading(View view) {
		loading((Activity) view.getContext());
	}

	/**
	 * Makes the grid tall enough to show all its rows, so it does not scroll on its own.
	 */
	public static void setgridViewHeightBasedOnChildren(Context context, GridView gridView, int columns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height;
		gridView.setLayoutParams(params);
	}
}

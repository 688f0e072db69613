/*
 * Helpers for screens whose layout includes the shared comm_title bar: a back button that finishes
 * the given activity, and a title text setter. Both look up views in the passed activity, so they
 * work only after setContentView has added the bar.
 */
package com.vellania.base;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.vellania.R;

/**
 * Screens that include comm_title: its back button and its title.
 */
public class BaseActivity extends FragmentActivity {

	public void setGoback(final Activity activity) {
		activity.findViewById(R.id.comm_title_goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/**
	 * This overload takes a String and an Activity, so it does not override
	 * Activity.setTitle(CharSequence).
	 */
	public void setTitle(String title, Activity activity) {
		((TextView) activity.findViewById(R.id.comm_title_name)).setText(title);
	}
}

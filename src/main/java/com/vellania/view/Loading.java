/*
 * Modal loading dialog with a transparent window, no title and a semi-transparent layout
 * background. start shows it and stop cancels it, and each one skips the call when the dialog is
 * already in that state.
 */
package com.vellania.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.vellania.R;

public class Loading extends Dialog {
	private boolean cancelable;
	private AnimationDrawable ad;
	public Loading(Context context) {
		super(context, R.style.loadingdialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = LayoutInflater.from(context).inflate(R.layout.comm_loading,null);
		LinearLayout layout = (LinearLayout)v.findViewById(R.id.laodinglayout);
		// An alpha of 100 out of 255 leaves the layout background about 39 percent opaque.
		layout.getBackground().setAlpha(100);
		setContentView(v);
		// cancelable is never assigned, so it is false here and back presses cannot dismiss the
		// dialog.
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}
	
	public void start(){
		if(!this.isShowing()){
			show();
		}
	}

	public void stop(){
		if(this.isShowing()){
			cancel();
		}
	}
}

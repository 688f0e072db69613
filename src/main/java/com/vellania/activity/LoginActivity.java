/*
 * Signs a user in through one of three platform buttons, each tied to SignInService with its
 * platform name. A successful sign-in yields uid, nick name and icon, which are put into a User
 * and saved to the server first. Only a non-null server answer stores the user locally and closes
 * the screen. A sign-in error or a refused save shows the same failure toast and leaves the screen
 * open for another try.
 */
package com.vellania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.signin.SignInService;
import com.vellania.R;
import com.vellania.api.ApiCallBack;
import com.vellania.bean.User;

import org.json.JSONObject;

/**
 * Signs in through weibo, qq or weixin, saves the account online and locally, then closes.
 */
public class LoginActivity extends Activity {

	public static void active(Context context) {
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_login);
		setLogin(R.id.weibo_login, "weibo");
		setLogin(R.id.qq_login, "qq");
		setLogin(R.id.weixin_login, "weixin");
	}

	/**
	 * The platform is captured by the click listener, so each button signs in with its own
	 * platform.
	 */
	private void setLogin(int id, final String platform) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SignInService.signIn(LoginActivity.this, platform, new SignInService.Callback() {
					@Override
					public void onComplete(String uid, String nickName, String icon) {
						saveUser(uid, nickName, icon);
					}

					@Override
					public void onError(String message) {
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * The local copy is written only after the server accepts the user, so a refused save leaves
	 * nothing stored on the device.
	 */
	private void saveUser(String uid, String nickName, String icon) {
		final User user = new User();
		user.setUid(uid);
		user.setNick_name(nickName);
		user.setIcon(icon);
		user.saveOnline(new ApiCallBack() {
			@Override
			public void onResulst(JSONObject json) {
				if (json != null) {
					user.setLocal(LoginActivity.this);
					finish();
				} else {
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

// Stand-in for the weibo, qq and weixin sign-in services; see README.
package com.signin;

import android.app.Activity;

/**
 * Stand-in for the weibo, qq and weixin sign-in services, which cannot be had here. It answers
 * with the account that a run's own call to setAccount gave it, and with a failure when none was
 * given.
 */
public class SignInService {

	public interface Callback {
		void onComplete(String uid, String nickName, String icon);

		void onError(String message);
	}

	private static String[] account;

	/**
	 * Sets the account the next sign-ins answer with; a null uid takes it away.
	 */
	public static void setAccount(String uid, String nickName, String icon) {
		account = uid == null ? null : new String[] { uid, nickName, icon };
	}

	public static void signIn(Activity activity, String platform, Callback callback) {
		if (account == null) {
			callback.onError(platform + ": no account");
		} else {
			callback.onComplete(account[0], account[1], account[2]);
		}
	}
}

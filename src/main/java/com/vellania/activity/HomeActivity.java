/*
 * Entry screen that only hosts HomeFragment inside flContent.
 */
package com.vellania.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.vellania.R;
import com.vellania.afragment.HomeFragment;

public class HomeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_home);
		// On recreation the fragment manager restores the existing fragment, so adding again would
		// stack a second HomeFragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.flContent, new HomeFragment()).commit();
		}
	}
}

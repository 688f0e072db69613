/*
 * Fragment base class whose onCreate only forwards to the support-library Fragment, adding no
 * behavior of its own.
 */
package com.vellania.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

/*
 * A dialog fragment that finishes its host activity as soon as it is created and, once started,
 * gives any dialog window a transparent background.
 */
package com.gartenix.letar.ui;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * 透明页面
 */
public class TranslucentFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

        getActivity().finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//空白区域透明
        }
    }
}

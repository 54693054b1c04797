package com.gartenix.letar.ui.footprint;

import android.os.Bundle;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.BaseKtActivity;

/**
 * The layout comes from the annotation; init adds nothing beyond it.
 */
@ContentView(value = R.layout.activity_footprint)
public class FootprintActivity extends BaseKtActivity {
    @Override
    protected void init(Bundle savedInstanceState) {

    }
}

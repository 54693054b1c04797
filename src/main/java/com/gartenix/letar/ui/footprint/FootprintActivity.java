package com.gartenix.letar.ui.footprint;

import android.os.Bundle;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.BaseKtActivity;

/**
 * The layout comes from the annotation; init sets the screen's title.
 */
@ContentView(value = R.layout.activity_footprint)
public class FootprintActivity extends BaseKtActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        setColumnTitle("历史足迹");
    }
}

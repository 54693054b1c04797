/*
 * Shows the all-courses screen; the layout comes from the ContentView annotation, and init adds
 * nothing further.
 */
package com.gartenix.letar.ui.search;

import android.os.Bundle;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.BaseKtActivity;

/**
 * 全部课程页面
 *
 */

@ContentView(R.layout.activity_all_curriculum)
public class AllCurriculumActivity extends BaseKtActivity {




    @Override
    protected void init(Bundle savedInstanceState) {






    }

}

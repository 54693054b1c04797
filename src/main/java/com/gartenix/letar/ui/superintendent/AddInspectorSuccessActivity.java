/*
 * Shows the screen that confirms a supervisor was added. Its only interaction is the back text
 * view, whose click closes the activity.
 */
package com.gartenix.letar.ui.superintendent;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.BaseKtActivity;

/**
 * desc   : 添加监学成功
 */

@ContentView(R.layout.activity_add_inspector_success)
public class AddInspectorSuccessActivity extends BaseKtActivity implements View.OnClickListener {


    @Override
    protected void init(Bundle savedInstanceState) {

        initView();


    }

    /**
     * The activity is the listener itself, so onClick must match the view by its id.
     */
    private void initView() {

        TextView tvAddInspectorSuccessBack = (TextView) findViewById(R.id.tv_add_inspector_success_back);
        tvAddInspectorSuccessBack.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tv_add_inspector_success_back:


                // finish() returns to the screen that started this one without setting any result.
                finish();


                break;

        }



    }
}

/*
 * Shows fixed help text on checking the network connection and a button that opens the system
 * network settings.
 */
package com.gartenix.letar.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.BaseKtActivity;

/**
 * "How to fix the network" help page opened from the no-network view of list screens, with a
 * shortcut to the system network settings.
 */
@ContentView(R.layout.activity_net_err_desc)
public class NetErrDescActivity extends BaseKtActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("网络连接不可用");
        TextView desc = (TextView) findViewById(R.id.tv_net_err_desc);
        desc.setText("请检查您的网络连接：\n\n"
                + "1. 打开手机的“设置”，检查 WLAN 是否已开启并连接到可用网络；\n\n"
                + "2. 使用移动数据时，检查“移动数据”是否已开启，并允许本应用使用移动网络；\n\n"
                + "3. 如果已连接 WLAN 仍无法上网，请确认该 WLAN 已接入互联网（例如需要网页登录的公共热点）；\n\n"
                + "4. 以上都正常时，请稍后再试。");
        findViewById(R.id.btn_net_err_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The wireless settings screen is tried first; if no activity can handle that
                    // action, the general settings screen is opened instead.
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            }
        });
    }
}

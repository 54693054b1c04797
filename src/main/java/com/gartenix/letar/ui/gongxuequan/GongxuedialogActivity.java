/*
 * Shows a screen with a user's image, name and a count read from the launching intent, and
 * displays the count plus one; both buttons simply close it.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.utils.MyImage;
import com.gartenix.letar.utils.StatusBarUtil;

public class GongxuedialogActivity extends Activity {


    private String image, name, num;
    private TextView tv_name, tv_num,tv_esc;
    private MyImage MyImage;
    private TextView tv_ok;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gongxuedialog);
        StatusBarUtil.setWhiteStatusBar(this);
        // The intent must carry extras; with none, getExtras returns null and the next line throws
        // NullPointerException.
        Bundle extras = getIntent().getExtras();
        image = extras.getString("image");
        name = extras.getString("name");
        // num must hold a decimal integer, so 4 is shown as 5, while null or non-numeric text
        // makes Integer.valueOf throw NumberFormatException.
        num = extras.getString("num");
        //初始化控件
        MyImage = (MyImage) findViewById(R.id.MyImage);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_esc = (TextView) findViewById(R.id.tv_esc);
        //设置用户头像
        MyImage.isUseCache = true;
        MyImage.setImageURL(image);
        //设置用户名字
        tv_name.setText(name);
        //设置用户贡献
        int num2 = Integer.valueOf(num);
        tv_num.setText((num2+1)+"");
        // Cancel and OK behave the same way: each only finishes the activity and returns nothing
        // to the caller.
        tv_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}

/*
 * Collects a gender choice and a birth date, then posts both to the user-update endpoint and, when
 * the server answers with code "200", opens EvaluationCourseActivity and closes itself. init binds
 * the views and attaches the listeners. The radio group callback and the date-picker callback each
 * store their value and then ask checkEnable whether the Next button may be enabled. Next calls
 * updateUserData, which sends the stored values through HttpUtils.postJson and shows a progress
 * dialog until a success or error callback arrives.
 */
package com.gartenix.letar.ui.evaluation;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.DateUtil;
import com.gartenix.widgets.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_evaluation_gender)
public class EvaluationGenderActivity extends BaseKtActivity {

    private HttpUtils httpUtils;

    private RadioGroup mRgEvaluationGender;
    private RadioButton mRbEvaluationGenderMan;
    private RadioButton mRbEvaluationGenderWoman;
    private TextView mTvEvaluationGenderDateBirth;
    private Button mBtnEvaluationGenderNext;
    /**
     * -1 means nothing picked yet, 1 is the first radio button and 2 the second; checkEnable
     * blocks Next while it is -1, and it is sent as a string ("1" or "2").
     */
    private int gender = -1;
    /**
     * Set only by the date-picker callback, in yyyy-MM-dd form; null until the user confirms a
     * date.
     */
    private String birthDate;

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        addBaseStatusBarView();

        initView();
        setListener();
        // Used only by updateUserData, which runs only from the Next button.
        httpUtils = new HttpUtils();
    }

    private void initView() {
        mRgEvaluationGender = findViewById(R.id.rg_evaluation_gender);
        mRbEvaluationGenderMan = findViewById(R.id.rb_evaluation_gender_man);
        mRbEvaluationGenderWoman = findViewById(R.id.rb_evaluation_gender_woman);
        mTvEvaluationGenderDateBirth = findViewById(R.id.tv_evaluation_gender_date_birth);
        mBtnEvaluationGenderNext = findViewById(R.id.btn_evaluation_gender_next);
    }

    private void setListener() {
        mTvEvaluationGenderDateBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBirthday();
            }
        });

        mRgEvaluationGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other id, including -1 from a cleared group, leaves gender at its previous
                // value.
                switch (i) {
                    case R.id.rb_evaluation_gender_man:
                        gender = 1;
                        break;
                    case R.id.rb_evaluation_gender_woman:
                        gender = 2;
                        break;
                }

                // Re-evaluated on every change, so Next turns on as soon as both a gender and a
                // date exist.
                mBtnEvaluationGenderNext.setEnabled(checkEnable());
            }
        });

        mBtnEvaluationGenderNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserData();
            }
        });
    }

    /**
     * Reads the date from the TextView's text rather than from birthDate, so the button follows
     * what is shown. On the true path it also darkens the button text; the false path leaves the
     * colour as it is.
     */
    private boolean checkEnable() {
        if (-1 == gender || TextUtils.isEmpty(mTvEvaluationGenderDateBirth.getText().toString())) {
            return false;
        } else {
            mBtnEvaluationGenderNext.setTextColor(Color.parseColor("#FF333333"));
            return true;
        }
    }

    private void selectBirthday() {
        /**时间选择器*/
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months are zero-based, so (1950, 0, 1) is 1 January 1950; the range ends at the
        // current moment held by endDate.
        Calendar startDate = Calendar.getInstance();
        startDate.set(1950, 0, 1);

        Calendar endDate = Calendar.getInstance();

        // On confirm, the chosen date is formatted, for example as "1990-05-01", shown in the
        // TextView, and the Next button state is recomputed.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                birthDate = DateUtil.date2Str(date, "yyyy-MM-dd");
                mTvEvaluationGenderDateBirth.setText(birthDate);
                mBtnEvaluationGenderNext.setEnabled(checkEnable());
            }
        })
                .setType(new boolean[]{true, true, true,
                        false, false, false})
                .setTitleBgColor(Color.parseColor("#eaeaea"))
                .setSubmitColor(Color.parseColor("#FFF44343"))
                .setCancelColor(getResources().getColor(R.color.black6))
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.black9))
                .setContentSize(getResources().getInteger(R.integer.pickerview_center_text_size))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setTextXOffset(-(getResources().getInteger(R.integer.pickerview_xoffset)), 0, getResources().getInteger(R.integer.pickerview_xoffset), 0, 0, 0)
                .setDecorView(null)
                .build();

        // Non-blocking: the result arrives later through onTimeSelect.
        pvTime.show();
    }

    /**
     * Body example: second radio button and 1990-05-01 gives
     * {"sex":"2","birth_date":"1990-05-01"}.
     */
    private void updateUserData() {
        String url = Api.INSTANCE.getBASE_URL() + "/apiV2/Cis/UserUpdateSubmit";
        Map<String, Object> params = new HashMap<>();

        params.put("sex", String.valueOf(gender));
        params.put("birth_date", birthDate);

        httpUtils.postJson(url, params, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                progressDialogShow();
            }

            @Override
            public void onSuccess(String data) {
                progressDialogDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString returns "" when "code" is missing, so such a reply falls to the
                    // else branch and shows the server's msg.
                    if ("200".equals(jsonObject.optString("code"))) {
                        toast(EvaluationGenderActivity.this, "设置成功");
                        // finish after switching removes this screen from the back stack, so Back
                        // does not return to the gender form.
                        switchToActivity(EvaluationCourseActivity.class);
                        finish();
                    } else {
                        toast(EvaluationGenderActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the reply body is not a JSON object.
                    toast(EvaluationGenderActivity.this, "数据错误");
                }
            }

            @Override
            public void onError(String data) {
                // The error text from HttpUtils is shown to the user as it is.
                progressDialogDismiss();
                toast(EvaluationGenderActivity.this, data);
            }

            @Override
            public void onFinsh() {

            }
        });
    }
}

/*
 * Hosts two tabs for adding a supervisor, a parent tab at index 0 and a teacher tab at index 1,
 * sharing one submit button. Each page change asks the visible fragment whether it is ready and
 * enables or disables the button to match. The recorded page index decides which fragment's add
 * method the button calls. A static field holds the current instance: initView stores it,
 * getSetSuperintendentActivity returns it, and onDestroy clears it.
 */
package com.gartenix.letar.ui.superintendent;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.SimpleFragmentPagerAdapter;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.ui.superintendent.fragment.SetSuperintendentParentFragment;
import com.gartenix.letar.ui.superintendent.fragment.SetSuperintendentTeacherFragment;
import com.gartenix.widgets.dialog.SuperintendentDialog;

/**
 * 设置监学
 *
 */
@ContentView(R.layout.activity_set_superintendent)
public class SetSuperintendentActivity extends BaseKtActivity {


    private ViewPager viewpagerSetSuperintendent;
    private TabLayout tablayoutSetSuperintendent;
    private TextView tvSetSuperintendentSubmission;

    private SimpleFragmentPagerAdapter simpleFragmentPagerAdapter;
    private SetSuperintendentTeacherFragment setSuperintendentTeacherFragment;
    private SetSuperintendentParentFragment setSuperintendentParentFragment;
    /**
     * Cleared in onDestroy only while it still points at the instance being destroyed, so a later
     * instance's registration survives.
     */
    private static SetSuperintendentActivity setSuperintendentActivity;
    /**
     * Index of the selected page. It starts at 0 to match the ViewPager's first page, which the
     * submit click relies on before any page change.
     */
    private int selectedTabId;


    /**
     * Returns the stored instance; when none is stored, it builds one with new and stores that.
     */
    public static SetSuperintendentActivity getSetSuperintendentActivity() {

        if (setSuperintendentActivity == null) {

            setSuperintendentActivity = new SetSuperintendentActivity();

        }
        return setSuperintendentActivity;
    }

    @Override
    protected void onDestroy() {
        if (setSuperintendentActivity == this) {
            setSuperintendentActivity = null;
        }
        super.onDestroy();
    }



    @Override
    protected void init(Bundle savedInstanceState) {

        addBaseStatusBarView();
        initView();
        setListener();
    }

    private void initView() {

        setSuperintendentActivity = this;
        setColumnTitle(R.string.set_superintendent);
        viewpagerSetSuperintendent = (ViewPager) findViewById(R.id.viewpager_set_superintendent);
        tablayoutSetSuperintendent = (TabLayout) findViewById(R.id.tablayout_set_superintendent);
        tvSetSuperintendentSubmission = (TextView) findViewById(R.id.tv_set_superintendent_submission);

        //adapter
        simpleFragmentPagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), this);
        setSuperintendentTeacherFragment = new SetSuperintendentTeacherFragment();
        setSuperintendentParentFragment = new SetSuperintendentParentFragment();

        // The order of addFragment calls fixes the page indices used below: parent is page 0 and
        // teacher is page 1.
        simpleFragmentPagerAdapter.addFragment(setSuperintendentParentFragment, "我的家长");
        simpleFragmentPagerAdapter.addFragment(setSuperintendentTeacherFragment, "我的老师");
        viewpagerSetSuperintendent.setAdapter(simpleFragmentPagerAdapter);


        tablayoutSetSuperintendent.setupWithViewPager(viewpagerSetSuperintendent);
        tablayoutSetSuperintendent.setTabMode(TabLayout.MODE_FIXED);

        // Posted so setIndicator runs after the TabLayout has been laid out; 60 and 60 are simply
        // the arguments it receives.
        tablayoutSetSuperintendent.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tablayoutSetSuperintendent, 60, 60);
            }
        });


        tablayoutSetSuperintendent.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {




            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {



            }
        });

        viewpagerSetSuperintendent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override

            public void onPageSelected(int position) {

                // Each fragment reports its own readiness. ViewPager does not call onPageSelected
                // for the first page during setup, so the button's initial state is not set here.
                if (position == 0){

                    setSubmissionEnable(setSuperintendentParentFragment.verifyCompleteBtnCanClick());

                }else if(1 == position){

                    setSubmissionEnable(setSuperintendentTeacherFragment.isSelected());

                }

                // Stored after the button is updated so the submit click targets the page now
                // showing.
                selectedTabId = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void setListener() {



        //提交按钮监听
        tvSetSuperintendentSubmission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any index other than 0 goes to the teacher fragment.
                if (selectedTabId == 0) {

                    setSuperintendentParentFragment.addInspectorParent();

                } else {

                    setSuperintendentTeacherFragment.addInspectorTeacher();
                }
            }
        });

    }


    /**
     * The null check covers calls made before initView has assigned the button.
     */
    public void setSubmissionEnable(boolean b) {

        if (tvSetSuperintendentSubmission != null){

            tvSetSuperintendentSubmission.setEnabled(b);

        }


    }

    /**
     * 手机号未注册，弹窗提示
     */
    public void showPhoneUnregisteredDialog() {

        // The dialog has one button, and that button only dismisses it.
        final SuperintendentDialog dialog = new SuperintendentDialog(this);
        dialog.setAttributes();
        dialog.setContent("该手机号尚未注册\n需注册后才能添加督学人");
        dialog.setBottomLeftText("知道了");
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}

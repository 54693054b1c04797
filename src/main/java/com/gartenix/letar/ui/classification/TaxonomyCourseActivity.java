/*
 * Hosts four CurriculumFragment pages for one course category in a ViewPager tied to a TabLayout,
 * with types 1 to 4 labelled free, paid column, VIP and live. Category id, title, start tab and
 * level come from the launching bundle. getleve fetches the category's grades into a list shared
 * with a drop-down popup. Choosing a grade writes the static grade_id and resets the pager
 * adapter, so later K12 requests from the fragments filter by that grade. A touch listener on the
 * pager switches between tabs with swiping blocked and the grade selector with swiping allowed,
 * according to the level name.
 */
package com.gartenix.letar.ui.classification;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.SimpleFragmentPagerAdapter;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.k12.CategotyGrade;
import com.gartenix.letar.k12.SpinerPopWindowletar;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(value = R.layout.activity_taxonomy_course)
public class TaxonomyCourseActivity extends BaseKtActivity {

    private ViewPager viewpagerTaxonomyCourse;
    private TabLayout tablayoutTaxonomyCourse;
    private SimpleFragmentPagerAdapter simpleFragmentPagerAdapter;
    private ImageView iv_go_back;
    private TextView tv_select_level;
    private HttpUtils httpUtils = new HttpUtils();
    private String categoryId;
    private String categoryName;
    /**
     * A zero-based tab index, unlike the fragment types 1 to 4: 0 opens the free tab and 2 the VIP
     * tab.
     */
    private int type = 0;
    /**
     * The grade list from getleve. It is the same instance handed to the popup and read by the
     * item click listener, so positions there index into it.
     */
    private List<CategotyGrade.DataBean.GradeBean> list;
    /**
     * Shared with every CurriculumFragment's K12 request. Each visit starts from "0" (all grades):
     * the fragments take over the back button, so its reset alone does not reach the next visit.
     */
    public static String grade_id = "0";
    private String levelposition;
    private SpinerPopWindowletar mSpinerPopWindow;
    private boolean mNoScoll;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        getTransitionData();
        initView();
    }

    private void getTransitionData() {
        // Defaults apply when an extra is missing. The level comes from the key "categoryName",
        // which is separate from the title key "category_name".
        type = getBundle().getInt("type", 0);
        categoryId = getBundle().getString("category_id", "0");
        categoryName = getBundle().getString("category_name", "课程");
        levelposition = getBundle().getString("categoryName", "空值");
        grade_id = "0";
    }

    private void initView() {
        setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_id = "0";
                finish();
            }
        });
        setLeftIconVisible(true);
        setColumnTitle(categoryName);
        getleve();
        list = new ArrayList<>();

        viewpagerTaxonomyCourse = findViewById(R.id.viewpager_taxonomy_course);
        tablayoutTaxonomyCourse = findViewById(R.id.tablayout_taxonomy_course);
        iv_go_back = findViewById(R.id.iv_go_back);
        tv_select_level = findViewById(R.id.tv_select_level);
        // The popup receives the still-empty list; getleve's response fills it later.
        mSpinerPopWindow = new SpinerPopWindowletar(this, list, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
        simpleFragmentPagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), this);
        // All four pages share the category and level and differ only in type, which each fragment
        // sends to the server.
        simpleFragmentPagerAdapter.addFragment(CurriculumFragment.newInstance(1, categoryId, levelposition), "免费课程");
        simpleFragmentPagerAdapter.addFragment(CurriculumFragment.newInstance(2, categoryId, levelposition), "付费专栏");
        simpleFragmentPagerAdapter.addFragment(CurriculumFragment.newInstance(3, categoryId, levelposition), "VIP课程");
        simpleFragmentPagerAdapter.addFragment(CurriculumFragment.newInstance(4, categoryId, levelposition), "互动直播");

        viewpagerTaxonomyCourse.setAdapter(simpleFragmentPagerAdapter);
        //将ViewPager和TabLayout关联
        tablayoutTaxonomyCourse.setupWithViewPager(viewpagerTaxonomyCourse);
        tablayoutTaxonomyCourse.setTabMode(TabLayout.MODE_FIXED);

        // Only indices 0 to 3 name a tab, so the type extra must fall in that range.
        tablayoutTaxonomyCourse.getTabAt(type).select();
        // Posted so the indicator width is set after this init pass, once the tab views exist.
        tablayoutTaxonomyCourse.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tablayoutTaxonomyCourse, 20, 20);
            }
        });

        //TabLayout的Tab选中状态改变的监听
        tablayoutTaxonomyCourse.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        //viewPager设置监听
        viewpagerTaxonomyCourse.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Returning true consumes the touch, which blocks swiping between pages outside K12 mode.
        // These visibility changes are applied on every touch, not at setup.
        viewpagerTaxonomyCourse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Boolean isNoScoll = true;
                if (levelposition.equals("K12教育") || levelposition == "K12教育") {
                    isNoScoll = false;
                    tablayoutTaxonomyCourse.setVisibility(View.GONE);
                    tv_select_level.setVisibility(View.VISIBLE);
                } else {
                    tablayoutTaxonomyCourse.setVisibility(View.VISIBLE);
                    tv_select_level.setVisibility(View.GONE);
                    isNoScoll = true;
                }
                //true 禁止ViewPager左右滑动
                return isNoScoll;
            }
        });

    }

    void switchViewPager(int position) {
        viewpagerTaxonomyCourse.setCurrentItem(position, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to its
     * minimum size first.
     */
    private void setTextImage(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_select_level.setCompoundDrawables(null, null, drawable, null);

    }

    /**
     * 查询年级列表
     */
    public void getleve() {
        // The category id goes in a nested "data" map beside the session id. The reply's grades
        // replace the shared list, and the selector appears only when at least one grade exists.
        String url = Api.INSTANCE.getAPI() + "/Cms/K12ThreeCategotyGrade";
        Map map = new HashMap<>();
        map.put("category_id", categoryId);
        Map<String, Object> params = new HashMap<>();
        params.put("s", PacketUtil.session_id);
        params.put("data", map);
        httpUtils.postJson(url, params, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                CategotyGrade model = new Gson().fromJson(data, CategotyGrade.class);
                // Any code other than "200" leaves the earlier grades in place, and visibility is
                // still decided from them.
                if ("200".equals(model.getCode())) {
                    if ((list.size() != 0)) {
                        list.clear();
                    }
                    list.addAll(model.getData().getGrade());
                }
                if (list.size() > 0) {
                    tv_select_level.setVisibility(View.VISIBLE);
                    tv_select_level.setOnClickListener(clickListener);
                } else {
                    tv_select_level.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onFinsh() {

            }
        });
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Puts back the down arrow and full window opacity, undoing what clickListener set
			// when it opened the popup.
			setTextImage(R.drawable.icon_down);
			backgroundAlpha(1f);
		}
	};

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            backgroundAlpha(1f);
            tv_select_level.setText(list.get(position).getName());
            // The chosen grade is stored statically, where every fragment's next K12 request reads
            // it.
            grade_id = list.get(position).getGrade_id();
            // Reattaches and notifies the same adapter so the pager redisplays its pages. Rows
            // already loaded are not refetched by this code; the grade applies to requests sent
            // afterwards.
            viewpagerTaxonomyCourse.setAdapter(simpleFragmentPagerAdapter);
            simpleFragmentPagerAdapter.notifyDataSetChanged();

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_select_level) {
                // The popup is given the selector's width and opened under it, with the arrow
                // flipped up and the window dimmed to 0.6 until it is dismissed.
                mSpinerPopWindow.setWidth(tv_select_level.getWidth());
                mSpinerPopWindow.showAsDropDown(tv_select_level);
                setTextImage(R.drawable.icon_up);
                backgroundAlpha(0.6f);
            }
        }
    };

}

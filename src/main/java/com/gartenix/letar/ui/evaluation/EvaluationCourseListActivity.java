/*
 * Shows a paged, pull-to-refresh list of evaluation papers for one category. Tapping a paper opens
 * either its result screen or its details screen. init wires the views, builds the filter popup,
 * attaches the listeners and then requests page 1. onRefresh and onLoadMore reuse that request
 * through the shared page counter, and the response callback replaces or extends the list that the
 * adapter reads. A dropdown with four fixed options sets the selection label and the type field,
 * while a rotating arrow and a dimmed background show whether the popup is open.
 */
package com.gartenix.letar.ui.evaluation;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.model.EvaluationCourseModel;
import com.gartenix.letar.ui.evaluation.adapter.EvaluationCourseAdapter;
import com.gartenix.letar.utils.HttpUtils;
import com.baidu.ocr.ui.util.DimensionUtil;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 *
 * @prog：  测评课程列表
 */
@ContentView(value = R.layout.activity_evaluation_course_list)
public class EvaluationCourseListActivity extends BaseKtActivity implements XRecyclerView.LoadingListener {

    /**
     * 1-based page number sent with each request; reset to 1 on refresh, raised by load-more and
     * lowered again when a load-more fails.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Index of the chosen filter option, 0 to 3, in the same order as screenData.
     */
    private int type = 0;

    private PopupWindow mPopupWindow;
    private LinearLayout llEmpty;
    private TextView mTvEmptyContent;
    private ImageView mIvGoBack;//返回
    private TextView mTvTitleColumn;//标题
    private TextView mTvSelectLevel;//选择条件
    private ImageView mIvArrow;//箭头
    private LinearLayout mLlEvaluationCourseListSelect;
    private ListView mScreenListView;
    private EvaluationCourseAdapter evaluationCourseAdapter;

    private XRecyclerView mXrvEvaluationCourse;

    /**
     * Backing list shared with evaluationCourseAdapter; it is changed in place so the adapter
     * keeps reading the same instance.
     */
    private List<EvaluationCourseModel.DataBean> evaluationCourseModels;
    private int evaluationCategoryId;
    private ScreenAdapter screenAdapter;
    private List<String> screenData;
    private HttpUtils httpUtils;
    private String mEvaluationTitle;

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        addBaseStatusBarView();
        httpUtils = new HttpUtils();
        // Order matters: setListener uses the adapter created in initView and the popup and its
        // list created in initPopupWindow, so calling it earlier would throw NullPointerException;
        // the first request runs last so its callback finds the adapter ready.
        initView();
        initPopupWindow();
        setListener();
        getEvaluationCourse();
    }

    private void initView() {
        mIvGoBack = (ImageView) findViewById(R.id.iv_evaluation_course_list_go_back);
        mTvTitleColumn = (TextView) findViewById(R.id.tv_evaluation_course_list_title_column);
        mTvSelectLevel = (TextView) findViewById(R.id.tv_evaluation_course_list_select_level);
        mIvArrow = (ImageView) findViewById(R.id.iv_evaluation_course_list_select_arrow);
        mLlEvaluationCourseListSelect = (LinearLayout) findViewById(R.id.ll_evaluation_course_list_select);
        mXrvEvaluationCourse = (XRecyclerView) findViewById(R.id.xrv_evaluation_course_list);

        // The launch bundle must carry evaluation_title and evaluation_category_id; a missing int
        // key reads as 0.
        mEvaluationTitle = getBundle().getString("evaluation_title");
        mTvTitleColumn.setText(mEvaluationTitle);
        evaluationCategoryId = getBundle().getInt("evaluation_category_id");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(EvaluationCourseListActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXrvEvaluationCourse.setLayoutManager(linearLayoutManager);

        evaluationCourseModels = new ArrayList<>();
        evaluationCourseAdapter = new EvaluationCourseAdapter(this, evaluationCourseModels);
        mXrvEvaluationCourse.setAdapter(evaluationCourseAdapter);
        // The activity itself receives both pull-to-refresh and load-more events, and both lead to
        // getEvaluationCourse.
        mXrvEvaluationCourse.setLoadingListener(this);
        mXrvEvaluationCourse.getDefaultFootView().setPadding(0, 30, 0, 20);
        mXrvEvaluationCourse.getDefaultFootView().setNoMoreHint("别摸啦，已经给你摸到底啦~");
        mXrvEvaluationCourse.setPullRefreshEnabled(true);

        //empty view
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvEmptyContent = (TextView) findViewById(R.id.tv_empty_content);
    }

    private void setListener() {
        mIvGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        evaluationCourseAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("evaluation_title",evaluationCourseModels.get(position-1).getTitle());
                // paper_id, and result_id below, arrive as text and must be decimal integers,
                // since Integer.parseInt throws NumberFormatException otherwise.
                bundle.putInt("paper_id",Integer.parseInt(evaluationCourseModels.get(position-1).getPaper_id()));
                // An isdone value of "1" marks a finished paper, so its result_id is passed and
                // the result screen opens; any other value, including null, opens the details
                // screen.
                if ("1".equals(evaluationCourseModels.get(position-1).getIsdone())){
                    bundle.putInt("result_id",Integer.parseInt(evaluationCourseModels.get(position-1).getResult_id()));
                    switchToActivity(EvaluationResultActivity.class,bundle);
                }else {
                    switchToActivity(EvaluationDetailsActivity.class,bundle);
                }
            }
        });

        mLlEvaluationCourseListSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchors the popup under the select bar, shifted 100 px left and 10 px down; the
                // dimming and arrow flip are undone in the dismiss listener.
                mPopupWindow.showAsDropDown(v, -100, 10);
                backgroundAlpha(0.8f);
                rotateArrowUpAnimation(mIvArrow);
            }
        });

        mScreenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the label and the type field change here; dismiss() then triggers the
                // dismiss listener, which restores the background and the arrow.
                type = position;
                mTvSelectLevel.setText(screenData.get(position));
                mPopupWindow.dismiss();
            }
        });

        // Runs however the popup closes, including outside taps, so alpha and arrow are reset in
        // one place.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
                rotateArrowDownAnimation(mIvArrow);
            }
        });
    }

    private void initPopupWindow() {
        View layout = LayoutInflater.from(this).inflate(R.layout.pop_evaluation_course_list_screen, null);
        mScreenListView = (ListView) layout.findViewById(R.id.recycler_view_evaluation_course_screen);

        screenData = new ArrayList<>();
        // The order of the options defines the type index: 0 all, 1 free, 2 paid, 3 VIP.
        screenData.add("全部");
        screenData.add("免费");
        screenData.add("付费");
        screenData.add("VIP");

        screenAdapter = new ScreenAdapter();
        mScreenListView.setAdapter(screenAdapter);

        mPopupWindow = new PopupWindow(EvaluationCourseListActivity.this);
        mPopupWindow.setContentView(layout);
        // Width is fixed at 120 dp converted to pixels; the height follows the list content.
        mPopupWindow.setWidth(DimensionUtil.dpToPx(120));
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A transparent background together with outside-touchable lets taps outside the popup
        // close it, and focusable lets it take the back key first.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, so onSuccess clears the list before adding the fresh
        // results.
        page = 1;
        getEvaluationCourse();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; onError lowers it again so the next load-more
        // asks for the same page.
        page++;
        getEvaluationCourse();
    }

    public void rotateArrowUpAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Rotates from 0 to 180 degrees about the image centre; setFillAfter keeps the arrow
        // flipped after the 200 ms run until rotateArrowDownAnimation turns it back.
        RotateAnimation rotate = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        imageView.startAnimation(rotate);
    }

    public void rotateArrowDownAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Starts at 180 to match the end state the up animation left in place, then returns to 0.
        RotateAnimation rotate = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        imageView.startAnimation(rotate);
    }

    /**
     * Caches the text view of a recycled filter row so getView does not repeat findViewById.
     */
    class ViewHolder {
        TextView textView;
    }

    /**
     * Supplies screenData to the popup list; item ids are just the positions.
     */
    class ScreenAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return screenData.size();
        }

        @Override
        public Object getItem(int position) {
            return screenData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means there is no row to recycle, so a new one is inflated and
            // its holder stored as the tag; recycled rows read the holder back.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(EvaluationCourseListActivity.this).inflate(R.layout.item_evaluation_course_screen, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_item_evaluation_course_screen_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(screenData.get(position));
            return convertView;
        }
    }

    /**
     * @prog：  获取测评课程列表
     */
    private void getEvaluationCourse() {
        // The POST body carries page, limit and category_id along with a fixed type value.
        String url = Api.INSTANCE.getBASE_URL() + "/apiV2/Evaluation/paperList";
        HashMap<String, Object> maps = new HashMap<>();
            maps.put("page",page);
            maps.put("type",0);
            maps.put("limit",limit);
            maps.put("category_id",evaluationCategoryId);
            httpUtils.postJson(url, maps, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                // Both completion calls run because the callback cannot tell whether a refresh or
                // a load-more started the request; each stops only its own indicator.
                mXrvEvaluationCourse.refreshComplete();
                mXrvEvaluationCourse.loadMoreComplete();
                Gson gson =new Gson();
                EvaluationCourseModel evaluationCourseModel = gson.fromJson(result,EvaluationCourseModel.class);
                // Only code "200" counts as success; any other code shows the server's msg as a
                // toast and leaves the list and page untouched.
                if ("200".equals(evaluationCourseModel.getCode())){
                    // Page 1 replaces the list and later pages append to it; for example a refresh
                    // after three loaded pages clears 30 items before adding the new 10.
                    if (page==1){
                        evaluationCourseModels.clear();
                    }
                    evaluationCourseModels.addAll(evaluationCourseModel.getData());
                    evaluationCourseAdapter.notifyDataSetChanged();
                    // An empty first page shows the empty view with its text; an empty later page
                    // marks the list as having no more, which shows the foot view hint.
                    if (page == 1&&evaluationCourseModels.size() == 0){
                        mTvEmptyContent.setText("暂无数据");
                        llEmpty.setVisibility(View.VISIBLE);
                        mXrvEvaluationCourse.setEmptyView(llEmpty);
                    }else if (evaluationCourseModel.getData().size() == 0){
                        mXrvEvaluationCourse.setNoMore(true);
                    }
                }else if (!"200".equals(evaluationCourseModel.getCode())){
                    toast(EvaluationCourseListActivity.this,evaluationCourseModel.getMsg());
                }
            }

            @Override
            public void onError(String info) {
                mXrvEvaluationCourse.refreshComplete();
                mXrvEvaluationCourse.loadMoreComplete();
                // Rolling back only above page 1 keeps the counter at least 1; a failed page 3
                // load returns it to 2, and the next scroll retries page 3.
                if (page > 1) {
                    page--;
                }
                toast(EvaluationCourseListActivity.this,info);
            }

            @Override
            public void onFinsh() {

            }
        });
    }
}

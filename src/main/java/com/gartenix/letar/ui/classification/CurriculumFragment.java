/*
 * Shows one tab of a category's course list as a paged, pull-to-refresh grid with two columns,
 * loaded from the server. The levelposition argument fixes the mode for the whole fragment.
 * "K12教育" uses courseList2, CurriculumAdapter2 and the K12VideoList endpoint, filtered by
 * TaxonomyCourseActivity.grade_id; any other value uses list, CurriculumAdapter and
 * ThreeCategoryIndex. Refresh, load-more, refreshCourseList and the evaluation event all lead into
 * requestCourseList. Its callbacks replace or append rows and store the server total that limits
 * further paging. On no data or a failure they swap in an empty view.
 */
package com.gartenix.letar.ui.classification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtFragment;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.event.Event;
import com.gartenix.letar.k12.CurriculumAdapter2;
import com.gartenix.letar.k12.K12VideoList;
import com.gartenix.letar.model.ClassificationCourseModel;
import com.gartenix.letar.ui.classification.adapter.CurriculumAdapter;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(value = R.layout.fragment_curriculum)
public class CurriculumFragment extends BaseKtFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView recyclerViewCurriculum;
    private CurriculumAdapter curriculumAdapter;
    private TextView tvNoData;
    private LinearLayout llNoNet;
    private HttpUtils httpUtils;
    private static String ARG_COUSRE_TYPE = "type";
    /**
     * Stays -1 until init reads the argument. It is sent as the request's "type", and initData
     * only sends a request for values 1 to 4.
     */
    private int type = -1;
    private List<ClassificationCourseModel.DataBean> list;
    private int page = 1;//当前页数
    /**
     * page is the page number the next request sends. total is the server's row count from the
     * latest response, and onLoadMore compares it with the loaded rows to decide whether more
     * pages exist.
     */
    private int total;//总条数
    private static int COMMENT_REQUEST = 123;//评论跳转请求码
    /**
     * Decides whether a request's onStart shows the progress dialog. onRefresh and the evaluation
     * event set it, onLoadMore clears it, and refreshCourseList leaves whatever the last call set,
     * so a refresh after a load-more runs without a dialog.
     */
    private boolean isNeedProgres = true;
    private String categoryId;
    /**
     * Compared with "K12教育" throughout to choose between the K12 list and adapter and the general
     * ones; exactly one pair is ever created.
     */
    private String levelposition;
    private List<K12VideoList.DataBean> courseList2;
    private CurriculumAdapter2 curriculumAdapter2;

    /**
     * The values travel through the fragment arguments rather than fields, so they survive the
     * system recreating the fragment; init reads them back under the same keys.
     */
    public static CurriculumFragment newInstance(int type, String categoryId, String levelposition) {
        CurriculumFragment fragment = new CurriculumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_COUSRE_TYPE, type);
        bundle.putString("category_id", categoryId);
        bundle.putString("levelposition", levelposition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadNetData() {
    }

    @Override
    protected void init(View v) {
        recyclerViewCurriculum = v.findViewById(R.id.recyclerView_curriculum);
        httpUtils = new HttpUtils();
        tvNoData = v.findViewById(R.id.tv_no_data);
        llNoNet = v.findViewById(R.id.ll_nonet);
        type = getArguments().getInt(ARG_COUSRE_TYPE);
        categoryId = getArguments().getString("category_id");
        levelposition = getArguments().getString("levelposition", "空值");
        recyclerViewCurriculum.setLoadingListener(this);
        // initData sends the first request before initView creates the list and adapter that the
        // response callback fills. setListener must come after initView because it attaches to the
        // adapter initView built.
        initData();
        initView();
        setListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    private void onBuyStatusChangeEvent(Event.OnBuyStatusChangeEvent model) {
        Constants.INSTANCE.getKEY_FOR_BUY_STATUS_CHAGE();
        model.getTag();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData() {
        // Every type from 1 to 4 makes the same first-page request; any other value, including the
        // default -1, sends nothing.
        switch (type) {
            case 1://免费课程
                requestCourseList(true);
                break;
            case 2://付费专栏
                requestCourseList(true);
                break;
            case 3://VIP课程
                requestCourseList(true);
                break;
            case 4://互动直播
                requestCourseList(true);
                break;
        }
    }

    private void initView() {
        // Both branches build the same two-column grid with the refresh time shown in the header;
        // they differ only in which list and adapter they bind.
        if (levelposition.equals("K12教育") || levelposition == "K12教育") {
            courseList2 = new ArrayList<>();
            curriculumAdapter2 = new CurriculumAdapter2(getActivity(), courseList2);
            recyclerViewCurriculum.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            recyclerViewCurriculum.setAdapter(curriculumAdapter2);
            recyclerViewCurriculum.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        } else {
            list = new ArrayList<>();
            curriculumAdapter = new CurriculumAdapter(getActivity(), list);
            recyclerViewCurriculum.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            recyclerViewCurriculum.setAdapter(curriculumAdapter);
            recyclerViewCurriculum.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        }
    }

    /**
     * 评价
     *
     * @param model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvaluteEvent(Event.onEvaluateEvent model) {
        String tag = Constants.INSTANCE.getKEY_FOR_EVLUATE();
        // Only events carrying the evaluation key reload; then the list restarts at page 1 with
        // the progress dialog, through the same type check as the first load.
        if (tag.equals(model.getTag())) {
            page = 1;
            isNeedProgres = true;

            initData();
        }
    }

    private void setListener() {
        if (levelposition.equals("K12教育") || levelposition == "K12教育") {
            curriculumAdapter2.setOnRecyclerViewItemClickListener(
                    new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {

                        @Override
                        public void onItemClick(View view, int position) {
                            // The click position is shifted down by one before indexing, so
                            // position 1 opens the first course in courseList2. The course id
                            // string must parse as a long.
                            long id = Long.parseLong(courseList2.get(position - 1).getCourse_id());
                            Bundle bundle = new Bundle();
                            bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), id);
                            switchToActivity(CourseDetailActivity.class, bundle);
                        }


                    });
        } else {
            curriculumAdapter.setOnRecyclerViewItemClickListener(
                    new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {

                        @Override
                        public void onItemClick(View view, int position) {
                            long id = Long.parseLong(list.get(position - 1).getCourse_id());
                            Bundle bundle = new Bundle();
                            bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), id);
                            switchToActivity(CourseDetailActivity.class, bundle);
                        }


                    });
        }

    }

    public void refreshCourseList(int flag) {
        // Any flag of 1 or more reloads page 1 and replaces the rows; 0 or a negative flag is
        // ignored.
        if (flag >= 1) {
            page = 1;
            requestCourseList(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        page = 1;
        isNeedProgres = true;
        requestCourseList(true);
    }

    @Override
    public void onLoadMore() {
        isNeedProgres = false;
        if (levelposition.equals("K12教育") || levelposition == "K12教育") {
            // Paging stops once the loaded rows reach the server total. For example, with total 25
            // and a page size of 10, pages 1 to 3 bring 25 rows, and the next pull only shows the
            // toast.
            if (courseList2.size() >= total) {
                // Posting to the main looper runs loadMoreComplete and the toast after this
                // onLoadMore callback has returned, rather than inside it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerViewCurriculum.loadMoreComplete();
                        ToastUtil.show(getActivity(), "没有更多数据了");
                    }
                });
            } else {
                // The page is advanced before the request. The error callback steps it back for
                // non-refresh loads, so a failed load-more retries the same page next time.
                page++;
                requestCourseList(false);
            }
        } else {
            if (list.size() >= total) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerViewCurriculum.loadMoreComplete();
                        ToastUtil.show(getActivity(), "没有更多数据了");
                    }
                });
            } else {
                page++;
                requestCourseList(false);
            }
        }
    }

    protected void onNoData() {
        if (levelposition.equals("K12教育") || levelposition == "K12教育") {
            // The empty view is only set while no rows are loaded, but the no-data text is set in
            // every case.
            if (tvNoData != null && courseList2 != null && courseList2.isEmpty()) {
                recyclerViewCurriculum.setEmptyView(tvNoData);
            }
            tvNoData.setText(R.string.no_data);
        } else {
            if (tvNoData != null && list != null && list.isEmpty()) {
                recyclerViewCurriculum.setEmptyView(tvNoData);
            }
            tvNoData.setText(R.string.no_data);
        }
    }

    protected void onNetError() {
        if (levelposition.equals("K12教育") || levelposition == "K12教育") {
            // A failure only replaces the display when nothing is loaded: the no-data text is
            // hidden and the no-network layout becomes the empty view. Rows already shown stay in
            // place.
            if (courseList2.size() == 0 && llNoNet != null) {
                tvNoData.setVisibility(View.GONE);
                recyclerViewCurriculum.setEmptyView(llNoNet);
            }
        } else {
            if (list.size() == 0 && llNoNet != null) {
                tvNoData.setVisibility(View.GONE);
                recyclerViewCurriculum.setEmptyView(llNoNet);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerViewCurriculum != null) {
            // Releases the XRecyclerView's own resources once the fragment itself is destroyed,
            // which happens after its view is gone.
            recyclerViewCurriculum.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Event delivery stops with the view, so the subscriber methods are not run against
        // destroyed views.
        EventBus.getDefault().unregister(this);

    }

    private void requestCourseList(final boolean isRefresh) {
        // The same K12 test as elsewhere picks the endpoint, so each mode's response type matches
        // the list and adapter built for it.
        if (levelposition.equals("K12教育")) {
            String url = Api.INSTANCE.getAPI() + "/Cms/K12VideoList";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("category_id", categoryId);
                // The static grade id is read each time a request is built, so a grade picked in
                // the activity applies to the next request each tab sends.
                jsonObject.put("grade_id", TaxonomyCourseActivity.grade_id);
                jsonObject.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject js = new JSONObject();
            try {
                js.put("s", PacketUtil.session_id);
                js.put("data", jsonObject);
                // Paging fields sit beside "data" rather than inside it, and the K12 page size is
                // fixed at "10". For example, page 3 asks for rows 21 to 30.
                js.put("page", page);
                js.put("limit", "10");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpUtils.postJson(url, js.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    if (isNeedProgres) {
                        progressDialogShow();
                    }
                }

                @Override
                public void onSuccess(String data) {
                    K12VideoList model = new Gson().fromJson(data, K12VideoList.class);
                    // A refresh clears the old rows only once the response has arrived, so on
                    // failure the previous rows stay visible.
                    if (isRefresh) {
                        courseList2.clear();
                    }
                    // The total arrives as a string in page_info and is parsed here. It drives
                    // both the no-data check and the stop condition in onLoadMore.
                    total = Integer.parseInt(model.getPage_info().getTotal());
                    // onNoData runs before the new rows are added. On a refresh the list was just
                    // cleared, so the empty view is installed.
                    if (total <= 0) {
                        onNoData();
                    }
                    courseList2.addAll(model.getData());
                    curriculumAdapter2.notifyDataSetChanged();
                }

                @Override
                public void onError(String error) {
                    // Reverses the increment made in onLoadMore; refreshes never changed the page,
                    // so it is left alone.
                    if (!isRefresh) {
                        page--;
                    }
                    onNetError();
                }

                @Override
                public void onFinsh() {
                    // Both the progress dialog and the XRecyclerView indicators are reset here,
                    // whichever gesture started the request.
                    progressDialogDismiss();
                    onLoadFinish();
                }
            });
        } else {
            String url = Api.INSTANCE.getAPI() + "/Cms/ThreeCategoryIndex";
            JSONObject js = new JSONObject();
            try {
                // This endpoint takes a flat body with an "n" value and no grade or page-size
                // fields, unlike the nested K12 body.
                js.put("n", "SecondCategoryIndex");
                js.put("s", PacketUtil.session_id);
                js.put("category_id", categoryId);
                js.put("page", page);
                js.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpUtils.postJson(url, js.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    if (isNeedProgres) {
                        progressDialogShow();
                    }
                }

                @Override
                public void onSuccess(String data) {
                    ClassificationCourseModel model = new Gson().fromJson(data, ClassificationCourseModel.class);
                    if (isRefresh) {
                        list.clear();
                    }
                    total = Integer.parseInt(model.getPage_info().getTotal());
                    if (total <= 0) {
                        onNoData();
                    }
                    list.addAll(model.getData());
                    curriculumAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String error) {
                    if (!isRefresh) {
                        page--;
                    }
                    onNetError();
                }

                @Override
                public void onFinsh() {
                    progressDialogDismiss();
                    onLoadFinish();
                }
            });
        }

    }

    private void onLoadFinish() {
        // Both indicators are ended together because the same finish path serves pull-to-refresh
        // and load-more.
        recyclerViewCurriculum.refreshComplete(); //刷新完成状态 时间刷新
        recyclerViewCurriculum.loadMoreComplete();
    }

    public static void CallBack(String data) {

    }
}

/*
 * Shows one teacher's courses of a given type as a paged, pull-to-refresh list, and opens the
 * course detail screen when a row is tapped. newInstance puts the course type and teacher id in
 * the arguments. init reads them, builds the views and fires the first request for page 1. Every
 * request posts the teacher id, the type, the page number and a page size of 10. The success
 * callback clears the list on refresh, appends the returned rows and notifies the adapter, which
 * holds the same list object. onRefresh resets the page counter to 1 and onLoadMore advances it,
 * while a failed load-more rolls it back.
 */
package com.gartenix.letar.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtFragment;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.model.TeacherCourseModel;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.home.adapter.TeacherCourseAdapter;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师详情的课程列表
 */
@ContentView(R.layout.fragment_teacher_course)
public class TeacherCourseFragment extends BaseKtFragment implements XRecyclerView.LoadingListener {

    private View noDataView;
    private XRecyclerView xRecyclerViewTeacherCourse;

    /**
     * 1-based page sent as "pa"; onRefresh and onLoadMore set it before each request, and a failed
     * load-more steps it back.
     */
    private int page = 1;
    private int type = -1;
    private long teacherId = -1;
    private TeacherCourseAdapter teacherCourseAdapter;
    /**
     * Same list object the adapter reads, so changing it and then calling notifyDataSetChanged is
     * what updates the screen.
     */
    private List<TeacherCourseModel.DataBeanX.DataBean> teacherCourseList = new ArrayList<>();
    private HttpUtils httpUtils;
    private static String TEACHER_COURSE_TYPE = "teacherCourseType";
    private static String TEACHER_ID = "teacherId";

    //返回一个fragment对象进行传值
    public static TeacherCourseFragment newInstance(int course_type, long id) {
        TeacherCourseFragment teacherCourseFragment = new TeacherCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TEACHER_COURSE_TYPE, course_type);
        bundle.putLong(TEACHER_ID, id);
        teacherCourseFragment.setArguments(bundle);
        return teacherCourseFragment;
    }

    @Override
    protected void init(View view) {
        // The HTTP helper must exist before initView, which ends by calling initData;
        // getArguments() is null unless arguments were set, as newInstance does.
        httpUtils = new HttpUtils();
        type = getArguments().getInt(TEACHER_COURSE_TYPE);
        teacherId = getArguments().getLong(TEACHER_ID);
        initView(view);
        // Runs after initView because the adapter it attaches to is created there.
        setListener();
    }

    private void initView(View view) {
        xRecyclerViewTeacherCourse = view.findViewById(R.id.xrv_teacher_detail);
        xRecyclerViewTeacherCourse.setLoadingListener(this);
        //网络错误或无数据
        noDataView = view.findViewById(R.id.empty_view_global);
        ((TextView) view.findViewById(R.id.tv_content)).setText("没有数据");
        //设置RecycleView布局为列表模式
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        xRecyclerViewTeacherCourse.setLayoutManager(layoutManager);
        teacherCourseAdapter = new TeacherCourseAdapter(getActivity(), teacherCourseList);
        xRecyclerViewTeacherCourse.setAdapter(teacherCourseAdapter);
        xRecyclerViewTeacherCourse.setLimitNumberToCallLoadMore(4);
        xRecyclerViewTeacherCourse.getDefaultFootView().setPadding(0, 30, 0, 20);
        //设置没有更多数据时的提示
        xRecyclerViewTeacherCourse.getDefaultFootView().setNoMoreHint("别摸啦，已经给你摸到底啦~");

        initData(type, true);
    }

    private void initData(int courseType, final boolean isRefresh) {
        String url = Api.INSTANCE.getAPI() + "/Cis/TeacherCourseList";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("n", "TeacherCourseList");
            jsonObject.put("s", PacketUtil.session_id);
            JSONObject jsonObjectQ = new JSONObject();
            jsonObjectQ.put("id", teacherId);
            jsonObjectQ.put("type", courseType);
            JSONObject jsonObjectTa = new JSONObject();
            // Page and size go as strings, e.g. page 2 sends {"pa":"2","li":"10"}.
            jsonObjectTa.put("pa", String.valueOf(page));
            jsonObjectTa.put("li", "10");
            jsonObject.put("q", jsonObjectQ);
            jsonObject.put("ta", jsonObjectTa);

            httpUtils.postJson(url, jsonObject.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    //解析json数据
                    Gson gson = new Gson();
                    TeacherCourseModel teacherCourseModel = gson.fromJson(data, TeacherCourseModel.class);
                    // On refresh the old rows are dropped only when the reply arrives, so they
                    // stay visible until replaced.
                    if (isRefresh) {
                        teacherCourseList.clear();
                        xRecyclerViewTeacherCourse.refreshComplete();
                    }
                    // A null or empty row list calls onNoData instead, and loadMoreComplete is
                    // only called when rows arrive.
                    if (teacherCourseModel.getData().getData() != null && teacherCourseModel.getData().getData().size() > 0) {
                        teacherCourseList.addAll(teacherCourseModel.getData().getData());
                        xRecyclerViewTeacherCourse.loadMoreComplete();
                        teacherCourseAdapter.notifyDataSetChanged();
                    } else {
                        onNoData();
                    }
                }

                @Override
                public void onError(String error) {
                    if (isRefresh) {
                        xRecyclerViewTeacherCourse.refreshComplete();
                    } else {
                        // Undo onLoadMore's increment so the same page is retried: a failed page 3
                        // leaves page at 2, and the next load-more asks for 3 again.
                        page -= 1;
                        xRecyclerViewTeacherCourse.loadMoreComplete();
                    }
                    onNetError();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinsh() {

                }
            });

        } catch (JSONException e) {
            // A JSONException can only come from building the body, and then no request is sent.
            e.printStackTrace();
        }

    }

    private void setListener() {
        teacherCourseAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is one ahead of the list index, so position 1 reads index 0;
                // the id is a string that must parse as a long.
                long course_id = Long.parseLong(teacherCourseList.get(position - 1).getId());
                Bundle bundle = new Bundle();
                bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), course_id);
                switchToActivity(CourseDetailActivity.class, bundle);
            }
        });

    }

    @Override
    public void onRefresh() {
        page = 1;
        initData(type, true);
    }

    @Override
    public void onLoadMore() {
        page += 1;
        initData(type, false);
    }

    private void onNetError() {

    }

    private void onNoData() {
        // The no-more footer is set only when earlier rows exist, so an empty first page changes
        // nothing here.
        if (teacherCourseList != null && teacherCourseList.size() > 0) {
            xRecyclerViewTeacherCourse.setNoMore(true);
        }
    }

    @Override
    protected void loadNetData() {

    }
}

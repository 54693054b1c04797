/*
 * Lists one inspector's study plans in a list that supports pull-to-refresh and load-more. init
 * reads the inspector's id and nickname from the launch bundle, builds the list, then requests
 * page 0. onRefresh and onLoadMore change the shared page counter before calling initData, whose
 * callback replaces or extends the shared list behind the adapter. Tapping an item's learning-plan
 * button opens SuperintendentActivity with the inspector and that plan's course id.
 */
package com.gartenix.letar.ui.superintendent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.model.StudyPlanModel;
import com.gartenix.letar.ui.mine.adapter.InspectorAdapter;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widgets.LinearSpaceItemDecoration;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 监学
 */

@ContentView(R.layout.activity_inspector)
public class InspectorActivity extends BaseKtActivity implements XRecyclerView.LoadingListener{

    private String inspectorName;
    private int inspectorId;
    private XRecyclerView mInspectorxRecyclerView;

    private InspectorAdapter inspectorAdapter;
    private HttpUtils httpUtils;
    /**
     * The adapter receives this list at construction, and initData changes it in place and then
     * notifies the adapter instead of assigning a new list.
     */
    private List<StudyPlanModel.DataBean> analysisLearningSituationModels;
    /**
     * Zero-based page index sent to the server: onRefresh resets it, onLoadMore advances it, and a
     * failed load-more steps it back.
     */
    private int page = 0;
    private LinearLayout ll_empty;
    private TextView tv_empty_content;

    @Override
    protected void init(Bundle savedInstanceState) {

        addBaseStatusBarView();
        inivView();
        // initView must run first, because initData needs httpUtils, inspectorId and the list that
        // initView creates.
        initData(true);
        setListener();

    }

    private void inivView() {

        httpUtils = new HttpUtils();
        // Both values come from the launching bundle and are passed on again when an item opens
        // SuperintendentActivity.
        inspectorName = getBundle().getString("nick_name");
        inspectorId = getBundle().getInt("inspector_id");

        setColumnTitle(inspectorName);
        mInspectorxRecyclerView = (XRecyclerView) findViewById(R.id.rv_inspector);
        analysisLearningSituationModels = new ArrayList<>();
        inspectorAdapter = new InspectorAdapter(this,analysisLearningSituationModels);

        mInspectorxRecyclerView.setLoadingListener(this);
        mInspectorxRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mInspectorxRecyclerView.setLayoutManager(layoutManager);
        mInspectorxRecyclerView.addItemDecoration(new LinearSpaceItemDecoration(15));
        mInspectorxRecyclerView.setAdapter(inspectorAdapter);


        ll_empty =findViewById(R.id.ll_empty);
        tv_empty_content = findViewById(R.id.tv_empty_content);

    }

    /**
     * Posts a studyPlanList request for the current page with six items per page. With isRefresh
     * true the list is cleared before results are added; otherwise results are appended, e.g. page
     * 1 adds items 7 to 12 after the first six.
     */
    private void initData(final boolean isRefresh) {

        String url = Api.INSTANCE.getBASE_URL() + "/api/Cis/studyPlanList";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("n", "studyPlanList");
            jsonObject.put("s", PacketUtil.session_id);
            JSONObject qq = new JSONObject();
            qq.put("id", inspectorId);
            qq.put("page", page);
            qq.put("limit", 6);
            jsonObject.put("q", qq);

            httpUtils.postJson(url, jsonObject.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {

                    progressDialogShow();
                }

                @Override
                public void onSuccess(String s) {

                    progressDialogDismiss();
                    StudyPlanModel studyPlanModel = new Gson().fromJson(s, StudyPlanModel.class);
                    // The clear happens only on a successful response, so a failed refresh keeps
                    // the old items on screen.
                    if (isRefresh) {
                        analysisLearningSituationModels.clear();
                    }
                    if (studyPlanModel != null) {
                        // A null or empty data array counts as no results.
                        if (studyPlanModel.getData() != null && studyPlanModel.getData().size()>0){
                           analysisLearningSituationModels.addAll(studyPlanModel.getData());
                        } else {

                            // On a refresh the empty view replaces the list; on load-more the list
                            // stays visible and a toast reports that nothing more came back.
                            if(isRefresh){
                                //首次加载无数据
                                ll_empty.setVisibility(View.VISIBLE);
                                mInspectorxRecyclerView.setVisibility(View.GONE);
                                tv_empty_content.setText("还没有数据");
                            }else{
                                //加载更多无数据
                                ll_empty.setVisibility(View.GONE);
                                mInspectorxRecyclerView.setVisibility(View.VISIBLE);
                                ToastUtil.show(InspectorActivity.this, "没有更多数据了");
                            }

                        }


                    }


                    // The adapter is notified even when nothing was added, so a list emptied by a
                    // refresh is also redrawn.
                    inspectorAdapter.notifyDataSetChanged();
                    loadFinish();
                }

                @Override
                public void onError(String msg) {

                    progressDialogDismiss();
                    // Undoes the increment from onLoadMore so the same page is requested again;
                    // e.g. a failed request for page 2 leaves page at 1, and the next load-more
                    // asks for page 2 again. A refresh leaves page at 0.
                    if (!isRefresh) {
                        page--;
                    }
                    // Both loading indicators are stopped because the callback does not know
                    // whether a refresh or a load-more started the request.
                    loadFinish();
                }

                @Override
                public void onFinsh() {

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();

        }


    }

    private void setListener() {

        //item点击监听
        inspectorAdapter.setOnViewInItemClickListener(new CommonRecyclerViewAdapter.OnViewInItemClickListener() {
            @Override
            public void onViewInItemClick(View view, int position) {
                if (view.getId() == R.id.tv_learning_plan){
                    Bundle bundle = new Bundle();
                    bundle.putInt("inspector_id",inspectorId);
                    bundle.putString("nick_name",inspectorName);
                    // position is reduced by one before indexing the list, so the listener reports
                    // item positions one ahead of list indices. course_id is read as a string and
                    // parsed to an int here.
                    bundle.putInt("course_id",Integer.parseInt(analysisLearningSituationModels.get(position-1).getCourse_id()));
                    switchToActivity(SuperintendentActivity.class,bundle);
                }


            }
        }, R.id.tv_learning_plan);



    }






    @Override
    public void onRefresh() {

        // The reset happens before the request so that a refresh always fetches the first page.
        page = 0;
        initData(true);
    }

    @Override
    public void onLoadMore() {

        page++;
        initData(false);
    }
    /**
     * Called on both success and error, so every request ends by clearing whichever XRecyclerView
     * indicator is running.
     */
    private void loadFinish(){
        mInspectorxRecyclerView.loadMoreComplete();
        mInspectorxRecyclerView.refreshComplete();
    }
}

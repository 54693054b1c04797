/*
 * Shows the details of one supervision relationship and lets the user end it. init reads the
 * relationship id from the launch bundle. initView chooses the parent or teacher layout from the
 * show_parent flag, and initData fetches the details and fills whichever layout is visible. The
 * right title image opens a confirm dialog; confirming calls relieveSuperintendent, which posts an
 * unbind request for the same id and closes the screen when the server answers code 200.
 */
package com.gartenix.letar.ui.superintendent;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.model.InspectorInformationModel;
import com.gartenix.letar.utils.GlideUtil;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widgets.CircleImageView;
import com.gartenix.widgets.FlowLayout;
import com.gartenix.widgets.dialog.FullScreenDialog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 管理监学关系
 */
@ContentView(R.layout.activity_inspector_information)
public class InspectorInformationActivity extends BaseKtActivity implements View.OnClickListener {

    /**
     * Read once in initView from the bundle, defaulting to false. It decides both which block is
     * visible and which fields initData fills.
     */
    private boolean show_parent;
    private HttpUtils httpUtils;
    private CircleImageView circleImageView;
    private TextView tvInspectorRelationship;
    private TextView tvInspectorName;
    private TextView tvInspectorPhoneName;
    private TextView tvInspectorTeacherName;
    private FlowLayout flowLayout;
    private FullScreenDialog fullScreenDialog;


    /**
     * Relationship id from the launch bundle, sent as q.id by both the info request and the unbind
     * request.
     */
    private int id;

    @Override
    protected void init(Bundle savedInstanceState) {

        addBaseStatusBarView();
        // Read before initView and initData because both requests use it.
        id = getBundle().getInt("id");
        initView();
        // Runs after initView so the views, httpUtils and show_parent are all set before the
        // response callback uses them.
        initData();




    }

    private void initView() {

        setColumnTitle(R.string.title_inspector_information);
        setRightImageResource(R.drawable.icon_inspector_transverse_more);
        httpUtils = new HttpUtils();

        circleImageView = (CircleImageView) findViewById(R.id.iv_inspector_avatar);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_parent);
        tvInspectorRelationship = (TextView) findViewById(R.id.tv_inspector_relationship);
        tvInspectorName = (TextView) findViewById(R.id.tv_inspector_name);
        tvInspectorPhoneName = (TextView) findViewById(R.id.tv_inspector_phone_name);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.ll_teacher);
        tvInspectorTeacherName = (TextView) findViewById(R.id.tv_inspector_teacher_name);
        flowLayout = (FlowLayout) findViewById(R.id.fl_superintendent_course);

        // Clicks on the title bar's right image reach onClick, which matches them by
        // iv_right_action.
        setRightImageClickListener(this);

        // Created once here and reused on every tap of the right image.
        fullScreenDialog = new FullScreenDialog(this, "解除督学关系", "取消");

        show_parent = getBundle().getBoolean("show_parent",false);

        // Exactly one of the two blocks is visible: the parent block when show_parent is true,
        // otherwise the teacher block.
        if (show_parent){

            linearLayout.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.GONE);
        }else{

            linearLayout2.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_right_action:

                fullScreenDialog.setTvConfirmColor(Color.parseColor("#F50000"));
                fullScreenDialog.show();
                // The listener is set on each tap after show(). Confirm dismisses the dialog
                // before it starts the unbind request.
                fullScreenDialog.setClicklistener(new FullScreenDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {

                        fullScreenDialog.dismiss();
                        relieveSuperintendent();
                    }

                    @Override
                    public void doCancel() {

                        fullScreenDialog.dismiss();
                    }
                });
                break;

        }

    }


    /**
     * Posts an inspectorInfo request for id. The JSON body carries the request name n, the session
     * s and the query q, the same shape the unbind request uses.
     */
    private void  initData(){
        String url = Api.INSTANCE.getBASE_URL() + "/api/Cis/inspectorInfo";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("n", "inspectorInfo");
            jsonObject.put("s", PacketUtil.session_id);
            JSONObject qq = new JSONObject();
            qq.put("id", id);
            jsonObject.put("q", qq);

            String data = jsonObject.toString();

            httpUtils.postJson(url, data, new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {

                    progressDialogShow();
                }

                @Override
                public void onSuccess(String s) {

                    progressDialogDismiss();
                    InspectorInformationModel inspectorInformationModel = new Gson().fromJson(s, InspectorInformationModel.class);
                    // If the body or its data object is missing, the screen is left unchanged.
                    if (inspectorInformationModel == null || inspectorInformationModel.getData() == null) {
                        return;
                    }

                    // The avatar loads in both layouts, and ic_launcher1 is the placeholder
                    // resource passed to GlideUtil.
                    GlideUtil.Companion.load(InspectorInformationActivity.this, inspectorInformationModel.getData().getProfile(), R.mipmap.ic_launcher1, circleImageView);

                    if (show_parent){

                        tvInspectorRelationship.setText(inspectorInformationModel.getData().getRelation());
                        tvInspectorName.setText(inspectorInformationModel.getData().getNickname());
                        tvInspectorPhoneName.setText(inspectorInformationModel.getData().getMobile());

                    }else{

                        // Teacher branch: the nickname shown after a fixed prefix, then one tag
                        // for each course label.
                        tvInspectorTeacherName.setText("督学老师:"+inspectorInformationModel.getData().getNickname());

                        for (String label : inspectorInformationModel.getData().getCourse()) {

                            // Inflated with attachToRoot false so layout params come from
                            // flowLayout, then added explicitly; existing children are not removed
                            // first.
                            TextView textView = (TextView) LayoutInflater.from(InspectorInformationActivity.this).inflate(R.layout.item_flowlayout,
                                    flowLayout, false);

                            textView.setText(label);
                            flowLayout.addView(textView);
                        }

                    }

                }

                @Override
                public void onError(String msg) {

                    // On failure only the progress dialog is closed and no message is shown.
                    progressDialogDismiss();

                }

                @Override
                public void onFinsh() {

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();

        }

    }


    /**
     * Posts inspectorUnbind for the same id. Success means the response's code field equals the
     * string 200; then a toast is shown and the activity finishes. Any other code shows the
     * server's msg text.
     */
    private void relieveSuperintendent() {


        String url = Api.INSTANCE.getBASE_URL() + "/api/Cis/inspectorUnbind";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("n", "inspectorUnbind");
            jsonObject.put("s", PacketUtil.session_id);
            JSONObject qq = new JSONObject();
            qq.put("id", id);
            jsonObject.put("q", qq);

            String data = jsonObject.toString();

            httpUtils.postJson(url, data, new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {

                    progressDialogShow();
                }

                @Override
                public void onSuccess(String s) {

                    progressDialogDismiss();
                    try {
                        JSONObject object = new JSONObject(s);
                        if ("200".equals(object.getString("code"))){
                            ToastUtil.show(InspectorInformationActivity.this, "申请成功");
                            finish();

                        }else{
                            ToastUtil.show(InspectorInformationActivity.this, object.getString("msg"));

                        }

                    } catch (JSONException e) {
                        // A body that is not JSON, or that lacks code or msg, ends here with the
                        // dialog already dismissed and no toast.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String msg) {

                    progressDialogDismiss();
                    // A request error shows the callback's message, unlike initData, which shows
                    // nothing on failure.
                    ToastUtil.show(InspectorInformationActivity.this, msg);

                }

                @Override
                public void onFinsh() {

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();

        }

    }
}

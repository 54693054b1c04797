/*
 * Lists the user's inspectors in parent, teacher and student sections, each a RecyclerView inside
 * one ScrollView, with a popup filter that shows all sections or just one. init must run initView,
 * solveSmoothConflict, initPopWindow and setListener in that order, because the later steps
 * configure and attach listeners to the views, adapters and popup that the earlier ones create.
 * onResume fetches all three lists through initData each time the screen returns, which also
 * undoes any filter choice. Tapping a parent or teacher row opens the inspector detail screen
 * unless its status is "2" or "4"; tapping a student row opens the inspector screen.
 */
package com.gartenix.letar.ui.superintendent;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.model.SuperintendentManagementModel;
import com.gartenix.letar.ui.superintendent.adapter.PopWindowAdapter;
import com.gartenix.letar.ui.superintendent.adapter.SuperintendentManagementParentAdapter;
import com.gartenix.letar.ui.superintendent.adapter.SuperintendentManagementStudentAdapter;
import com.gartenix.letar.ui.superintendent.adapter.SuperintendentManagementTeacherAdapter;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_superintendent_management)
public class SuperintendentManagementActivity extends BaseKtActivity {

    /**
     * Each list is passed to its adapter in initView; rows change only by mutating these lists and
     * then notifying the matching adapter.
     */
    private List<SuperintendentManagementModel.DataBean.PatriarchBean> superintendentModelListParent;
    private List<SuperintendentManagementModel.DataBean.StudentBean> superintendentModelListStudent;
    private List<SuperintendentManagementModel.DataBean.TeacherBean> superintendentModelListTeacher;
    private RecyclerView recyclerViewParent, recyclerViewTeacher, recyclerViewStudent;
    private ScrollView slSuperintendentManagementFilter;
    /**
     * Each LinearLayout wraps one section; slSuperintendentManagementFilter holds all three
     * sections, and flNoData is shown in its place when there is nothing to display.
     */
    private LinearLayout llStudent, llParent, llTeacher;
    private FrameLayout flNoData;
    private TextView tvAddInspector;
    private HttpUtils httpUtils;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        httpUtils = new HttpUtils();
        initView();
        // Must follow initView, which assigns the three RecyclerViews configured here.
        solveSmoothConflict();
        initPopWindow();
        // Runs after initPopWindow because it attaches listeners to popWindowAdapter and
        // popupWindow, which are null before then.
        setListener();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so returning from the add or detail screens fetches all three
        // sections again.
        initData();
        super.onResume();
    }

    /**
     * 解决滑动不流畅的问题
     */
    private void solveSmoothConflict() {
        setCommonMethod(recyclerViewParent);
        setCommonMethod(recyclerViewTeacher);
        setCommonMethod(recyclerViewStudent);
    }

    /**
     * 针对不流畅的共同方法
     */
    private void setCommonMethod(RecyclerView recyclerView) {
        // Disabling nested scrolling passes drags to the surrounding ScrollView, so the three
        // lists scroll together as one page. setHasFixedSize tells RecyclerView that adapter
        // changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * The popup and its adapter are created in initPopWindow. list holds the four filter labels,
     * and their indices 0 to 3 are the cases handled in screenData.
     */
    private PopupWindow popupWindow;
    private PopWindowAdapter popWindowAdapter;
    private List<String> list = new ArrayList<>();
    private SuperintendentManagementParentAdapter superintendentManagementParentAdapter;
    private SuperintendentManagementTeacherAdapter superintendentManagementTeacherAdapter;
    private SuperintendentManagementStudentAdapter superintendentManagementStudentAdapter;

    /**
     * 初始化控件和数据
     */
    private void initView() {
        setColumnTitle(R.string.superintendent_management);
        setRightBtnText("筛选");
        // Order matters: index 0 shows all sections, 1 parents, 2 teachers and 3 students,
        // matching the switch in screenData.
        list.add("全部");
        list.add("我的家长");
        list.add("我的老师");
        list.add("我的学生");
        llParent = findViewById(R.id.ll_superintendent_management_parent);
        llTeacher = findViewById(R.id.ll_superintendent_management_teacher);
        llStudent = findViewById(R.id.ll_superintendent_management_student);
        llParent.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        recyclerViewParent = findViewById(R.id.rv_superintendent_management_parent);
        //添加分割线
        recyclerViewParent.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        LinearLayoutManager linearLayoutManagerParent = new LinearLayoutManager(this);
        recyclerViewParent.setLayoutManager(linearLayoutManagerParent);
        // Each list starts empty and is handed to its adapter here; initData fills it later.
        superintendentModelListParent = new ArrayList<>();
        superintendentManagementParentAdapter = new SuperintendentManagementParentAdapter(this, superintendentModelListParent);
        recyclerViewParent.setAdapter(superintendentManagementParentAdapter);
        recyclerViewTeacher = findViewById(R.id.rv_superintendent_management_teacher);
        //添加分割线
        recyclerViewTeacher.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        LinearLayoutManager linearLayoutManagerTeacher = new LinearLayoutManager(this);
        recyclerViewTeacher.setLayoutManager(linearLayoutManagerTeacher);
        superintendentModelListTeacher = new ArrayList<>();
        superintendentManagementTeacherAdapter = new SuperintendentManagementTeacherAdapter(this, superintendentModelListTeacher);
        recyclerViewTeacher.setAdapter(superintendentManagementTeacherAdapter);
        recyclerViewStudent = findViewById(R.id.rv_superintendent_management_student);
        //添加分割线
        recyclerViewStudent.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        LinearLayoutManager linearLayoutManagerStudent = new LinearLayoutManager(this);
        recyclerViewStudent.setLayoutManager(linearLayoutManagerStudent);
        superintendentModelListStudent = new ArrayList<>();
        superintendentManagementStudentAdapter = new SuperintendentManagementStudentAdapter(this, superintendentModelListStudent);
        recyclerViewStudent.setAdapter(superintendentManagementStudentAdapter);
        tvAddInspector = findViewById(R.id.tv_add_inspector);
        slSuperintendentManagementFilter = findViewById(R.id.sl_superintendent_management_filter);
        flNoData = findViewById(R.id.fl_no_data);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand title button is the anchor that the popup drops down from.
                showPopupWindow(v);
            }
        });
        popWindowAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The filter is applied before the popup closes; closing then triggers the dismiss
                // listener, which restores full background brightness.
                screenData(pos);
                popupWindow.dismiss();
            }
        });
        tvAddInspector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToActivity(SetSuperintendentActivity.class);
            }
        });
        superintendentManagementParentAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Rows with status "2" or "4" do not open details. getStatus must not be null, or
                // equals throws, and inspector_id must be a numeric string for parseInt.
                // show_parent is true for this section, while the teacher handler below sends
                // false.
                if (!superintendentModelListParent.get(pos).getStatus().equals("4") && !superintendentModelListParent.get(pos).getStatus().equals("2")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("show_parent", true);
                    bundle.putInt("id", Integer.parseInt(superintendentModelListParent.get(pos).getInspector_id()));
                    switchToActivity(InspectorInformationActivity.class, bundle);
                }
            }
        });
        superintendentManagementTeacherAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Same status rule as the parent handler, but show_parent is sent as false.
                if (!superintendentModelListTeacher.get(pos).getStatus().equals("4") && !superintendentModelListTeacher.get(pos).getStatus().equals("2")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("show_parent", false);
                    bundle.putInt("id", Integer.parseInt(superintendentModelListTeacher.get(pos).getInspector_id()));
                    switchToActivity(InspectorInformationActivity.class, bundle);
                }
            }
        });
        superintendentManagementStudentAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Only an empty list is rejected; the status check used for parents and teachers
                // is not applied to students. The nickname and inspector id are sent under
                // nick_name and inspector_id.
                if (superintendentModelListStudent.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nick_name", superintendentModelListStudent.get(pos).getNickname());
                    bundle.putInt("inspector_id", Integer.parseInt(superintendentModelListStudent.get(pos).getInspector_id()));
                    switchToActivity(InspectorActivity.class, bundle);
                }
            }
        });
        popupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming set in showPopupWindow, whether the popup closes after an
                // item tap or after a touch outside it.
                backgroundAlpha(1f);
            }
        });
    }

    private void initData() {
        // Clearing and notifying before the request empties the screen at once, so rows from an
        // earlier load are not shown while the new reply is awaited.
        superintendentModelListParent.clear();
        superintendentModelListTeacher.clear();
        superintendentModelListStudent.clear();
        superintendentManagementParentAdapter.notifyDataSetChanged();
        superintendentManagementTeacherAdapter.notifyDataSetChanged();
        superintendentManagementStudentAdapter.notifyDataSetChanged();
        String path = Api.INSTANCE.getBASE_URL() + "/api/Cis/inspectorList";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("n", "inspectorList");
            jsonObject.put("s", PacketUtil.session_id);
            JSONObject json = new JSONObject();
            // Besides the request name and session id, the body carries only type "0" in its query
            // object.
            json.put("type", "0");
            jsonObject.put("q", json);
            String param = jsonObject.toString();
            httpUtils.postJson(path, param, new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String json) {
                    progressDialogDismiss();
                    SuperintendentManagementModel superintendentManagementModel = new Gson().fromJson(json,
                            SuperintendentManagementModel.class);
                    // The lists are cleared again on success because another reload may have
                    // filled them since this request started; without this, two overlapping
                    // reloads would duplicate rows.
                    superintendentModelListParent.clear();
                    superintendentModelListTeacher.clear();
                    superintendentModelListStudent.clear();
                    // A section is shown only if the reply has its array with at least one entry;
                    // a null model, null data, or a missing or empty array hides it. For example,
                    // a reply with two parents, no teacher key and one student shows the parent
                    // and student sections and hides the teacher section.
                    if (superintendentManagementModel != null && superintendentManagementModel.getData() != null && superintendentManagementModel.getData().getPatriarch() != null && superintendentManagementModel.getData().getPatriarch().size() > 0) {
                        superintendentModelListParent.addAll(superintendentManagementModel.getData().getPatriarch());
                        llParent.setVisibility(View.VISIBLE);
                        superintendentManagementParentAdapter.notifyDataSetChanged();
                    } else {
                        llParent.setVisibility(View.GONE);
                    }
                    if (superintendentManagementModel != null && superintendentManagementModel.getData() != null && superintendentManagementModel.getData().getTeacher() != null && superintendentManagementModel.getData().getTeacher().size() > 0) {
                        superintendentModelListTeacher.addAll(superintendentManagementModel.getData().getTeacher());
                        llTeacher.setVisibility(View.VISIBLE);
                        superintendentManagementTeacherAdapter.notifyDataSetChanged();
                    } else {
                        llTeacher.setVisibility(View.GONE);
                    }
                    if (superintendentManagementModel != null && superintendentManagementModel.getData() != null && superintendentManagementModel.getData().getStudent() != null && superintendentManagementModel.getData().getStudent().size() > 0) {
                        superintendentModelListStudent.addAll(superintendentManagementModel.getData().getStudent());
                        llStudent.setVisibility(View.VISIBLE);
                        superintendentManagementStudentAdapter.notifyDataSetChanged();
                    } else {
                        llStudent.setVisibility(View.GONE);
                    }
                    // When all three lists are empty, the whole scroll area is replaced by the
                    // no-data frame; screenData checks the same condition before filtering.
                    if (superintendentModelListParent.size() == 0 && superintendentModelListTeacher.size() == 0 && superintendentModelListStudent.size() == 0) {
                        slSuperintendentManagementFilter.setVisibility(View.GONE);
                        flNoData.setVisibility(View.VISIBLE);
                    } else {
                        slSuperintendentManagementFilter.setVisibility(View.VISIBLE);
                        flNoData.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String error) {
                    // On error the lists stay cleared from the start of initData, and section
                    // visibility is left as the previous load set it.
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
     * 初始化popwindow里面的内容
     */
    private void initPopWindow() {
        // Inflated without a parent, so WRAP_CONTENT lets the popup size itself to its content.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        RecyclerView popRecyclerView = (RecyclerView) popView.findViewById(R.id.rv_pop_window);
        popWindowAdapter = new PopWindowAdapter(this, list);
        //添加分割线
        popRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        popRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Focusable set to true, together with outside touchable and a non-null background, lets a
        // touch outside the popup dismiss it. The transparent drawable keeps the pop_window
        // layout's own look.
        popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popRecyclerView.setAdapter(popWindowAdapter);
    }

    /**
     * 显示popuwindow
     *
     * @param button 根据它进行popwindow定位
     */
    private void showPopupWindow(View button) {
        // The offsets are pixels from the anchor's bottom-left corner: 140 to the left and 20 up.
        popupWindow.showAsDropDown(button, -140, -20);
        backgroundAlpha(0.5f);
    }

    /**
     * 根据点击事件进行分类显示
     */
    private void screenData(int pos) {
        // With no rows at all, the no-data frame set by initData stays as it is and the tap does
        // nothing.
        if (superintendentModelListParent.size() == 0 && superintendentModelListTeacher.size() == 0 && superintendentModelListStudent.size() == 0) {
            return;
        }
        switch (pos) {
            // Shows every non-empty section, returning the screen to the state initData left after
            // loading.
            case 0:
                if (superintendentModelListParent.size() > 0) {
                    llParent.setVisibility(View.VISIBLE);
                } else {
                    llParent.setVisibility(View.GONE);
                }
                if (superintendentModelListTeacher.size() > 0) {
                    llTeacher.setVisibility(View.VISIBLE);
                } else {
                    llTeacher.setVisibility(View.GONE);
                }
                if (superintendentModelListStudent.size() > 0) {
                    llStudent.setVisibility(View.VISIBLE);
                } else {
                    llStudent.setVisibility(View.GONE);
                }
                slSuperintendentManagementFilter.setVisibility(View.VISIBLE);
                flNoData.setVisibility(View.GONE);
                break;
            case 1:
                // With matching rows, only that section is visible. With none, the scroll area is
                // hidden and the no-data frame is shown, but the section flags are left unchanged.
                // For example, choosing teachers with zero teachers and three parents shows the
                // no-data frame, and choosing index 0 afterwards brings the parents back.
                if (superintendentModelListParent.size() > 0) {
                    slSuperintendentManagementFilter.setVisibility(View.VISIBLE);
                    flNoData.setVisibility(View.GONE);
                    llParent.setVisibility(View.VISIBLE);
                    llTeacher.setVisibility(View.GONE);
                    llStudent.setVisibility(View.GONE);
                } else {
                    slSuperintendentManagementFilter.setVisibility(View.GONE);
                    flNoData.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (superintendentModelListTeacher.size() > 0) {
                    slSuperintendentManagementFilter.setVisibility(View.VISIBLE);
                    flNoData.setVisibility(View.GONE);
                    llTeacher.setVisibility(View.VISIBLE);
                    llParent.setVisibility(View.GONE);
                    llStudent.setVisibility(View.GONE);
                } else {
                    slSuperintendentManagementFilter.setVisibility(View.GONE);
                    flNoData.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (superintendentModelListStudent.size() > 0) {
                    slSuperintendentManagementFilter.setVisibility(View.VISIBLE);
                    flNoData.setVisibility(View.GONE);
                    llStudent.setVisibility(View.VISIBLE);
                    llParent.setVisibility(View.GONE);
                    llTeacher.setVisibility(View.GONE);
                } else {
                    slSuperintendentManagementFilter.setVisibility(View.GONE);
                    flNoData.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}

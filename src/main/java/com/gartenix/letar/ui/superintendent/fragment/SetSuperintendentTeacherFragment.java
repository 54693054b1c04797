/*
 * Lets the user choose one teacher from a server list and one or more of that teacher's courses,
 * then submits them as a teacher inspector through addInspectorTeacher. init builds both lists and
 * requests the teachers; tapping a teacher stores its index in selectdPosition and, for a new
 * index, fetches that teacher's courses into itemList. Course taps and the select-all box only
 * flip selection flags in itemList. After each of these changes the fragment pushes isSelected to
 * the host activity's submit button, which is true only when a teacher is chosen and at least one
 * course is flagged.
 */
package com.gartenix.letar.ui.superintendent.fragment;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtFragment;
import com.gartenix.letar.model.AddSuperintendentTeacherModel;
import com.gartenix.letar.model.SuperintendentCourseModel;
import com.gartenix.letar.ui.superintendent.AddInspectorSuccessActivity;
import com.gartenix.letar.ui.superintendent.SetSuperintendentActivity;
import com.gartenix.letar.ui.superintendent.adapter.AddSuperintendentCourseAdapter;
import com.gartenix.letar.ui.superintendent.adapter.AddSuperintendentTeacherAdapter;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.fragment_set_superintendent_teacher)
public class SetSuperintendentTeacherFragment extends BaseKtFragment {


    /**
     * 被邀请老师部分
     */
    private CheckBox cbSetSuperintendentTeacherFragmentAllSelect;
    private RecyclerView xrvSetSuperintendentTeacherFragment;

    /**
     * Same list instance the teacher adapter was given in init; it is refilled in place, never
     * replaced.
     */
    private List<AddSuperintendentTeacherModel.DataBean> dataBeanList;
    private AddSuperintendentTeacherAdapter addSuperintendentTeacherAdapter;

    /**
     * 课程部分
     */
    private RecyclerView rvSetSuperintendentCourseFragment;
    /**
     * Courses of the currently chosen teacher; their selection flags are the state that isSelected
     * and addInspectorTeacher read.
     */
    private List<SuperintendentCourseModel.DataBean> itemList;
    private AddSuperintendentCourseAdapter addSuperintendentCourseAdapter;


    private HttpUtils httpUtils;
    /**
     * Index into dataBeanList of the chosen teacher; -1 means none has been chosen yet, which
     * makes isSelected false.
     */
    private int selectdPosition = -1;

    /**
     * Taken from the activity's static getter when the fragment is constructed; used only to
     * enable or disable the submit button.
     */
    SetSuperintendentActivity setSuperintendentActivity = SetSuperintendentActivity.getSetSuperintendentActivity();

    @Override
    protected void init(View view) {
        httpUtils = new HttpUtils();
        dataBeanList = new ArrayList<>();
        // The adapter holds dataBeanList itself, so the clear and addAll in initData followed by
        // notifyDataSetChanged is enough to refresh the view.
        addSuperintendentTeacherAdapter = new AddSuperintendentTeacherAdapter(getActivity(), dataBeanList);
        xrvSetSuperintendentTeacherFragment = (RecyclerView) view.findViewById(R.id.xrv_set_superintendent_teacher_fragment);
        xrvSetSuperintendentTeacherFragment.setAdapter(addSuperintendentTeacherAdapter);

        xrvSetSuperintendentTeacherFragment.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        xrvSetSuperintendentTeacherFragment.setLayoutManager(linearLayoutManager);


        cbSetSuperintendentTeacherFragmentAllSelect = (CheckBox) view.findViewById(R.id.cb_set_superintendent_teacher_fragment_all_select);


        rvSetSuperintendentCourseFragment = (RecyclerView) view.findViewById(R.id.rv_set_superintendent_course_fragment);
        rvSetSuperintendentCourseFragment.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemList = new ArrayList<>();
        addSuperintendentCourseAdapter = new AddSuperintendentCourseAdapter(getActivity(), itemList);
        rvSetSuperintendentCourseFragment.setAdapter(addSuperintendentCourseAdapter);

        // Listeners are attached after both adapters and the select-all box exist, since
        // setListener dereferences all three; initData only starts an asynchronous request.
        setListener();
        initData();

        solveSmoothConflict();
    }

    /**
     * 获取可选的督学老师列表
     */
    private void initData() {
        // Requests the teacher list with an empty q payload; the envelope uses n for the action
        // name and s for the session id.
        String url = Api.INSTANCE.getBASE_URL() + "/api/Cis/inspectorTeacherList";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("n", "inspectorTeacherList");
            jsonObject.put("s", PacketUtil.session_id);
            JSONObject object = new JSONObject();
            jsonObject.put("q", object);
            String jsonStr = jsonObject.toString();

            httpUtils.postJson(url, jsonStr, new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String t) {
                    progressDialogDismiss();
                    // Clearing before adding replaces the whole list rather than appending to
                    // entries from an earlier load.
                    dataBeanList.clear();
                    AddSuperintendentTeacherModel addSuperintendentTeacherModel = new Gson().fromJson(t, AddSuperintendentTeacherModel.class);
                    dataBeanList.addAll(addSuperintendentTeacherModel.getData());
                    addSuperintendentTeacherAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String errorMsg) {
                    progressDialogDismiss();
                    ToastUtil.show(getActivity(), errorMsg);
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
        addSuperintendentCourseAdapter.setOnViewInItemClickListener(new CommonRecyclerViewAdapter.OnViewInItemClickListener() {
            @Override
            public void onViewInItemClick(View view, int position) {
                // Registered for the course checkbox view only; flips that course's flag, redraws
                // the list and re-evaluates submission.
                itemList.get(position).setSelected(!itemList.get(position).isSelected());
                addSuperintendentCourseAdapter.notifyDataSetChanged();
                setSuperintendentActivity.setSubmissionEnable(isSelected());
            }
        }, R.id.cb_add_superintendent_course_select);

        // Also fires when the teacher handler below unchecks the box, which clears every course
        // flag through allSelect(false).
        cbSetSuperintendentTeacherFragmentAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    allSelect(true);
                } else {
                    allSelect(false);
                }
            }
        });

        addSuperintendentTeacherAdapter.setOnViewInItemClickListener(new CommonRecyclerViewAdapter.OnViewInItemClickListener() {
            @Override
            public void onViewInItemClick(View view, int position) {
                // The adapter is told which row was tapped before any new course request starts.
                addSuperintendentTeacherAdapter.setSelected(position);
                // Tapping the already chosen teacher again keeps the current course list and its
                // flags; only a different index triggers a new course request.
                if (selectdPosition != position) {
                    selectdPosition = position;
                    getTeacherCourse();
                }
                // This is evaluated against the course list currently held. For a newly chosen
                // teacher, that is still the previous teacher's list until getTeacherCourse
                // returns, and its reply then recomputes this state.
                setSuperintendentActivity.setSubmissionEnable(isSelected());

                // setChecked fires the select-all listener only when the state actually changes,
                // so if the box was checked this clears all course flags; if it was already
                // unchecked, no flags change.
                cbSetSuperintendentTeacherFragmentAllSelect.setChecked(false);

            }
        }, R.id.cb_add_superintendent_teacher_select);

    }

    private void solveSmoothConflict() {
        setCommonMethod(xrvSetSuperintendentTeacherFragment);
        setCommonMethod(rvSetSuperintendentCourseFragment);
    }

    private void setCommonMethod(RecyclerView recyclerView) {
        // setHasFixedSize tells RecyclerView that content changes do not change the view's own
        // size, letting it skip a relayout on each notify.
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not pass its scroll events to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 列出老师所有课程
     */
    private void getTeacherCourse() {
        // Reads the teacher at selectdPosition, so callers must set that index first, as the
        // teacher handler does.
        String url = Api.INSTANCE.getBASE_URL() + "/api/Cis/getTeacherCourse";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("n", "getTeacherCourse");
            jsonObject.put("s", PacketUtil.session_id);
            JSONObject object = new JSONObject();
            // The teacher id is held as a string in the list entry and sent as an int.
            object.put("id", Integer.parseInt(dataBeanList.get(selectdPosition).getTeacher_id()));
            jsonObject.put("q", object);
            String jsonStr = jsonObject.toString();

            httpUtils.postJson(url, jsonStr, new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String t) {
                    progressDialogDismiss();

                    Gson gson = new Gson();
                    itemList.clear();
                    // The new teacher's courses replace the old ones, carrying whatever selection
                    // flags were parsed from the reply.
                    itemList.addAll(gson.fromJson(t, SuperintendentCourseModel.class).getData());
                    addSuperintendentCourseAdapter.notifyDataSetChanged();
                    setSuperintendentActivity.setSubmissionEnable(isSelected());

                }

                @Override
                public void onError(String errorMsg) {
                    progressDialogDismiss();
                    ToastUtil.show(getActivity(), errorMsg);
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
     * Scans every course and records whether any is flagged; an empty list gives false. Example:
     * selectdPosition 0 and flags [false, true] give true, while selectdPosition -1 gives false
     * whatever the flags.
     */
    public boolean isSelected() {
        boolean tempItem = false;

        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).isSelected()) {
                tempItem = true;
            }
        }

        return (selectdPosition != -1) && tempItem;
    }

    /**
     * 添加老师作为自己的督学
     */
    public void addInspectorTeacher() {
        String url = Api.INSTANCE.getBASE_URL() + "/api/Cis/addInspectorTeacher";

        JSONObject jsonObject = new JSONObject();

        // Joins selected course ids with commas in list order, so flagged ids 3 and 7 give "3,7".
        // With none flagged it stays null, and JSONObject.put with a null value leaves course_ids
        // out of the payload.
        String course_ids = null;
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).isSelected()) {
                if (course_ids == null) {
                    course_ids = itemList.get(i).getCourse_id();
                } else {
                    course_ids = course_ids + "," + itemList.get(i).getCourse_id();
                }
            }
        }


        try {
            jsonObject.put("n", "addInspectorTeacher");
            jsonObject.put("s", PacketUtil.session_id);

            JSONObject object = new JSONObject();
            // Uses the index stored by the teacher handler, so a teacher must have been chosen
            // before this runs.
            object.put("teacher_id", Integer.parseInt(dataBeanList.get(selectdPosition).getTeacher_id()));
            object.put("course_ids", course_ids);

            jsonObject.put("q", object);

            String jsonStr = jsonObject.toString();

            httpUtils.postJson(url, jsonStr, new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String t) {
                    progressDialogDismiss();

                    try {
                        JSONObject object = new JSONObject(t);
                        String code = object.getString("code");
                        // Success closes the host activity and opens the success screen; any other
                        // code shows the server's msg text.
                        if ("200".equals(code)) {
                            getActivity().finish();
                            switchToActivity(AddInspectorSuccessActivity.class);
                        } else {
                            ToastUtil.show(getActivity(), new JSONObject(t).getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Errors dismiss the dialog and show the error message.
                @Override
                public void onError(String errorMsg) {
                    progressDialogDismiss();
                    ToastUtil.show(getActivity(), errorMsg);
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
     * 全部选中或全部取消选中
     *
     * @param tempItem 是否选中
     */
    private void allSelect(boolean tempItem) {


        // Sets every course flag to the same value, then redraws and re-evaluates submission; on
        // an empty course list only the re-evaluation happens, and it returns false.
        if (tempItem) {
            for (int i = 0; i < itemList.size(); i++) {
                itemList.get(i).setSelected(true);
            }
        } else {
            for (int i = 0; i < itemList.size(); i++) {
                itemList.get(i).setSelected(false);
            }
        }

        addSuperintendentCourseAdapter.notifyDataSetChanged();
        setSuperintendentActivity.setSubmissionEnable(isSelected());
    }

    /**
     * Empty: the teacher list is requested from init through initData instead.
     */
    @Override
    protected void loadNetData() {

    }
}

/*
 * Collects a relation, a memo name and a phone number for adding a parent as inspector, and posts
 * them to the addInspector endpoint. Each of the three fields has a text watcher that recomputes
 * verifyCompleteBtnCanClick and pushes the result to the host activity's submit button. The fields
 * are looked up in init, so init must run before addInspectorParent or verifyCompleteBtnCanClick
 * is called. The server reply decides the outcome: code 200 closes the host and opens the success
 * screen, code 1012 asks the host for its unregistered-phone dialog, and any other code is
 * toasted.
 */
package com.gartenix.letar.ui.superintendent.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtFragment;
import com.gartenix.letar.ui.superintendent.AddInspectorSuccessActivity;
import com.gartenix.letar.ui.superintendent.SetSuperintendentActivity;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widgets.imageselector.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.fragment_set_superintendent_parent)
public class SetSuperintendentParentFragment extends BaseKtFragment {


    /**
     * Fetched from the activity's static getter when the fragment instance is created, not when it
     * is attached; both the submit-button updates and the 1012 dialog go through this reference.
     */
    SetSuperintendentActivity setSuperintendentActivity = SetSuperintendentActivity.getSetSuperintendentActivity();
    private EditText tvFragmentSetSuperintendentParent;
    private EditText tvFragmentSetSuperintendentMemoName;
    private EditText tvFragmentSetSuperintendentPhone;

    private HttpUtils httpUtils;

    @Override
    protected void init(View view) {
        tvFragmentSetSuperintendentParent = (EditText) view.findViewById(R.id.tv_fragment_set_superintendent_parent);
        tvFragmentSetSuperintendentMemoName = (EditText) view.findViewById(R.id.tv_fragment_set_superintendent_memo_name);
        tvFragmentSetSuperintendentPhone = (EditText) view.findViewById(R.id.tv_fragment_set_superintendent_phone);

        // One watcher per field, so an edit in any of them re-evaluates all three together.
        textChangeListener(tvFragmentSetSuperintendentParent);
        textChangeListener(tvFragmentSetSuperintendentMemoName);
        textChangeListener(tvFragmentSetSuperintendentPhone);

        httpUtils = new HttpUtils();
    }

    /**
     * Checks relation, memo name and phone in that order and stops at the first empty one with a
     * toast naming it, so only one message shows per tap; the request is sent only when all three
     * pass.
     */
    public void addInspectorParent() {
        if (StringUtils.isEmptyString(tvFragmentSetSuperintendentParent.getText().toString())) {
            ToastUtils.showToast(getActivity(), "与本人关系不能为空");
            return;
        }

        if (StringUtils.isEmptyString(tvFragmentSetSuperintendentMemoName.getText().toString())) {
            ToastUtils.showToast(getActivity(), "备注名不能为空");
            return;
        }

        if (StringUtils.isEmptyString(tvFragmentSetSuperintendentPhone.getText().toString())) {
            ToastUtils.showToast(getActivity(), "手机号码不能为空");
            return;
        }

        String url = Api.INSTANCE.getBASE_URL() + "/api/Cis/addInspector";

        // Request envelope: n carries the action name, s the session id from PacketUtil and q the
        // payload object.
        JSONObject object = new JSONObject();
        try {
            object.put("n", "addInspector");
            object.put("s", PacketUtil.session_id);

            // Field text is sent as typed, without trimming.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", tvFragmentSetSuperintendentPhone.getText().toString());
            jsonObject.put("notes", tvFragmentSetSuperintendentMemoName.getText().toString());
            jsonObject.put("relation", tvFragmentSetSuperintendentParent.getText().toString());
            object.put("q", jsonObject);

            String jsonStr = object.toString();

            httpUtils.postJson(url, jsonStr, new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String t) {
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        // The code is read with getString and compared as a string, so a numeric
                        // 200 in the reply also matches.
                        if (jsonObject.getString("code").equals("200")) {
                            getActivity().finish();
                            switchToActivity(AddInspectorSuccessActivity.class);
                        } else if (jsonObject.getString("code").equals("1012")) {
                            // Code 1012 is handed to the host activity rather than toasted.
                            setSuperintendentActivity.showPhoneUnregisteredDialog();
                        } else {
                            ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after every branch and after a parse failure, because the catch
                    // above falls through, so the dialog opened in onStart is closed in each of
                    // those cases.
                    progressDialogDismiss();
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

    private void textChangeListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit in any of the three fields.
                setSuperintendentActivity.setSubmissionEnable(verifyCompleteBtnCanClick());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Trims each field first, so a field holding only spaces counts as empty; for example phone "
     * ", memo "Mum", relation "mother" gives false.
     */
    public Boolean verifyCompleteBtnCanClick() {
        String phoneText = tvFragmentSetSuperintendentPhone.getText().toString().trim();
        String memoText = tvFragmentSetSuperintendentMemoName.getText().toString().trim();
        String parentText = tvFragmentSetSuperintendentParent.getText().toString().trim();

        boolean tempPhone = !TextUtils.isEmpty(phoneText);
        boolean tempMemo = !TextUtils.isEmpty(memoText);
        boolean tempParent = !TextUtils.isEmpty(parentText);

        return tempMemo && tempPhone && tempParent;
    }

    /**
     * Nothing is loaded here; this screen makes no request until addInspectorParent is called.
     */
    @Override
    protected void loadNetData() {

    }
}

/*
 * Checks the entered name and ID number locally, posts them in an envelope of method name n,
 * session id s and query q, and on a "200" code refreshes the cached user before moving on.
 * Control goes submit, then reloadUserAndGoOn, then goOn. goOn always finishes this screen.
 */
package com.gartenix.letar.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gartenix.entitylibary.request.UserDetailsRequestQuery;
import com.gartenix.entitylibary.response.UserDetailsResponseQuery;
import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.net.AIIRequest;
import com.gartenix.openapi.net.AIIResponse;
import com.gartenix.openapi.utils.PacketUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name verification (name + ID card number), /api/Cis/UserRealNameVerify. Extra "pety":
 * "1" came from the wallet and goes on to withdrawing, "2" came from the bank cards and goes on to
 * adding a card.
 */
@ContentView(R.layout.activity_shimingrenzheng)
public class ShimingrenzhengActivity extends BaseKtActivity {

    /**
     * Weights applied to the first 17 digits. The sum modulo 11 then indexes ID_CHECK to give the
     * expected last character. Seventeen 1s weigh 100, and 100 % 11 = 1 picks '0', so
     * "111111111111111110" passes.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    private EditText etName;
    private EditText etIdCard;
    private String pety;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("实名认证");
        pety = getIntent().getStringExtra("pety");
        etName = (EditText) findViewById(R.id.et_shiming_name);
        etIdCard = (EditText) findViewById(R.id.et_shiming_id_card);
        findViewById(R.id.tv_shiming_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** 18-digit resident ID with a valid check character. */
    static boolean isIdCard(String id) {
        // Requires exactly 17 digits followed by a digit, X or x. A null or any other length
        // fails.
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The last character is uppercased, so a lowercase x matches the 'X' check character.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }

    private void submit() {
        final String name = etName.getText().toString().trim();
        // Uppercased so that an x check character is sent as X.
        final String idCard = etIdCard.getText().toString().trim().toUpperCase();
        // The name must have at least two characters after trimming.
        if (name.length() < 2) {
            toast(this, "请输入真实姓名");
            return;
        }
        if (!isIdCard(idCard)) {
            toast(this, "请输入正确的身份证号");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("n", "UserRealNameVerify");
            body.put("s", PacketUtil.session_id);
            JSONObject q = new JSONObject();
            q.put("realname", name);
            q.put("id_card", idCard);
            body.put("q", q);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(Api.INSTANCE.getBASE_URL() + "/api/Cis/UserRealNameVerify", body.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                progressDialogShow();
            }

            @Override
            public void onSuccess(String data) {
                JSONObject reply;
                try {
                    reply = new JSONObject(data);
                } catch (JSONException e) {
                    // A body that is not JSON counts as a failed verification.
                    toast(ShimingrenzhengActivity.this, "认证失败");
                    return;
                }
                // The code is compared as a string. The server's msg is shown, with "认证失败" when
                // msg is absent.
                if (!"200".equals(reply.optString("code"))) {
                    toast(ShimingrenzhengActivity.this, reply.optString("msg", "认证失败"));
                    return;
                }
                toast(ShimingrenzhengActivity.this, "认证成功");
                // The cache is reloaded before routing, as the method below explains.
                reloadUserAndGoOn();
            }

            @Override
            public void onError(String msg) {
                toast(ShimingrenzhengActivity.this, "网络异常");
            }

            @Override
            public void onFinsh() {
                progressDialogDismiss();
            }
        });
    }

    /** The wallet and bank-card screens read is_verify from the cached user, so it is reloaded first. */
    private void reloadUserAndGoOn() {
        UserDetailsRequestQuery query = new UserDetailsRequestQuery();
        query.setDir("Cis");
        query.setId(0L);
        AIIRequest request = App.Companion.getAiiRequest();
        // With no request object, the cached user is left unchanged and routing happens at once.
        if (request == null) {
            goOn();
            return;
        }
        request.send(query, new AIIResponse<UserDetailsResponseQuery>(this, false) {
            @Override
            public void onSuccess(UserDetailsResponseQuery response, int index) {
                super.onSuccess(response, index);
                // The cached user is replaced only when the reply carries a userInfo.
                if (response.getUserInfo() != null) {
                    Constants.INSTANCE.setUserInfo(response.getUserInfo());
                }
            }

            @Override
            public void onFinish(int index) {
                super.onFinish(index);
                // Routing is started from onFinish rather than onSuccess.
                goOn();
            }
        });
    }

    private void goOn() {
        // A missing or unknown pety opens nothing and only closes this screen.
        if ("1".equals(pety)) {
            switchToActivity(WithdrawActivity.class);
        } else if ("2".equals(pety)) {
            switchToActivity(AddBankCardActivity.class);
        }
        finish();
    }
}

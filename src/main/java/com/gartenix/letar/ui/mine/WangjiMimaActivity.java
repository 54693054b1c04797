/*
 * Runs a password reset as a chain of three POST requests. Tapping the code button with a phone
 * number that passes verifyPhone builds a 60-second countdown, and building it sends the SMS
 * request. Tapping ok checks the four inputs, then sends the same SmsCode endpoint with the typed
 * code. If the reply has status 0, its smsKey is stored and ok() posts the RSA-encrypted password
 * to UserResetPassword. Fields such as tell, yzm, smsKey and yzmResponse carry state between these
 * steps, and OkHttp replies arrive off the main thread, so toasts and view edits are posted
 * through runOnUiThread.
 */
package com.gartenix.letar.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartenix.crocodilesecret.mvp.login.LoginHelper;
import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.etity.Yzm;
import com.gartenix.letar.utils.RSAUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WangjiMimaActivity extends Activity {
    private TextView back;
    private EditText et1, et2, et3, et4;
    private TextView ok;
    private String password1 = "", password2 = "", yzm = "", tell = "";

    /**
     * Base64 public key that ok() passes to RSAUtils.encrypt; the reset request carries
     * afterencrypt, not the typed password.
     */
    private static String PUCLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8OKLFuVu3aUNZ+ECTgbZ9XMe8\n" +
            "SNkOvcRHLBjtGwXo4HvJkpWmBr3GuIA/FhHo1ElaXmLHnSkK+7bdYUoEfJ914FDC\n" +
            "Y6rv01G5+2kAERzleu7T4VvXcyda5oBVp27czxsbvN+cFgzLyoTkUfzV3cFKnKve\n" +
            "bM/O+egviOyzuU/jNwIDAQAB";

    /**
     * Filled by ok() just before each reset request, together with afterencrypt.
     */
    private String content = null;
    private String afterencrypt;
    /**
     * Set only after a code check whose reply has status 0, and read by ok() when building the
     * reset body.
     */
    private String smsKey;//验证码标示
    /**
     * 获取验证码
     */
    @BindView(R.id.tx_yanzma)
    Button btnDjs;

    /**
     * Kept in a field so onDestroy can cancel a countdown that is still running.
     */
    private MyCountDownTimer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wangjimima);
        et4 = (EditText) findViewById(R.id.et4);
        et3 = (EditText) findViewById(R.id.et3);
        et2 = (EditText) findViewById(R.id.et2);
        et1 = (EditText) findViewById(R.id.et1);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ButterKnife.bind assigns btnDjs again and attaches onViewClicked to the same button, so
        // bind must follow setContentView.
        btnDjs = (Button) findViewById(R.id.tx_yanzma);
        ButterKnife.bind(this);
        ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two passwords are trimmed; the phone and the code are sent exactly as
                // typed.
                tell = et1.getText().toString();
                yzm = et2.getText().toString();
                password1 = et3.getText().toString().trim();
                password2 = et4.getText().toString().trim();
                // Any empty field stops here with a toast, before the password comparison and
                // before any request.
                if (password1.equals("") || password1 == null || password2.equals("") || password2 == null || yzm.equals("") || yzm == null || tell.equals("") || tell == null) {
                    Toast.makeText(WangjiMimaActivity.this, "输入框不能为空", Toast.LENGTH_SHORT).show();
                } else if (!password1.equals(password2)) {
                    Toast.makeText(WangjiMimaActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // The reset request is not sent from here; it goes out later from
                    // parseJSONWithGSON, and only if the code is accepted.
                    outyzm();
                }
            }
        });
    }

    @OnClick(R.id.tx_yanzma)
    public void onViewClicked() {
        // A number that fails verifyPhone does nothing at all: no request, no toast and no
        // countdown.
        if (LoginHelper.Companion.verifyPhone(et1.getText().toString().trim())) {
            // 60000 ms with 1000 ms ticks locks the button for about a minute. Building the timer
            // already sends the SMS request, so each valid tap sends exactly one.
            timer = new MyCountDownTimer(60000, 1000);
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from writing to btnDjs once the activity is being destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The SMS request is sent from the constructor, so it goes out before start() is
            // called.
            getyzm();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnDjs.setClickable(false);
            // Integer division truncates, so 42,800 ms left is shown as "42s"; the button stays
            // unclickable until onFinish.
            btnDjs.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            btnDjs.setText("重新获取验证码");
            // Re-enables the button, so a new code can be requested once the 60 seconds are over.
            btnDjs.setClickable(true);
        }
    }

    public void getyzm() {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The typed phone goes through JSONObject.quote, so quotes in it are escaped; the session
        // id is inserted as is. The body differs from outyzm only in "a" and in the missing code.
        String json = "{\"n\" : \"SmsCode\"," +
                "\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {\"a\" : \"1\",\"type\" : \"1\",\"mobile\" : " + JSONObject.quote(et1.getText().toString()) + "}" +
                "}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Base/SmsCode";
        final Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WangjiMimaActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ContentValues", "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On success the body is read and discarded, and reading it also closes it;
                // neither branch gives the user any feedback.
                if (response.isSuccessful()) {
                    response.body().string();
                } else {
                    response.close();
                }
            }
        });
    }

    /*忘记密码*/
    public void outyzm() {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Same endpoint and session as getyzm, but "a" is "2" and the entered code is added under
        // "code".
        String json = "{\"n\" : \"SmsCode\"," +
                "\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {\"a\" : \"2\",\"type\" : \"1\",\"mobile\" : " + JSONObject.quote(et1.getText().toString()) + ",\"code\" : " + JSONObject.quote(yzm) + "}" +
                "}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Base/SmsCode";
        final Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WangjiMimaActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ContentValues", "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // This runs on an OkHttp worker thread, which is why parseJSONWithGSON posts
                    // all of its UI work.
                    String jsonData = response.body().string();
                    parseJSONWithGSON(jsonData);
                } else {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WangjiMimaActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared by both parse methods and read later inside posted runnables, so each runnable sees
     * the most recent parse.
     */
    private Yzm yzmResponse;

    private void parseJSONWithGSON(String jsondata) {
        // This is a plain substring test for a "s" key anywhere in the text; a reply without one
        // only shows the format toast.
        if (jsondata.contains("\"s\"")) {
            Gson gson = new Gson();
            yzmResponse = gson.fromJson(jsondata, Yzm.class);
            // Status 0 in q means the code was accepted. ok() then runs directly on this worker
            // thread and chains the reset request.
            if (yzmResponse.getQ().getS() == 0) {//验证码无误
                smsKey = yzmResponse.getQ().getSmsKey();
                ok();
            } else {//验证码有误
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WangjiMimaActivity.this, yzmResponse.getQ().getD().toString(), Toast.LENGTH_SHORT).show();
                        // Only the code field is cleared, so the user can type a new code while
                        // the phone and passwords stay in place.
                        et2.setText("");
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WangjiMimaActivity.this, "验证码格式错误", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Encrypts the trimmed et3 text. The mismatch check in onCreate compares the trimmed values too.
     */
    public void ok() {
        content = et3.getText().toString().trim();
        try {
            // An exception is only printed. The request below still goes out with whatever
            // afterencrypt currently holds.
            afterencrypt = RSAUtils.encrypt(PUCLIC_KEY, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-reads the phone from et1 instead of using the value captured when ok was tapped.
        tell = et1.getText().toString();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Unlike the two SmsCode bodies, this one has no "s" session field; it carries the mobile,
        // the smsKey and the encrypted password.
        String json = "{\"n\" : \"UserResetPassword\"," +
                "\"q\" : {\"mobile\" : " + JSONObject.quote(tell) + ",\"smsKey\" : \"" + smsKey + "\",\"password\" : \"" + afterencrypt + "\"}" +
                "}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Cis/UserResetPassword";
        final Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WangjiMimaActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ContentValues", "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String jsonData = response.body().string();
                    // The reply goes through the same "s" and q.s checks as the code step, but on
                    // success it closes the screen.
                    parseJSONWithGSONok(jsonData);
                } else {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WangjiMimaActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void parseJSONWithGSONok(String jsondata) {
        if (jsondata.contains("\"s\"")) {
            Gson gson = new Gson();
            yzmResponse = gson.fromJson(jsondata, Yzm.class);
            // Status 0 shows the server's q.d text and then closes the screen; any other status
            // shows q.d and keeps the form open.
            if (yzmResponse.getQ().getS() == 0) {//密码修改成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WangjiMimaActivity.this, yzmResponse.getQ().getD().toString(), Toast.LENGTH_SHORT).show();
                    }
                });
                // finish() is called right after posting the toast, without waiting for the toast
                // runnable to run.
                finish();
            } else {//密码修改失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WangjiMimaActivity.this, yzmResponse.getQ().getD().toString(), Toast.LENGTH_SHORT).show();
                        // Clears the code field on failure, so the next attempt on ok needs a code
                        // to be entered again.
                        et2.setText("");
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WangjiMimaActivity.this, "验证码格式错误", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

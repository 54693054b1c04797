/*
 * Registers a new account by phone number through three chained HTTP steps. A tap on the code
 * button checks the number, sends an SMS-code request and starts a 60-second countdown. A tap on
 * the register label sends the entered code for checking; a zero status in that reply yields an
 * smsKey, which ok() sends with the RSA-encrypted password to the register endpoint. Each request
 * runs on an OkHttp worker thread, and its reply is parsed on that thread, with toasts and field
 * changes posted back to the UI thread. The fields tell, yzm, smsKey and response carry state from
 * one step to the next.
 */
package com.gartenix.letar.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartenix.crocodilesecret.mvp.login.LoginHelper;
import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.etity.Yzm;
import com.gartenix.letar.ui.login.MyClickbleSpan;
import com.gartenix.letar.utils.RSAUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ZhuceActivity extends Activity {
    /**
     * Filled twice: once by findViewById in onCreate, then again by ButterKnife.bind, which also
     * routes its clicks to onViewClicked.
     */
    @BindView(R.id.tx_yanzma)
    Button btnDjs;
    private ImageButton ibtn_show;
    private TextView quxiao;
    private TextView gotologin;
    private TextView zhuce;
    /**
     * Created while the activity is being constructed, so its posts run later on the main looper,
     * after the current listener call has returned.
     */
    private Handler handler = new Handler();
    private String password = "";
    private String yzm = "";
    private String tell = "";
    private EditText et_password;
    private EditText et_yzm;
    private EditText et_tell;
    /**
     * Flipped by each tap of the eye button; true means the next tap masks the password, false
     * means the next tap shows it.
     */
    private boolean isIconChange = true;
    /**
     * Set from the code-check reply and read by ok(); it stays null until a check returns a zero
     * status.
     */
    private String smsKey;
    /**
     * Holds the last parsed reply of either the check or the register call; the posted toasts read
     * it when they run, not when they were posted.
     */
    private Yzm response;
    private String content = null;
    private String afterencrypt;
    /**
     * Keeps only the most recent timer, so onDestroy can cancel only that one.
     */
    private MyCountDownTimer countDownTimer;
    /**
     * Key text passed unchanged to RSAUtils.encrypt in ok() to encrypt the password before it is
     * sent.
     */
    private static String PUCLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8OKLFuVu3aUNZ+ECTgbZ9XMe8\n" +
            "SNkOvcRHLBjtGwXo4HvJkpWmBr3GuIA/FhHo1ElaXmLHnSkK+7bdYUoEfJ914FDC\n" +
            "Y6rv01G5+2kAERzleu7T4VvXcyda5oBVp27czxsbvN+cFgzLyoTkUfzV3cFKnKve\n" +
            "bM/O+egviOyzuU/jNwIDAQAB";
    private TextView tvUserAgreement;//用户注册协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuce);
        /**
         * 控件绑定
         */
        //控制密码可见的ImageButton
        this.ibtn_show = (ImageButton) this.findViewById(R.id.ibtn_show);
        this.ibtn_show.setImageResource(R.drawable.bukan1);
        et_password = (EditText) this.findViewById(R.id.et_mima);
        et_yzm = (EditText) this.findViewById(R.id.et_yzm);
        et_tell = (EditText) this.findViewById(R.id.et_tell);
        btnDjs = (Button) this.findViewById(R.id.tx_yanzma);
        // Runs the generated ZhuceActivity_ViewBinding, which finds tx_yanzma again and sets its
        // click to onViewClicked; every other view here is found by hand.
        ButterKnife.bind(this);
        quxiao = (TextView) this.findViewById(R.id.quxiao);
        gotologin = (TextView) this.findViewById(R.id.gotologin);//登录
        zhuce = (TextView) this.findViewById(R.id.zhuce);//注册
        tvUserAgreement = (TextView) this.findViewById(R.id.tv_user_agreement);//用户注册协议
        /**
         * 注册
         */
        zhuce.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            //获取手机号和验证码跟密码
            tell = et_tell.getText().toString();
            yzm = et_yzm.getText().toString();
            password = et_password.getText().toString().trim();
            // Verification starts only when phone, code and password are all non-empty; the
            // password is checked trimmed, as ok() sends it, while a whitespace-only phone or code
            // counts as non-empty.
            if(!password.equals("") && password != null && !yzm.equals("") && yzm != null
                && !tell.equals("") && tell != null){
              outyzm();
            }else{
                Toast.makeText(ZhuceActivity.this, "输入框不能为空", Toast.LENGTH_SHORT).show();
            }
          }
        });
        /***
         * 手机号输入监听，控制清除按钮的显示
         */
        et_tell.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear label as soon as the phone field holds any text; when the field
                // becomes empty, the hide is posted instead of being applied at once.
                if (!et_tell.getText().toString().equals("") && et_tell.getText() != null) {
                    quxiao.setVisibility(View.VISIBLE);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            quxiao.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field fires afterTextChanged with empty text, which posts a second
                // hide; both leave the label gone.
                handler.post(new Runnable() {
                    public void run() {
                        et_tell.setText("");
                        quxiao.setVisibility(View.GONE);
                    }
                });
            }
        });
        /**
         * 控制密码显示
         */
        this.ibtn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: isIconChange starts true, so the first tap sets bukan1, masks the text
                // and sets the flag to false; the second tap sets kan, unmasks the text and sets
                // it back to true.
                if (isIconChange == true) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ibtn_show.setImageResource(R.drawable.bukan1);
                            isIconChange = false;
                            //设置文本不可见
                            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ibtn_show.setImageResource(R.drawable.kan);
                            isIconChange = true;
                            //设置文本可见
                            et_password.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                    });
                }
            }
        });
        /**
         * 跳转到登录
         */
        gotologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only finishes this activity; it opens no screen itself.
                finish();
            }
        });
        initBottomView();//用户注册协议
    }

    @Override
    protected void onDestroy() {
        // A timer exists only after a tap with a valid phone number; cancelling stops later ticks
        // from writing to btnDjs once the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @OnClick(R.id.tx_yanzma)
    public void onViewClicked() {
        // An invalid number starts nothing: no timer and no request. Each valid tap builds a new
        // timer, and its constructor sends the SMS request before start() is called.
        if (LoginHelper.Companion.verifyPhone(et_tell.getText().toString().trim())) {
            countDownTimer = new MyCountDownTimer(60000, 1000);
            countDownTimer.start();
        }
    }

    /**
     * 60秒倒计时
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * Because getyzm is called here, the code request goes out when the timer is created,
         * before start(), and exactly once per timer.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            getyzm();
        }

        @Override
        public void onTick(long l) {
            btnDjs.setClickable(false);//设置按钮不可点击
            btnDjs.setText(l / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Re-enables the button, so another tap can request a fresh code and start a new
            // timer.
            btnDjs.setText("重新获取验证码");
            btnDjs.setClickable(true);//设置按钮可点击

        }
    }

    /**
     * 获取验证码
     */
    public void getyzm() {
        // Reads the phone number again, untrimmed, even though onViewClicked verified the trimmed
        // text.
        tell = et_tell.getText().toString();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        //用户输入经过转义后再拼接到JSON中
        String json = "{" +
                "\"n\" : \"SmsCode\"," +
                "\"q\" : {" +
                "\"a\" : \"1\"," +
                "\"type\" : \"1\"," +
                "\"mobile\" : " + new Gson().toJson(tell) +
                "}" +
                "}";
        OkHttpClient okHttpClient = new OkHttpClient();
        // The body above passes tell through Gson.toJson, which adds the quotes and escapes, so
        // the number lands as a JSON string; this request uses "a" 1, while outyzm uses 2 and adds
        // the code.
        RequestBody requestBody = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Base/SmsCode";
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why
        // every toast is wrapped in runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZhuceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ContentValues", "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {//回调的方法执行在子线程。
                    // Reading the body to a string consumes and closes it; the text is discarded,
                    // so a successful request changes no state here.
                    response.body().string();
                } else {
                    // Closing releases the connection for an error status, which is then reported
                    // with the same network-error toast as an I/O failure.
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ZhuceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 验证验证码
     */
    public void outyzm() {
        // Called only after the register tap's empty check, and it uses tell and yzm exactly as
        // that tap read them.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        //用户输入经过转义后再拼接到JSON中
        String json = "{" +
                "\"n\" : \"SmsCode\"," +
                "\"q\" : {" +
                "\"a\" : \"2\"," +
                "\"type\" : \"1\"," +
                "\"mobile\" : " + new Gson().toJson(tell) + "," +
                "\"code\" : " + new Gson().toJson(yzm) +
                "}" +
                "}";
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Base/SmsCode";
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZhuceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ContentValues", "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {//回调的方法执行在子线程。
                    String responseData = response.body().string();
                    // Parsing, and the ok() call it may lead to, runs on this worker thread.
                    parseJSONWithGSON(responseData);
                } else {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ZhuceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void parseJSONWithGSON(String jsonData) {
        // A reply whose raw text lacks the quoted key "s" is not parsed at all and is reported as
        // a wrong code format.
        if (jsonData.contains("\"s\"")) {
            //使用一个Grson实例来委派解析，经过解析返回对应的对象
            Gson gson = new Gson();
            response = gson.fromJson(jsonData, Yzm.class);
            // A zero status stores smsKey and calls ok() straight from this worker thread; any
            // other value shows the getD() text and clears the code field so a new code can be
            // typed.
            if (response.getQ().getS() == 0) {    //获取smsKey
                smsKey = response.getQ().getSmsKey();
                ok();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZhuceActivity.this, response.getQ().getD().toString(), Toast.LENGTH_SHORT).show();
                        et_yzm.setText("");
                    }
                });
            }
        } else
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ZhuceActivity.this, "验证码格式错误", Toast.LENGTH_SHORT).show();
                }
            });

    }

    /**
     * 向服务器发送的注册信息
     */
    public void ok() {

        //获取输入框的密码
        content = et_password.getText().toString().trim();

        // The trimmed password is encrypted with PUCLIC_KEY; if encrypt throws, the trace is
        // printed, afterencrypt keeps its earlier value (null before any success), and the request
        // is still sent.
        try {
            //对密码进行加密,返回加密后的值
            afterencrypt = RSAUtils.encrypt(PUCLIC_KEY, content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取手机号
        tell = et_tell.getText().toString();

        // The phone number is read from the field again here, so a number edited after the code
        // check is the one that gets registered.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        //用户输入经过转义后再拼接到JSON中
        String json = "{" +
                "\"n\" : \"UserRegister\"," +
                "\"s\" : \""+PacketUtil.session_id+"\"," +
                "\"q\" : {" +
                "\"mobile\" : " + new Gson().toJson(tell) + "," +
                "\"smsKey\" : \""+smsKey+"\"," +
                "\"password\" : \""+afterencrypt+"\"" +
                "}" +
                "}";
        OkHttpClient okHttpClient = new OkHttpClient();
        // session_id, smsKey and the cipher text are placed between literal quotes as they are,
        // while mobile goes through Gson.toJson as in the earlier requests.
        RequestBody requestBody = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Cis/UserRegister";
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZhuceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ContentValues", "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {//回调的方法执行在子线程。
                    String responseData = response.body().string();
                    // The register reply is parsed on this worker thread, like the code-check
                    // reply.
                    parseJSONWithGSONok(responseData);
                } else {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ZhuceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


    }

    private void parseJSONWithGSONok(String jsonData) {
        // Same presence test and status check as parseJSONWithGSON, but here a zero status means
        // the account was created.
        if (jsonData.contains("\"s\"")) {
            //使用一个Grson实例来委派解析，经过解析返回对应的对象
            Gson gson = new Gson();
            response = gson.fromJson(jsonData, Yzm.class);
            if (response.getQ().getS() == 0) {//注册成功，关闭当前界面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZhuceActivity.this, response.getQ().getD().toString(), Toast.LENGTH_SHORT).show();
                    }
                });
                // finish() is called from the worker thread right after the toast is posted,
                // without waiting for the toast to run.
                finish();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZhuceActivity.this, response.getQ().getD().toString(), Toast.LENGTH_SHORT).show();
                        // Only the code field is cleared; the phone number and password stay for a
                        // retry, and the next register tap runs outyzm again.
                        et_yzm.setText("");
                    }
                });

            }
        } else
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ZhuceActivity.this, "验证码格式错误", Toast.LENGTH_SHORT).show();
                }
            });
    }
    /***
     * 用户注册协议
     */
    private void initBottomView() {
        // The span covers the whole bracketed title, from 0 to its length, so a tap anywhere on
        // the title reaches MyClickbleSpan with TYPE_USER_AGREEMENT.
        SpannableString spannableString = new SpannableString("《用户注册协议》");
        spannableString.setSpan(new MyClickbleSpan("《用户注册协议》", this, MyClickbleSpan.TYPE_USER_AGREEMENT), 0, "《用户注册协议》".length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvUserAgreement.setText("我已阅读并同意");
        // Appending keeps the span, so the plain prefix and the clickable title share one
        // TextView.
        tvUserAgreement.append(spannableString);
        // The movement method is what lets the TextView pass taps on to the span.
        tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

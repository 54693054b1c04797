/*
 * Changes the signed-in user's password through two JSON POST calls to the base URL, both keyed by
 * the shared PacketUtil.session_id. On creation it sends a UserDetails request. That reply is
 * parsed on the OkHttp thread, and the mobile number is posted into tv1 through a main-thread
 * Handler. Tapping ok checks the three trimmed fields and runs ok() only if all are filled and et3
 * matches et4. ok() RSA-encrypts two of the fields and posts UserSetPassword. The reply is parsed
 * into Bangding: status 0 shows the server message and closes the screen, and any other status
 * only shows it.
 */
package com.gartenix.letar.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.etity.Bangding;
import com.gartenix.hgapp.etity.Utell;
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

public class XiugaiMimaActivity extends Activity {
    /**
     * RSA public key passed to RSAUtils.encrypt for both password fields; its segments are joined
     * with newline characters.
     */
    private static String PUCLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8OKLFuVu3aUNZ+ECTgbZ9XMe8\n" +
            "SNkOvcRHLBjtGwXo4HvJkpWmBr3GuIA/FhHo1ElaXmLHnSkK+7bdYUoEfJ914FDC\n" +
            "Y6rv01G5+2kAERzleu7T4VvXcyda5oBVp27czxsbvN+cFgzLyoTkUfzV3cFKnKve\n" +
            "bM/O+egviOyzuU/jNwIDAQAB";
    private Utell utell;
    private EditText et4,et3,et1;
    private TextView tv1;
    private Bangding bangding;
    private TextView back,ok;
    private String password2,password1,password;
    private String afterencrypt2,afterencrypt,content2=null,content=null;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it from
     * OkHttp callbacks run on the UI thread.
     */
    private Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaimima);
        et4=findViewById(R.id.et4);
        et3=findViewById(R.id.et3);
        et1=findViewById(R.id.et1);
        tv1=findViewById(R.id.tv1);
        // Shown until the UserDetails reply replaces it with the mobile number; if that reply has
        // no q or no userInfo, this text stays.
        tv1.setText("1000000000");
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The request is asynchronous, so tv1 may change at any later moment, even after the user
        // has already pressed ok.
        getutel();
        ok=findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password1=et3.getText().toString().trim();
                password2=et4.getText().toString().trim();
                password=et1.getText().toString().trim();
                // These checks run on the trimmed text, the same values that ok() encrypts.
                if (password1.equals("")||password2.equals("")||password.equals("")){
                    Toast.makeText(XiugaiMimaActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    // Only et3 and et4 are compared with each other; et1 is checked for emptiness
                    // only.
                    if (!password1.equals(password2)){
                        Toast.makeText(XiugaiMimaActivity.this,"两次密码不一致",Toast.LENGTH_SHORT).show();
                    }else {
                        ok();
                    }
                }

            }
        });
    }
    public void ok() {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");//数据类型为json格式，
        content2=et3.getText().toString().trim();

        try {

            // An exception is only printed. The request below is still built with whatever
            // afterencrypt2 held before, which is null on the first attempt.
            afterencrypt2 = RSAUtils.encrypt(PUCLIC_KEY, content2);

            Log.d("TAG", "afterencrypt done");

        } catch (Exception e) {

            e.printStackTrace();

        }
        content=et1.getText().toString().trim();

        try {

            afterencrypt = RSAUtils.encrypt(PUCLIC_KEY, content);

            Log.d("TAG", "afterencrypt done");

        } catch (Exception e) {

            e.printStackTrace();

        }
        String session_id = PacketUtil.session_id;
        // The body is assembled by string concatenation with no escaping. new_password carries the
        // encrypted et3 text and old_password carries the encrypted et1 text.
        String json = "{\"n\" : \"UserSetPassword\",\"s\" : \"" + session_id + "\",\"q\" : {"
                + "\"new_password\" : \""+afterencrypt2+"\""
                + ",\"old_password\" : \""+afterencrypt+"\""
                + "}}";



        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);

        String url = Api.INSTANCE.getBASE_URL() + "/api/Cis/UserSetPassword";

        Request request = new Request.Builder()

                .url(url)
                .post(body)

                .build();
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, which is why
        // each piece of UI work is wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(XiugaiMimaActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ContentValues", "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //回调的方法执行在子线程。
                    final String responseData = response.body().string();
                    parseJSONWithGSON(responseData);

                } else {
                    // A non-2xx reply is closed without any message, so the user sees nothing in
                    // that case.
                    response.close();
                }
            }
        });
    }
    /**
     * Runs on the OkHttp thread. q.s equal to 0 is treated as success. In both branches the text
     * of q.d is shown as a toast.
     */
    private void parseJSONWithGSON(String jsonData) {

        Gson gson=new Gson();
        bangding = gson.fromJson(jsonData, Bangding.class);
        if (bangding.getQ().getS()==0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(XiugaiMimaActivity.this, bangding.getQ().getD().toString(), Toast.LENGTH_SHORT).show();
                }
            });
            // Only the success branch closes the screen; any other status leaves the fields filled
            // in for another try.
            finish();

        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(XiugaiMimaActivity.this, bangding.getQ().getD().toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    public void getutel() {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");//数据类型为json格式，
        String session_id = PacketUtil.session_id;
        // The q object is empty; only the session id tells the server whose details to return.
        String json = "{\"n\" : \"UserDetails\",\"s\" : \"" + session_id + "\",\"q\" : {"
                + ""
                + "}}";



        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);

        String url = Api.INSTANCE.getBASE_URL() + "/api/Cis/UserDetails";

        Request request = new Request.Builder()

                .url(url)
                .post(body)

                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(XiugaiMimaActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ContentValues", "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //回调的方法执行在子线程。
                    final String responseData = response.body().string();
                    parseJSONWithGSONgetutell(responseData);


                } else {
                    response.close();
                }
            }
        });
    }
    /**
     * Parsing stays on the worker thread and only the view update goes to the main-thread handler.
     * The empty-string prefix turns whatever getMobile returns into text.
     */
    private void parseJSONWithGSONgetutell(String jsonData) {
        Gson gson=new Gson();
        utell = gson.fromJson(jsonData, Utell.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (utell.getQ()!=null&&utell.getQ().getUserInfo()!=null){
                    tv1.setText(""+utell.getQ().getUserInfo().getMobile());
                }
            }
        });

    }
}

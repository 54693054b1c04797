/*
 * Shows one article's HTML content, with its images downloaded from the network. onCreate reads
 * the lesson id, course id and title from the intent, then geneItems gets a token from
 * Auth/getAuth and uses it to request Article/getArticleLessonContent. On success the HTML is
 * parsed on a background thread. There Html.fromHtml calls an image getter that downloads each
 * image in turn through getImageFromNetwork. The resulting Spanned is sent with what code 257 to a
 * handler that puts it into the text view.
 */
package com.gartenix.hgapp.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.gartenix.hgapp.etity.Token;
import com.gartenix.hgapp.etity.Xiezuo2;
import com.gartenix.hgapp.tools.CallBackUtil;
import com.gartenix.hgapp.tools.OkhttpUtil;
import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.hgapp.tools.url;
import com.gartenix.letar.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import okhttp3.Call;

public class XiezuoAllActivity2 extends Activity {
    private TextView back, contxt, tile_tx;
    private int ID, courseId;
    private String token = "";
    private Xiezuo2 st;
    HashMap<String, String> paramsMap = new HashMap<>();
    HashMap<String, String> paramsMap2 = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiezuoall2);
        Bundle bundle = this.getIntent().getExtras();
        ID = bundle.getInt("webid");
        String name = bundle.getString("tile");
        // The subjectId chosen on the list screen is sent to the server as courseId.
        courseId = bundle.getInt("subjectId");
        contxt = (TextView) findViewById(R.id.contxt);
        tile_tx = (TextView) findViewById(R.id.tile_tx);
        back = (TextView) findViewById(R.id.back);
        tile_tx.setText(name);
        // Lets the TextView scroll long content itself.
        contxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        geneItems();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void geneItems() {
        paramsMap.put("secretId", url.secretId + "");
        paramsMap.put("secretKey", url.secretKey + "");
        OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", paramsMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast(XiezuoAllActivity2.this, "当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Gson gson2 = new Gson();
                Token tt = gson2.fromJson(response, Token.class);
                token = tt.getToken();
                // A non-"0" code only shows the message; the content request is still sent.
                if (!tt.getCode().equals("0")) {
                    ToastUtils.showToast(XiezuoAllActivity2.this, tt.getMsg().toString());
                }
                paramsMap2.put("courseId", courseId + "");
                paramsMap2.put("lessonId", ID + "");
                paramsMap2.put("secretId", url.secretId + "");
                String time = TimeUtil.getTime(TimeUtil.getTime());
                paramsMap2.put("timestamp", String.valueOf(time));
                paramsMap2.put("token", token + "");
                OkhttpUtil.okHttpGet(url.urlapi + "Article/getArticleLessonContent", paramsMap2, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.showToast(XiezuoAllActivity2.this, "当前网络不可用");
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        st = gson.fromJson(response, Xiezuo2.class);
                        // On a non-zero code nothing is parsed, and the text view keeps its layout
                        // contents.
                        if (st.getCode() != 0) {
                            ToastUtils.showToast(XiezuoAllActivity2.this, st.getMsg().toString());
                            return;
                        }
                        // Created without a looper argument, so it binds to the looper of the
                        // thread running this callback. It only acts on messages whose what is
                        // 257.
                        final Handler mHandler = new Handler(new Handler.Callback() {
                            public boolean handleMessage(Message msg) {
                                if (msg.what == 257) {//加载图片完毕后的回调
                                    contxt.setText((Spanned) msg.obj);
                                }
                                return false;
                            }
                        });
                        final String html = st.getData().getContent();
                        // Parsing runs on a new thread because the image getter performs blocking
                        // network reads.
                        new Thread(new Runnable() {
                            Message msg = Message.obtain();
                            public void run() {
                                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String source) {
                                        //从网络加载图片
                                        Drawable drawable2 = getImageFromNetwork(source);
                                        // Returning null leaves this image without a loaded
                                        // drawable instead of throwing.
                                        if (drawable2 == null) {
                                            return null;
                                        }
                                        //图片宽高在原始宽高上各加200
                                        drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth() + 200, drawable2.getIntrinsicHeight() + 200);
                                        return drawable2;
                                    }

                                };
                                // fromHtml calls imgGetter once for each image tag while parsing,
                                // so this line returns only after every download has finished or
                                // failed.
                                Spanned span = Html.fromHtml(html, imgGetter, null);

                                msg.what = 257;
                                msg.obj = span;
                                mHandler.sendMessage(msg);
                            }
                        }).start();


                    }
                });
            }
        });
    }
    /**
     * Returns null when the URL is malformed, when any I/O step throws, or when the stream cannot
     * be decoded. The connection is closed in finally in every case.
     */
    Drawable getImageFromNetwork(String url) {
        Drawable drawable = null;
        URL aryURI = null;

        try {
            aryURI = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (aryURI == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) aryURI.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // createFromStream yields null if the bytes are not a decodable image, and that null
            // is returned to the getter.
            drawable = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return drawable;
    }
}

/*
 * Routes an incoming deep link to a course, live or video screen. The letar_scheme control
 * parameter in the link properties has a path that names the link type and, for HuangGang links,
 * the video type, and a query that holds URL-encoded JSON. Course, Live and HGHomeVideo links open
 * their screen at once. HGKnowledgeVideo and HGMemoryVideo links first store ids in fields, then
 * make two chained HTTP requests (an auth token, then the video source) before opening
 * LiveActivity. Poster, title and source reach the player through WeikeActivity1's static fields
 * rather than the intent.
 */
package com.gartenix.letar.shengdulianjie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.gartenix.hgapp.activity.LiveActivity;
import com.gartenix.hgapp.activity.WeikeActivity1;
import com.gartenix.hgapp.etity.Live;
import com.gartenix.hgapp.etity.Token;
import com.gartenix.hgapp.tools.CallBackUtil;
import com.gartenix.hgapp.tools.OkhttpUtil;
import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.hgapp.tools.url;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.etity.ShendulianjieHGHome;
import com.gartenix.letar.etity.ShendulianjieKecheng;
import com.gartenix.letar.etity.ShendulianjieZhibo;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.course.LiveCourseActivity;
import com.google.gson.Gson;
import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.util.LinkProperties;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

public class MiddleActivity extends AppCompatActivity {
    /**
     * Query parameters for the auth request; both video lookups reuse this map, so a later call
     * overwrites the same two keys.
     */
    private   HashMap<String, String> paramsMap4 = new HashMap<>();

    /**
     * Query parameters for the lesson video request: lessonId, secretId, timestamp and token.
     */
    private   HashMap<String, String> paramsMap5 = new HashMap<>();
    /**
     * Set by the HGKnowledgeVideo and HGMemoryVideo branches before their request chain starts and
     * read later in the response callbacks, where it is sent as lessonId and parsed to int for the
     * player.
     */
    private  String courseid;
    /**
     * Subject id of an HGKnowledgeVideo link, parsed to int only in geneItems3's final callback.
     */
    private String subjectId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the main thread, so runOnUiThread runs this body at once instead of
        // queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(LinkedME.TAG,"onCreate: MiddleActivity is called.");
                LinkProperties linkProperties = getIntent().getParcelableExtra("lmLinkProperties");
                LMUniversalObject lmUniversalObject = getIntent().getParcelableExtra("lmUniversalObject");
                // Without link properties there is nothing to route, so the activity closes.
                if (linkProperties == null) {
                    finish();
                    return;
                }
                String scheme = linkProperties.getControlParams().get("letar_scheme");
                String scheme3 = scheme.replace("letar://letar.cn/", "");

                //第一个分隔符/之前的部分为链接类型，如 Course、Live、HuangGang
                String linkType = StringUtils.substringBefore(scheme3,"/");
                //分隔符/与?之间的部分为视频类型，如 HGHomeVideo
               String videotype = StringUtils.substringBetween(scheme3, "/","?");

                //截取等号后面的东西
                String scheme2 = StringUtils.substringAfter(scheme3, "=");


                // Only the text after the first '=' is kept, so the query must carry one parameter
                // whose value is the JSON; URLDecoder turns %7B into { and + into a space.
                try {
                    scheme2= URLDecoder.decode(scheme2, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (linkProperties != null) {
                    Log.i("LinkedME-Demo", "Channel " + linkProperties.getChannel());
                    Log.i("LinkedME-Demo", "control params " + linkProperties.getControlParams());
                    Log.i("LinkedME-Demo", "link(深度链接) " + linkProperties.getLMLink());
                    // A link with no '/' after its type makes substringBefore return the whole
                    // remainder, so it matches none of the types below and the activity just
                    // finishes.
                    if (linkType != null ){
                        if (linkType.equals("Course")){

                            Gson gson=new Gson();
                            ShendulianjieKecheng shendulianjieKecheng = gson.fromJson(scheme2, ShendulianjieKecheng.class);
                            String array = shendulianjieKecheng.getCourseid();
                            // The JSON carries the id as a string; a non-numeric value makes
                            // parseLong throw NumberFormatException.
                            Long value = Long.parseLong(array);
                            Intent intent = new Intent(MiddleActivity.this, CourseDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), value);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }else if(linkType.equals("Live")){
                            Gson gson=new Gson();
                            ShendulianjieZhibo shendulianjieZhibo = gson.fromJson(scheme2, ShendulianjieZhibo.class);

                            String array = shendulianjieZhibo.getCourseid();

                            Long value = Long.parseLong(array);
                            Intent intent = new Intent(MiddleActivity.this, LiveCourseActivity.class);
                            Bundle bundle = new Bundle();
                            // The live screen receives the course id under the chatper_id key.
                            bundle.putLong("chatper_id", value);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }
                        else if(linkType.equals("HuangGang")){
                            // Each HuangGang video type passes a different tepy string to
                            // LiveActivity: 0 here, 1 for knowledge videos, 2 for memory videos.
                            if(videotype.equals("HGHomeVideo")) {

                                Gson gson = new Gson();
                                ShendulianjieHGHome shendulianjieHGHome = gson.fromJson(scheme2, ShendulianjieHGHome.class);
                                // The player reads poster, title and source from WeikeActivity1's
                                // static fields, so these are set before startActivity.
                                WeikeActivity1.poster = shendulianjieHGHome.getImageurl();
                                String courseid = shendulianjieHGHome.getCourseid();
                                WeikeActivity1.NAME = shendulianjieHGHome.getTitle();
                                String subjectid = shendulianjieHGHome.getSubjectid();
                                // Home videos carry their video address in the link itself, so
                                // this branch makes no request.
                                WeikeActivity1.src = shendulianjieHGHome.getVideoline();
                                Intent intent = new Intent(MiddleActivity.this, LiveActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("sId", Integer.parseInt(subjectid));
                                bundle.putString("userId", courseid);
                                bundle.putString("tepy", "0");
                                intent.putExtras(bundle);
                                startActivity(intent);

                            }else if(videotype.equals("HGKnowledgeVideo")){

                                Gson gson = new Gson();
                                ShendulianjieHGHome shendulianjieHGWeike = gson.fromJson(scheme2, ShendulianjieHGHome.class);

                                WeikeActivity1.NAME = shendulianjieHGWeike.getTitle();
                                // Kept in fields because geneItems3's callbacks run later and read
                                // them there.
                                courseid=shendulianjieHGWeike.getCourseid();
                                subjectId = shendulianjieHGWeike.getSubjectid();


                                geneItems3();

                            }else if(videotype.equals("HGMemoryVideo")){
                                Gson gson = new Gson();
                                ShendulianjieHGHome shendulianjieHGKuaidu = gson.fromJson(scheme2, ShendulianjieHGHome.class);

                                WeikeActivity1.NAME =shendulianjieHGKuaidu.getTitle();
                                courseid =shendulianjieHGKuaidu.getCourseid();
                                WeikeActivity1.poster = shendulianjieHGKuaidu.getImageurl();
                                // Memory links set no subject id; the bundle built later omits sId
                                // and adds fast.
                                geneItems4();
                            }
                        }
                    }
                }
                // Logging only; linkProperties is non-null here because of the check at the top.
                if (lmUniversalObject != null) {
                    Log.i("LinkedME-Demo", "title " + lmUniversalObject.getTitle());
                    Log.i("LinkedME-Demo", "control " + linkProperties.getControlParams());
                    Log.i("ContentMetaData", "metadata " + lmUniversalObject.getMetadata());

                }
                // Runs right after any request is issued; the network callbacks still use this
                // activity as their context when they arrive.
                finish();

            }
        });
    }

    /**
     * 获取微课视频地址并打开播放页
     */
    private void geneItems3() {
        // Step one fetches a token with secretId and secretKey; the lesson request below is sent
        // only when this step succeeds.
        paramsMap4.put("secretId", url.secretId + "");
        paramsMap4.put("secretKey", url.secretKey + "");
        OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", paramsMap4,new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(Call call, Exception e) {

                // A network failure at either step only shows a toast; there is no retry.
                ToastUtils.showToast(MiddleActivity.this,"当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Gson gson=new Gson();

                Token token = gson.fromJson(response, Token.class);
                String token1 = token.getToken();
                // The token code is compared as the string "0", while the lesson response code
                // below is compared as an int.
                if (token.getCode().equals("0")) {
                    paramsMap5.put("lessonId", String.valueOf(courseid));
                    paramsMap5.put("secretId", url.secretId);
                    String time = TimeUtil.getTime(TimeUtil.getTime());
                    paramsMap5.put("timestamp", String.valueOf(time));
                    paramsMap5.put("token",token1);


                    OkhttpUtil.okHttpGet(url.urlapi + "MicroCourse/getMcourseLessonVod", paramsMap5,new CallBackUtil.CallBackString() {

                        @Override
                        public void onFailure(Call call, Exception e) {

                            ToastUtils.showToast(MiddleActivity.this,"当前网络不可用");
                        }

                        @Override
                        public void onResponse(String response) {
                            Gson gson=new Gson();
                            Live item = gson.fromJson(response, Live.class);

                            // On success the returned source goes to WeikeActivity1.src and
                            // LiveActivity opens with tepy 1; sId and Id are parsed from the
                            // link's strings, so non-numeric ids throw here.
                            if (item.getCode() == 0) {
                                WeikeActivity1.src=item.getSrc();
                                Intent intent = new Intent(MiddleActivity.this, LiveActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("sId", Integer.parseInt(subjectId));
                                bundle.putInt("Id", Integer.parseInt(courseid));
                                bundle.putString("userId", courseid);
                                bundle.putString("tepy", "1");
                                intent.putExtras(bundle);

                               startActivity(intent);

                            } else {
                                // A non-zero code shows the server's message instead of opening
                                // the player.
                                ToastUtils.showToast(MiddleActivity.this,item.getMsg().toString());
                            }
                        }
                    });


                } else {
                    // A failed auth shows the server's message, and the lesson request is never
                    // sent.
                    ToastUtils.showToast(MiddleActivity.this,token.getMsg().toString());

                }



            }

        });
    }
    /**
     * 获取速读视频地址并打开播放页
     */
    private void geneItems4() {
        // Same two-step flow as geneItems3, but against the Memory endpoint and without a subject
        // id.
        paramsMap4.put("secretId", url.secretId + "");
        paramsMap4.put("secretKey", url.secretKey + "");
        OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", paramsMap4,new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(Call call, Exception e) {

                ToastUtils.showToast(MiddleActivity.this,"当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Gson gson=new Gson();

                Token token = gson.fromJson(response, Token.class);
                String token1 = token.getToken();
                if (token.getCode().equals("0")) {
                    paramsMap5.put("lessonId", String.valueOf(courseid));
                    paramsMap5.put("secretId", url.secretId);
                    String time = TimeUtil.getTime(TimeUtil.getTime());
                    paramsMap5.put("timestamp", String.valueOf(time));
                    paramsMap5.put("token", token1);


                    OkhttpUtil.okHttpGet(url.urlapi + "Memory/getMemoryLessonVod", paramsMap5,new CallBackUtil.CallBackString() {

                        @Override
                        public void onFailure(Call call, Exception e) {

                            ToastUtils.showToast(MiddleActivity.this,"当前网络不可用");
                        }

                        @Override
                        public void onResponse(String response) {
                            Gson gson=new Gson();
                            Live item = gson.fromJson(response, Live.class);

                            // Success opens LiveActivity with fast set to 1 and tepy 2.
                            if (item.getCode() == 0) {
                                WeikeActivity1.src=item.getSrc();
                                Intent intent = new Intent(MiddleActivity.this, LiveActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("Id", Integer.parseInt(courseid));
                                bundle.putString("userId", courseid);
                                bundle.putInt("fast", 1);
                                bundle.putString("tepy", "2");
                                intent.putExtras(bundle);

                                startActivity(intent);

                           } else {
                                ToastUtils.showToast(MiddleActivity.this,item.getMsg().toString());
                            }
                        }
                    });


                } else {
                    ToastUtils.showToast(MiddleActivity.this,token.getMsg().toString());

                }



            }

        });
    }
    

}

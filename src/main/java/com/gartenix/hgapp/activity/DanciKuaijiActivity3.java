/*
 * Shows the words of one lesson in a list and reads them aloud one after another with a speech
 * synthesizer. onCreate sets up the synthesizer, reads the course and lesson ids from the intent
 * extras and calls geneItems3. geneItems3 first requests a token with the secret id and key; only
 * when that reply's code is "0" does it request the lesson's words with the token and a timestamp.
 * The word list reaches the main thread through the handler, which swaps it into items and
 * refreshes the adapter, while the word at speakingIndex is spoken at once. Each finished
 * utterance makes the listener advance speakingIndex and speak the next word, so playback chains
 * to the end of the list; tapping a row restarts the chain from that row.
 */
package com.gartenix.hgapp.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gartenix.hgapp.etity.Danci3;
import com.gartenix.hgapp.etity.Token;
import com.gartenix.hgapp.tools.CallBackUtil;
import com.gartenix.hgapp.tools.OkhttpUtil;
import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.hgapp.tools.url;
import com.gartenix.letar.R;
import com.gartenix.letar.xlistview.XListView;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import okhttp3.Call;

/**
 * 单词快记
 */
public class DanciKuaijiActivity3 extends Activity{
	/**
	 * Replaced in onCreate by a main-looper handler that takes the fetched word list as message 0.
	 */
	private Handler handler = new Handler();
	private Message message = null;
	private XListView mListView;
	private Danci3Adapter danci3Adapter;
	private Danci3 st;
	private List<Danci3.Data> items = new ArrayList<>();
	private TextView tile;
	private TextView back;
	private String token = "";
	/**
	 * Index into the word list of the word being spoken; being static, it is shared by every
	 * instance of this screen.
	 */
	public static int speakingIndex;
	public static int page;
	private int ID;
	private int ID2;
	private SpeechSynthesizer mTts;
	private String eng;
	private String cn;
	/**
	 * Latest percentage reported by onSpeakProgress, matching the bar's maximum of 100.
	 */
	private int SpeakProgress;
	private ZzHorizontalProgressBar pb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_danci3);

		// The speech utility is initialised before the synthesizer is created.
		SpeechUtility.createUtility(DanciKuaijiActivity3.this, "appid=YOUR_APP_ID");
		mTts = SpeechSynthesizer.createSynthesizer(DanciKuaijiActivity3.this, null);

		// Voice parameters are applied before any call to startSpeaking.
		set_mTts();
		Bundle bundle = getIntent().getExtras();
		// ID2 is sent as lessonId and ID as courseId in the word request.
		ID2 = bundle.getInt("ID2");
		ID = bundle.getInt("ID");
		String getTile = bundle.getString("gotile");
		mListView = (XListView) findViewById(R.id.list_view);
		// Pull-to-refresh and load-more are off because one request returns the whole lesson.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(false);

		tile = ((TextView) findViewById(R.id.tile));
		tile.setText(getTile);
		back = ((TextView) findViewById(R.id.back));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				speakingIndex = 0;
				finish();
			}
		});

		pb = (ZzHorizontalProgressBar) findViewById(R.id.pb);
		pb.setProgress(SpeakProgress);
		pb.setPadding(0);
		pb.setBgColor(Color.RED);
		pb.setProgressColor(Color.BLUE);
		pb.setMax(100);
		// The requests run asynchronously, so the adapter below starts on the empty items list and
		// is filled later through the handler.
		geneItems3();
		danci3Adapter = new Danci3Adapter(this,0,items);
		mListView.setAdapter(danci3Adapter);

		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					// items becomes the fetched list; onCompleted checks speakingIndex against its size, so
					// this sets how far automatic playback runs.
					items = (List<Danci3.Data>) msg.obj;
					if (items != null && items.size() != 0) {
						for (Danci3.Data dataBeen : items) {
							danci3Adapter.refresh(items);
						}
					}
				}
			}
		};

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i2, long l) {
				// List positions run one ahead of adapter indices: tapping position 3 speaks item
				// 2, and setSelection adds the 1 back.
				eng = danci3Adapter.getItem(i2-1).getEng();
				cn = danci3Adapter.getItem(i2-1).getCn();
				// speakingIndex is static, so the chosen index outlives this screen; the back button and
				// onDestroy reset it to 0 so the next lesson starts at the first word.
				speakingIndex = i2 - 1;
				mTts.startSpeaking(eng, mTtsListener);
				danci3Adapter.notifyDataSetChanged();
				mListView.setSelection(speakingIndex+1);
			}
		});
	}

	private void geneItems3() {
		// Both parameter maps are fields, so each put overwrites the same keys and nothing
		// accumulates across calls.
		paramsMap4.put("secretId", "" + url.secretId);
		paramsMap4.put("secretKey", "" + url.secretKey);
		OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", paramsMap4, new CallBackUtil.CallBackString() {//异步请求
			@Override
			public void onFailure(Call call, Exception e) {
				ToastUtils.showToast(DanciKuaijiActivity3.this, "当前网络不可用");
			}
			@Override
			public void onResponse(String response) {
				Gson gson1 = new Gson();
				Token token = gson1.fromJson(response, Token.class);
				// The token is stored before its code is checked; the words request reads it from
				// this field.
				DanciKuaijiActivity3.this.token = token.getToken();
				if (token.getCode().equals("0")) {
					paramsMap5.put("courseId", String.valueOf(ID));
					paramsMap5.put("lessonId", String.valueOf(ID2));
					paramsMap5.put("secretId", url.secretId);
					String time=TimeUtil.getTime(TimeUtil.getTime());
					paramsMap5.put("timestamp",String.valueOf(time));
					paramsMap5.put("token", DanciKuaijiActivity3.this.token);
					OkhttpUtil.okHttpGet(url.urlapi + "Words/getWordsLessonContent", paramsMap5, new CallBackUtil.CallBackString() {//异步请求
						@Override
						public void onFailure(Call call, Exception e) {
							ToastUtils.showToast(DanciKuaijiActivity3.this, "当前网络不可用");
						}
						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							st = gson.fromJson(response, Danci3.class);
							// Unlike the token reply, whose code is compared as the string "0",
							// this reply's code is compared as a number.
							if (st.getCode() == 0) {
								message = handler.obtainMessage();
								message.what = 0;
								message.obj = st.getData();
								handler.sendMessage(message);
								// Playback starts at the word with index speakingIndex, not always the first
								// one.
								if (st.getData() != null && st.getData().size() > speakingIndex) {
									eng = st.getData().get(speakingIndex).getEng();
									mTts.startSpeaking(eng, mTtsListener);
								}
							}else {
								ToastUtils.showToast(DanciKuaijiActivity3.this, st.getMsg().toString());
							}
						}
					});
				} else {
					ToastUtils.showToast(DanciKuaijiActivity3.this, token.getMsg().toString());
				}

			}
		});
	}
	HashMap<String, String> paramsMap4 = new HashMap<>();
	HashMap<String, String> paramsMap5 = new HashMap<>();
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}
		@Override
		public void onSpeakResumed() {
		}
		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			SpeakProgress = percent;
			// Runs on every progress callback, so the bar refills from 0 to 100 for each word.
			pb.setProgress(SpeakProgress);
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
									 String info) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			// A failed utterance ends the chain, leaving speakingIndex on that word.
			if (error == null) {
				// With 5 words, the chain stops once speakingIndex is 4, because 4 < 4 fails.
				if (speakingIndex < items.size() - 1) {
					speakingIndex++;
					eng = st.getData().get(speakingIndex).getEng();
					mTts.startSpeaking(eng, mTtsListener);
					danci3Adapter.notifyDataSetChanged();
					// Scrolls the list so the row of the word now being spoken is shown.
					mListView.setSelection(speakingIndex+1);
				}
			}
		}
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	private void set_mTts() {
		mTts.setParameter("voice_name","xiaoyan");
		mTts.setParameter("speed", "20");
		mTts.setParameter("pitch","50");
		mTts.setParameter("volume","100");
		// Parameter values are passed as strings, including numeric ones.
		mTts.setParameter("stream_type", "3"); //设置播放器音频流类型
		// Synthesized audio is also written to this file path.
		mTts.setParameter("tts_audio_path", "./sdcard/iflytek.pcm");
	}

	@Override
	protected void onDestroy() {
		// Speaking is stopped before the synthesizer is destroyed.
		mTts.stopSpeaking();
		mTts.destroy();
		super.onDestroy();
		// Reset so the next lesson opened starts from its first word.
		speakingIndex=0;
	}
}

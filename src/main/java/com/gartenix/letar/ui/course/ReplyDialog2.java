/*
 * Shows a reply input as a full-width dialog at the bottom of the screen, with an emoji panel tied
 * to its text field and icon. The constructor calls init, so the chained setters work right after
 * construction. Callers read the text with getContent and attach the send action with
 * setOnBtnCommitClickListener.
 */
package com.gartenix.letar.ui.course;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.jaiky.test.faceview.FaceView2;

public class ReplyDialog2 extends Dialog {
	private EditText etContent;
	private ImageView ivFace;
	private TextView tvBtnReply,tv_hint_for_comment;
	private FaceView2 faceView;
	private Context mContext;
	private TextView tv_ic;
	public ReplyDialog2(Context context) {
		super(context, R.style.MyNoFrame_Dialog);
		this.mContext = context;
		init();
	}

	/**
	 * This themed constructor is private, so outside code can only create the dialog with the
	 * fixed theme.
	 */
	private ReplyDialog2(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_replyform2);
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		ivFace = (ImageView) findViewById(R.id.dialog_reply_ivFace);
		etContent = (EditText) findViewById(R.id.dialog_reply_etContent);
		tvBtnReply = (TextView) findViewById(R.id.dialog_reply_tvBtnReply);
		tv_ic = (TextView) findViewById(R.id.tv_ic);
		faceView = (FaceView2) findViewById(R.id.face_view);
		faceView.setEdit(etContent);
		faceView.setBtnView(ivFace);


		// Each edit hides the send button before the change and shows it during the change, so it
		// ends up visible after any edit, even one that empties the field.
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				tvBtnReply.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
				tvBtnReply.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		etContent.setFocusable(true);
		etContent.setFocusableInTouchMode(true);
		etContent.requestFocus();


		// The soft keyboard is requested 200 ms after construction, which gives a dialog that is
		// shown right after it is built time to appear first.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				//弹出软键盘
				InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etContent, 0);
			}
		}, 200);





	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Setting the text fires the watcher, so this also makes the send button visible.
	 */
	public ReplyDialog2 setContent(String contents) {
		etContent.setText(contents);;
		return this;
	}
	public ReplyDialog2 setHintText(String msg) {
		etContent.setHint(msg);
		return this;
	}

	public String getContent() {
		return etContent.getText().toString();
	}

	public ReplyDialog2 setOnBtnCommitClickListener(View.OnClickListener listener) {
		tvBtnReply.setOnClickListener(listener);
		return this;
	}

}

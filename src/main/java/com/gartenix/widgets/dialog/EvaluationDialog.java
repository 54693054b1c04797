/*
 * Configures AbsCommonDialog through its overridden hooks: it gives the dialog_evaluation layout,
 * a 0.7 width factor and the dialogAnimationStyle. It also lets callers replace the backgrounds of
 * the inherited cancel and confirm views.
 */
package com.gartenix.widgets.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.gartenix.letar.R;
import com.gartenix.widgets.AbsCommonDialog;

public class EvaluationDialog extends AbsCommonDialog {

	public EvaluationDialog(Context context) {
		super(context);
	}

	
	@Override
	protected int layoutId() {
		return R.layout.dialog_evaluation;
	}

	@Override
	protected float widthScale() {
		return 0.7f;
	}

	@Override
	protected int animStyle() {
		return R.style.dialogAnimationStyle;
	}

	public void setCancebackground(Drawable drawable2) {
		tv_dialog_cancel.setBackgroundDrawable(drawable2);
	}

	public void setConfirmbackground(Drawable drawable2) {
		tv_dialog_confirm.setBackgroundDrawable(drawable2);
	}

}

/*
 * Generated ButterKnife binding for a ZhuceActivity: it finds the required tx_yanzma view, casts
 * it into btnDjs and sends its clicks to onViewClicked, and unbind undoes both.
 */
package com.gartenix.letar.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartenix.letar.R;

public class ZhuceActivity_ViewBinding<T extends ZhuceActivity> implements Unbinder {
  protected T target;

  private View btnDjsView;

  @UiThread
  public ZhuceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tx_yanzma, "field 'btnDjs' and method 'onViewClicked'");
    target.btnDjs = Utils.castView(view, R.id.tx_yanzma, "field 'btnDjs'", Button.class);
    btnDjsView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable has run, so
    // quick repeated taps reach doClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.btnDjs = null;

    btnDjsView.setOnClickListener(null);
    btnDjsView = null;


    this.target = null;
  }
}

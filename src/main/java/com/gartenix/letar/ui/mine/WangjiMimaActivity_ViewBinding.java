/*
 * Connects the tx_yanzma button to WangjiMimaActivity. The constructor stores the button in btnDjs
 * and routes its debounced clicks to onViewClicked; unbind clears the field and the listener and
 * can run only once.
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

public class WangjiMimaActivity_ViewBinding<T extends WangjiMimaActivity> implements Unbinder {
  protected T target;

  private View viewSource;

  @UiThread
  public WangjiMimaActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tx_yanzma, "field 'btnDjs' and method 'onViewClicked'");
    target.btnDjs = Utils.castView(view, R.id.tx_yanzma, "field 'btnDjs'", Button.class);
    // Kept so unbind can remove the click listener after btnDjs has been cleared.
    viewSource = view;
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
    // target is set to null at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnDjs = null;

    viewSource.setOnClickListener(null);
    viewSource = null;

    this.target = null;
  }
}

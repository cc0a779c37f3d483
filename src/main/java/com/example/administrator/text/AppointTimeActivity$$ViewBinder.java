/*
 * Binds two views in AppointTimeActivity: a tap on the confirm button calls ok() and a tap on the
 * return view calls getReturn(). Both use debouncing listeners, which drop rapid repeat clicks.
 * findRequiredView fails at bind time if either id is missing from the layout. unbind does
 * nothing, so the listeners stay attached.
 */
package com.example.administrator.text;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AppointTimeActivity$$ViewBinder<T extends AppointTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_appoinetime, "method 'ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
    view = finder.findRequiredView(source, R.id.return_appoinetime, "method 'getReturn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getReturn();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}

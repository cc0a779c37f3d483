/*
 * Binds PingActivity's views: it looks up the ping_frame view, casts it and stores it in
 * mFrameLayout, and attaches a debouncing click listener to image_ping that calls aboutReturn.
 * unbind clears only mFrameLayout, so bind has to run before the field is used.
 */
package com.example.administrator.text;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PingActivity$$ViewBinder<T extends com.example.administrator.text.PingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ping_frame, "field 'mFrameLayout'");
    target.mFrameLayout = (FrameLayout) finder.castView(view, R.id.ping_frame, "field 'mFrameLayout'");
    view = (View) finder.findRequiredView(source, R.id.image_ping, "method 'aboutReturn'");
    // DebouncingOnClickListener forwards the click to doClick, which then calls the activity's
    // return handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.aboutReturn();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mFrameLayout = null;
  }
}

/*
 * Binds and releases WXPayEntryActivity's mFrameLayout field for ButterKnife. bind looks up
 * R.id.frame_web_wxpay as a required view and casts it to FrameLayout; a missing view fails with
 * the field name in the message. unbind sets the field back to null.
 */
package com.example.administrator.text.wxapi;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.example.administrator.text.R;

public class WXPayEntryActivity$$ViewBinder<T extends com.example.administrator.text.wxapi.WXPayEntryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frame_web_wxpay, "field 'mFrameLayout'");
    target.mFrameLayout = finder.<FrameLayout>castView(view, R.id.frame_web_wxpay, "field 'mFrameLayout'");
  }

  @Override public void unbind(T target) {
    target.mFrameLayout = null;
  }
}

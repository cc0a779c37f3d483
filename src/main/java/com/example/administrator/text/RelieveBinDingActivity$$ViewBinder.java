/*
 * Connects RelieveBinDingActivity to its layout through ButterKnife. bind looks up each view by id
 * and casts it into the activity's head image, name and phone fields. It then attaches debounced
 * click listeners that call relieveReturn and relieveBinDing. unbind clears only the three fields,
 * so the listeners stay on the views.
 */
package com.example.administrator.text;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import view.RoundImageView;

public class RelieveBinDingActivity$$ViewBinder<T extends com.example.administrator.text.RelieveBinDingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so every id here
    // must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.imageView_relieve_head, "field 'mImageViewHed'");
    target.mImageViewHed = finder.<RoundImageView>castView(view, R.id.imageView_relieve_head, "field 'mImageViewHed'");
    view = finder.findRequiredView(source, R.id.textView_relieve_name, "field 'mTVName'");
    target.mTVName = finder.<TextView>castView(view, R.id.textView_relieve_name, "field 'mTVName'");
    view = finder.findRequiredView(source, R.id.textView_relieve_phone, "field 'mTVPhone'");
    target.mTVPhone = finder.<TextView>castView(view, R.id.textView_relieve_phone, "field 'mTVPhone'");
    view = finder.findRequiredView(source, R.id.imageView_relieve_return, "method 'relieveReturn'");
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap runs relieveReturn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.relieveReturn();
      }
    });
    view = finder.findRequiredView(source, R.id.button_relieve, "method 'relieveBinDing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.relieveBinDing();
      }
    });
  }

  /**
   * After unbind, the three fields read as null, but the two click handlers can still call into
   * the activity.
   */
  @Override public void unbind(T target) {
    target.mImageViewHed = null;
    target.mTVName = null;
    target.mTVPhone = null;
  }
}

/*
 * Connects FeedbackActivity's views and click handlers through ButterKnife. bind looks up each
 * required view by id in source, casts it into the matching activity field, and attaches click
 * listeners that send taps on the back image to aboutReturn and taps on the submit text to
 * feedbck. unbind later clears the four view fields.
 */
package com.example.administrator.text;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description of the field or method, and findRequiredView names it in
    // its failure message if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.edit_feedbck, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edit_feedbck, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.text_feedbck_hint, "field 'mTextViewHint'");
    target.mTextViewHint = finder.castView(view, R.id.text_feedbck_hint, "field 'mTextViewHint'");
    view = finder.findRequiredView(source, R.id.tv_feedb, "field 'mTextViewFeedb'");
    target.mTextViewFeedb = finder.castView(view, R.id.tv_feedb, "field 'mTextViewFeedb'");
    view = finder.findRequiredView(source, R.id.feedback_frame, "field 'mFrameLayout'");
    target.mFrameLayout = finder.castView(view, R.id.feedback_frame, "field 'mFrameLayout'");
    view = finder.findRequiredView(source, R.id.image_feedbck, "method 'aboutReturn'");
    // DebouncingOnClickListener drops a click that arrives right after another one, so a fast
    // double tap triggers the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutReturn();
      }
    });
    view = finder.findRequiredView(source, R.id.text_feedbck, "method 'feedbck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedbck();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the four fields are cleared here; the two click listeners set in bind stay on their
    // views.
    target.mEditText = null;
    target.mTextViewHint = null;
    target.mTextViewFeedb = null;
    target.mFrameLayout = null;
  }
}

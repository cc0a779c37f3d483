/*
 * Binds HomeActivity's view fields and two click handlers to the inflated layout through
 * ButterKnife's ViewBinder contract. bind looks up each id in source through the Finder, casts the
 * view to the field's declared type and stores it on the target. unbind clears the same twelve
 * fields so the activity keeps no view references after unbinding.
 */
package com.example.administrator.text;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import view.HomeStateLLayout;

public class HomeActivity$$ViewBinder<T extends com.example.administrator.text.HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception when the id is absent from source, instead of
    // returning null. The quoted description names the field in that failure message.
    view = finder.findRequiredView(source, R.id.view_homestate5, "field 'mHomeButton4'");
    // castView checks the found view against HomeStateLLayout, and a view of another type fails
    // with the same description. The other lookups below follow this pattern.
    target.mHomeButton4 = finder.<HomeStateLLayout>castView(view, R.id.view_homestate5, "field 'mHomeButton4'");
    view = finder.findRequiredView(source, R.id.view_homestate4, "field 'mHomeButton3'");
    target.mHomeButton3 = finder.<HomeStateLLayout>castView(view, R.id.view_homestate4, "field 'mHomeButton3'");
    view = finder.findRequiredView(source, R.id.view_homestate3, "field 'mHomeButton2'");
    target.mHomeButton2 = finder.<HomeStateLLayout>castView(view, R.id.view_homestate3, "field 'mHomeButton2'");
    view = finder.findRequiredView(source, R.id.view_homestate2, "field 'mHomeButton1'");
    target.mHomeButton1 = finder.<HomeStateLLayout>castView(view, R.id.view_homestate2, "field 'mHomeButton1'");
    view = finder.findRequiredView(source, R.id.view_homestate1, "field 'mHomeButton0'");
    target.mHomeButton0 = finder.<HomeStateLLayout>castView(view, R.id.view_homestate1, "field 'mHomeButton0'");
    // This id backs both a field and a click method, so the lookup description names both for the
    // failure message. The cast that follows names only the field.
    view = finder.findRequiredView(source, R.id.image_home_we, "field 'mImageView' and method 'showPopWindow'");
    target.mImageView = finder.<ImageView>castView(view, R.id.image_home_we, "field 'mImageView'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has
    // finished dispatching, so a quick double tap calls showPopWindow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.showPopWindow();
      }
    });
    view = finder.findRequiredView(source, R.id.image_home_hint, "field 'mIVHint' and method 'homeHint'");
    target.mIVHint = finder.<ImageView>castView(view, R.id.image_home_hint, "field 'mIVHint'");
    // Uses the same debouncing as the More icon, here routing the WiFi icon's click to homeHint.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.homeHint();
      }
    });
    view = finder.findRequiredView(source, R.id.frame_home, "field 'mFrameLoayout'");
    target.mFrameLoayout = finder.<FrameLayout>castView(view, R.id.frame_home, "field 'mFrameLoayout'");
    view = finder.findRequiredView(source, R.id.linear_home_wiflhint, "field 'mLinearLayout'");
    target.mLinearLayout = finder.<LinearLayout>castView(view, R.id.linear_home_wiflhint, "field 'mLinearLayout'");
    view = finder.findRequiredView(source, R.id.text_home_name, "field 'mTVProject'");
    target.mTVProject = finder.<TextView>castView(view, R.id.text_home_name, "field 'mTVProject'");
    view = finder.findRequiredView(source, R.id.iv_home_fail, "field 'mIVfail'");
    target.mIVfail = finder.<ImageView>castView(view, R.id.iv_home_fail, "field 'mIVfail'");
    view = finder.findRequiredView(source, R.id.image_home_name, "field 'mIVName'");
    target.mIVName = finder.<ImageView>castView(view, R.id.image_home_name, "field 'mIVName'");
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mHomeButton4 = null;
    target.mHomeButton3 = null;
    target.mHomeButton2 = null;
    target.mHomeButton1 = null;
    target.mHomeButton0 = null;
    target.mImageView = null;
    target.mIVHint = null;
    target.mFrameLoayout = null;
    target.mLinearLayout = null;
    target.mTVProject = null;
    target.mIVfail = null;
    target.mIVName = null;
  }
}

/*
 * Binds WeInformationActivity's layout to its fields and click handlers. bind finds each required
 * view by id and casts it to its field's type: an ImageView for the head, WeLinearLayout for the
 * six profile rows and FrameLayout for the frame. Three more views get debounced listeners that
 * call weinformation, weinformtihead_head and weinformationOut. unbind sets the eight fields back
 * to null and leaves the listeners in place.
 */
package com.example.administrator.text;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import view.WeLinearLayout;

public class WeInformationActivity$$ViewBinder<T extends com.example.administrator.text.WeInformationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One view variable is reused for every lookup. Each result is cast and stored, or given its
    // listener, before the next lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.image_weinformtihead_head, "field 'mImageView'");
    // castView fails with the quoted field description if the view has a different type, so each
    // layout element must match its field's type.
    target.mImageView = finder.<ImageView>castView(view, R.id.image_weinformtihead_head, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.welinear_accountnumber, "field 'mWeLayoutAccountnumber'");
    target.mWeLayoutAccountnumber = finder.<WeLinearLayout>castView(view, R.id.welinear_accountnumber, "field 'mWeLayoutAccountnumber'");
    view = finder.findRequiredView(source, R.id.welinear_autograph, "field 'mWeLayoutAutograph'");
    target.mWeLayoutAutograph = finder.<WeLinearLayout>castView(view, R.id.welinear_autograph, "field 'mWeLayoutAutograph'");
    view = finder.findRequiredView(source, R.id.welinear_gender, "field 'mWeLayoutGender'");
    target.mWeLayoutGender = finder.<WeLinearLayout>castView(view, R.id.welinear_gender, "field 'mWeLayoutGender'");
    view = finder.findRequiredView(source, R.id.welinear_nickname, "field 'mWeLayoutNickname'");
    target.mWeLayoutNickname = finder.<WeLinearLayout>castView(view, R.id.welinear_nickname, "field 'mWeLayoutNickname'");
    view = finder.findRequiredView(source, R.id.welinear_password, "field 'mWeLayoutPassword'");
    target.mWeLayoutPassword = finder.<WeLinearLayout>castView(view, R.id.welinear_password, "field 'mWeLayoutPassword'");
    view = finder.findRequiredView(source, R.id.welinear_phone, "field 'mWeLayoutPhone'");
    target.mWeLayoutPhone = finder.<WeLinearLayout>castView(view, R.id.welinear_phone, "field 'mWeLayoutPhone'");
    view = finder.findRequiredView(source, R.id.frame_weinformation, "field 'mFrameLayout'");
    target.mFrameLayout = finder.<FrameLayout>castView(view, R.id.frame_weinformation, "field 'mFrameLayout'");
    // The click targets are separate container views, not the bound fields. For example, head
    // clicks come from linear_weinformtihead_head, not from the image itself.
    view = finder.findRequiredView(source, R.id.linear_weinformation, "method 'weinformation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      // Clicks that come close together are merged by the debouncing listener, so a quick double
      // tap on a row runs the handler once.
      @Override public void doClick(View p0) {
        target.weinformation();
      }
    });
    view = finder.findRequiredView(source, R.id.linear_weinformtihead_head, "method 'weinformtihead_head'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.weinformtihead_head();
      }
    });
    view = finder.findRequiredView(source, R.id.linear_weinformationOut, "method 'weinformationOut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.weinformationOut();
      }
    });
  }

  /**
   * After unbind, the fields read as null, while the three listeners set in bind stay on their
   * views and can still call the activity's methods.
   */
  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mWeLayoutAccountnumber = null;
    target.mWeLayoutAutograph = null;
    target.mWeLayoutGender = null;
    target.mWeLayoutNickname = null;
    target.mWeLayoutPassword = null;
    target.mWeLayoutPhone = null;
    target.mFrameLayout = null;
  }
}

/*
 * Connects WeWiFiAccountActivity to its layout through ButterKnife. bind looks up each required
 * view by id in source, casts it into the matching field of target, and attaches debounced click
 * listeners that call the target's handler methods. unbind reverses only the field part by nulling
 * the seven view fields. bind must run after the activity's content view is set, because every
 * lookup here is required.
 */
package com.example.administrator.text;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T lets the same binder serve WeWiFiAccountActivity or any subclass, and the fields and handlers
 * are reached directly on target.
 */
public class WeWiFiAccountActivity$$ViewBinder<T extends WeWiFiAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in ButterKnife's error message when the id is absent or the
    // view has the wrong type. A missing required view fails the whole bind.
    view = (View) finder.findRequiredView(source, R.id.recycler_wewifi, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_wewifi, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.frame_wewifi, "field 'mFrameLayout'");
    target.mFrameLayout = (FrameLayout) finder.castView(view, R.id.frame_wewifi, "field 'mFrameLayout'");
    view = (View) finder.findRequiredView(source, R.id.text_wewifi_memberhint, "field 'mTVMemberhint'");
    target.mTVMemberhint = (TextView) finder.castView(view, R.id.text_wewifi_memberhint, "field 'mTVMemberhint'");
    view = (View) finder.findRequiredView(source, R.id.text_wewifl_money, "field 'mTVMoney'");
    target.mTVMoney = (TextView) finder.castView(view, R.id.text_wewifl_money, "field 'mTVMoney'");
    view = (View) finder.findRequiredView(source, R.id.text_member, "field 'mTVMember'");
    target.mTVMember = (TextView) finder.castView(view, R.id.text_member, "field 'mTVMember'");
    view = (View) finder.findRequiredView(source, R.id.linear_member, "field 'mLayoutMember'");
    target.mLayoutMember = (LinearLayout) finder.castView(view, R.id.linear_member, "field 'mLayoutMember'");
    view = (View) finder.findRequiredView(source, R.id.tv_wewifl_networkinghint, "field 'mTVNetworkinghint'");
    target.mTVNetworkinghint = (TextView) finder.castView(view, R.id.tv_wewifl_networkinghint, "field 'mTVNetworkinghint'");
    // From here on, views are only used to attach listeners, so they are not stored in fields and
    // the local view is reused.
    view = (View) finder.findRequiredView(source, R.id.wewifi_image_about, "method 'wewifiRetuer'");
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a double tap
    // does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.wewifiRetuer();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_wewifi_account, "method 'wewifiAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.wewifiAccount();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_wewifi_member, "method 'member'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.member();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_wewifl_money, "method 'money'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.money();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.text_wewifl_recharge, "method 'recharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.recharge();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_wewifl_networking, "method 'networking'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.networking();
      }
    });
  }

  /**
   * Listeners set in bind stay on their views. Only the field references are cleared, so the
   * target no longer holds onto its view tree.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mFrameLayout = null;
    target.mTVMemberhint = null;
    target.mTVMoney = null;
    target.mTVMember = null;
    target.mLayoutMember = null;
    target.mTVNetworkinghint = null;
  }
}

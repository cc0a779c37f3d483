/*
 * Connects WeFragment's annotated fields and click handlers to the views of a layout through
 * ButterKnife. bind looks up each view by id in the given source, casts it into the matching
 * field, and sets click listeners that call the fragment's handler methods. unbind clears the six
 * fields again. view_account is the only view that is both stored in a field and wired to a
 * handler.
 */
package com.example.administrator.text.Framgnet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.text.R;

public class WeFragment$$ViewBinder<T extends com.example.administrator.text.Framgnet.WeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found in the source, and the quoted text names
    // the field or method in that error.
    view = finder.findRequiredView(source, R.id.image_we_head, "field 'mIVHead'");
    target.mIVHead = finder.castView(view, R.id.image_we_head, "field 'mIVHead'");
    view = finder.findRequiredView(source, R.id.we_unread, "field 'roundImageView'");
    target.roundImageView = finder.castView(view, R.id.we_unread, "field 'roundImageView'");
    view = finder.findRequiredView(source, R.id.text_we_nickname, "field 'mTVNickname'");
    target.mTVNickname = finder.castView(view, R.id.text_we_nickname, "field 'mTVNickname'");
    view = finder.findRequiredView(source, R.id.text_we_nickname1, "field 'mTNickname1'");
    target.mTNickname1 = finder.castView(view, R.id.text_we_nickname1, "field 'mTNickname1'");
    view = finder.findRequiredView(source, R.id.text_wefragment_phone, "field 'mTVPhone'");
    target.mTVPhone = finder.castView(view, R.id.text_wefragment_phone, "field 'mTVPhone'");
    view = finder.findRequiredView(source, R.id.view_account, "field 'mViewLLAccount' and method 'weAccount'");
    target.mViewLLAccount = finder.castView(view, R.id.view_account, "field 'mViewLLAccount'");
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding a click to
    // doClick, which calls the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.weAccount();
      }
    });
    // These views are bound for clicks only and are not kept in fields, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.linear_we_account, "method 'account'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.account();
      }
    });
    view = finder.findRequiredView(source, R.id.view_cooperation, "method 'weCooperation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.weCooperation();
      }
    });
    view = finder.findRequiredView(source, R.id.linear_we_about, "method 'weAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.weAbout();
      }
    });
    view = finder.findRequiredView(source, R.id.linear_we_journal, "method 'Journal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Journal();
      }
    });
    view = finder.findRequiredView(source, R.id.linear_we_share, "method 'share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.share();
      }
    });
  }

  /**
   * Only the fields are nulled, so the listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mIVHead = null;
    target.roundImageView = null;
    target.mTVNickname = null;
    target.mTNickname1 = null;
    target.mTVPhone = null;
    target.mViewLLAccount = null;
  }
}

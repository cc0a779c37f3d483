/*
 * Binds VideoMonitorActivity's frame layout, its two RecyclerViews and a LinearLayout field to
 * their view ids. That same LinearLayout is also the button that calls Reture through a debounced
 * click listener. unbind sets all four fields to null and leaves the listener on the view.
 */
package com.example.administrator.text;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class VideoMonitorActivity$$ViewBinder<T extends com.example.administrator.text.VideoMonitorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frame_video_monitor, "field 'mFrameLayout'");
    target.mFrameLayout = finder.<FrameLayout>castView(view, R.id.frame_video_monitor, "field 'mFrameLayout'");
    // One lookup serves both the field and the method: the view is found once and reused for the
    // listener. The description names both so a failure message identifies either use.
    view = finder.findRequiredView(source, R.id.image_video_account, "field 'mImageView' and method 'Reture'");
    // The view with id image_video_account is cast to LinearLayout, so it must be a LinearLayout
    // in the layout or binding fails.
    target.mImageView = finder.<LinearLayout>castView(view, R.id.image_video_account, "field 'mImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.Reture();
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_video1, "field 'mRVVideo1'");
    target.mRVVideo1 = finder.<RecyclerView>castView(view, R.id.recycler_video1, "field 'mRVVideo1'");
    view = finder.findRequiredView(source, R.id.recycler_video2, "field 'mRVVideo2'");
    target.mRVVideo2 = finder.<RecyclerView>castView(view, R.id.recycler_video2, "field 'mRVVideo2'");
  }

  @Override public void unbind(T target) {
    target.mFrameLayout = null;
    target.mImageView = null;
    target.mRVVideo1 = null;
    target.mRVVideo2 = null;
  }
}

/*
 * Plays a GIF decoded into a Movie, with frames driven by uptime. Each draw takes the position as
 * the elapsed time modulo the movie duration. While playing and visible, it schedules the next
 * frame. Pausing freezes that position, and resuming moves the start time back so playback goes on
 * from the same frame.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放gif图的View
 */
public class GifView extends View {

    private Movie mMovie;
    private long mMovieStart;       //开始播放的时间
    private int mCurrentTime;       //暂停时播放到的位置
    private boolean mPaused;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie不能硬件加速绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置要显示的gif图的ID
     */
    public void setMovieResource(int movieResId) {
        mMovie = Movie.decodeStream(getResources().openRawResource(movieResId));
        // Zero marks the start as unset, so the next draw plays from the first frame.
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 设置暂停或者继续播放
     */
    public void setPaused(boolean paused) {
        if (mPaused && !paused) {
            // Back-dating the start by the frozen position resumes on the same frame: paused at
            // 300 ms and resumed at uptime 5000, the start becomes 4700.
            mMovieStart = SystemClock.uptimeMillis() - mCurrentTime;
        }
        mPaused = paused;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Sizes to the movie's own pixel size, limited by the parent's measure specs.
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                    resolveSize(mMovie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        if (!mPaused) {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            // A zero duration is treated as 1000 ms so the modulo never divides by zero.
            int duration = mMovie.duration() == 0 ? 1000 : mMovie.duration();
            mCurrentTime = (int) ((now - mMovieStart) % duration);
        }
        mMovie.setTime(mCurrentTime);
        mMovie.draw(canvas, 0, 0);
        // Frames are requested again only while playing and visible, so a paused or hidden view
        // stops redrawing.
        if (!mPaused && getVisibility() == View.VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}

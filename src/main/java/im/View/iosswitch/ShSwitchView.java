/*
 * Draws a two-state switch as a rounded track with a circular knob, and toggles it on click.
 * performClick flips the state through setOn, which redraws, then tells the listener the new
 * state. Calling setOn directly only redraws. onMeasure asks for 51 by 31 dp unless the parent
 * fixes the size.
 */
package im.View.iosswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS风格的开关：点击切换并通知监听者；setOn只改变显示，不通知
 */
public class ShSwitchView extends View {

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFD5D5D5;
    private static final int COLOR_KNOB = 0xFFFFFFFF;

    private boolean mOn;
    private OnSwitchStateChangeListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets taps reach performClick through the standard click handling.
        setClickable(true);
    }

    public void setOn(boolean on) {
        mOn = on;
        invalidate();
    }

    public boolean isOn() {
        return mOn;
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // super runs any OnClickListener first, so during that listener isOn still returns the old
        // state.
        super.performClick();
        setOn(!mOn);
        if (mListener != null) {
            mListener.onSwitchStateChange(mOn);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // At density 2 this asks for 102 by 62 px. resolveSize keeps an exact parent size and caps
        // the request at an at-most limit.
        setMeasuredDimension(resolveSize((int) (51 * d), widthMeasureSpec),
                resolveSize((int) (31 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height serves as both the track's corner radius and the knob's base radius,
        // which gives a pill shape.
        float r = h / 2;
        mPaint.setColor(mOn ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(COLOR_KNOB);
        // The knob centre sits one radius in from the right end when on and from the left end when
        // off.
        float cx = mOn ? w - r : r;
        // The radius is shrunk by h/16 to leave a margin: for h = 62 the knob radius is 31 - 3.875
        // = 27.125.
        canvas.drawCircle(cx, r, r - h / 16, mPaint);
    }

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }
}

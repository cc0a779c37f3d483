/*
 * Draws a vertical list of strings centred on a selected index and offset by the current drag
 * distance. Text size and opacity fall off with distance from the middle. Dragging adds to the
 * offset and moves the selection one row each time the offset passes half a row height, so the
 * offset mostly stays within half a row. Lifting the finger resets the offset and reports the
 * selected string.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚动选择器：上下拖动选择一行，选中行居中放大，松手时回调选中的文字
 */
public class PickerView extends View {

    private ArrayList<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMaxTextSize = 40;
    private float mMinTextSize = 20;
    /** 手指拖动的距离 */
    private float mMoveLen;
    private float mLastDownY;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(ArrayList<String> datas) {
        mDataList = datas;
        // Starts at the middle row: 5 items select index 2, and 4 items also select index 2.
        mCurrentSelected = datas.size() / 2;
        invalidate();
    }

    /**
     * 选中第 selected 行并回调
     */
    public void setSelected(int selected) {
        mCurrentSelected = selected;
        mMoveLen = 0;
        invalidate();
        performSelect();
    }

    private void performSelect() {
        // The size check skips the callback for an empty list or an index past the end.
        if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    private float getItemHeight() {
        // Row height is 1.6 times the largest text size, so it follows the view height set in
        // onSizeChanged.
        return mMaxTextSize * 1.6f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes follow the view height: at 700 px, the selected text is 100 px, the smallest is 50
        // px and a row is 160 px tall.
        mMaxTextSize = h / 7f;
        mMinTextSize = mMaxTextSize / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mDataList.size(); i++) {
            // Distance of row i from the centre line in pixels, including the drag offset.
            float distance = (i - mCurrentSelected) * getItemHeight() + mMoveLen;
            // Ratio is 1 at the centre and 0 at half the view height or beyond, and those rows are
            // skipped; at 700 px high, a row 175 px away gets 0.5.
            float ratio = Math.max(0, 1 - Math.abs(distance) / (getHeight() / 2f));
            if (ratio == 0) {
                continue;
            }
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * ratio);
            mPaint.setColor(i == mCurrentSelected ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            // Opacity follows the ratio but never drops below 20 percent, so edge rows that are
            // drawn stay faint instead of vanishing; a ratio of 0.5 gives alpha 127.
            mPaint.setAlpha((int) (255 * Math.max(0.2f, ratio)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of bottom plus top centres the glyphs vertically on the row's
            // position.
            float baseline = getHeight() / 2f + distance - (fm.bottom + fm.top) / 2;
            String text = mDataList.get(i);
            canvas.drawText(text, (getWidth() - mPaint.measureText(text)) / 2, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds only the movement since the last event, because mLastDownY is updated on
                // each move.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                float item = getItemHeight();
                // Dragging down past half a row selects the previous item and takes one row off
                // the offset; with 160 px rows, an offset of 90 becomes -70. At index 0 the offset
                // can keep growing.
                while (mMoveLen > item / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= item;
                }
                // Dragging up works the same way in the other direction and stops at the last
                // index.
                while (mMoveLen < -item / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += item;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release sets the offset back to zero and reports the current selection.
                setSelected(mCurrentSelected);
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}

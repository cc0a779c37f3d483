/*
 * Adds a fixed gap after each RecyclerView item and paints it. getItemOffsets reserves the space,
 * and onDraw fills that same strip with the colour. Both pick the axis from the orientation given
 * at construction.
 */
package util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目间隔，间隔用指定颜色填充
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mOrientation;
    private int mSpace;
    private Paint mPaint;

    /**
     * @param orientation LinearLayoutManager.VERTICAL 或 HORIZONTAL
     * @param space       间隔（像素）
     * @param colorRes    间隔颜色
     */
    public SpaceItemDecoration(Context context, int orientation, int space, int colorRes) {
        mOrientation = orientation;
        mSpace = space;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than VERTICAL is treated as horizontal; the gap goes below or to the
        // right of every item, the last one included.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSpace);
        } else {
            outRect.set(0, 0, mSpace, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw runs before the children draw, so the strips sit beneath the items; only children
        // currently laid out are visited.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts below the child's bottom margin so the strip lines up with the reserved
                // offset, and spans the parent's width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSpace, mPaint);
            } else {
                // Mirror of the vertical case: the strip starts past the right margin and spans
                // the parent's height inside its padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mSpace, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}

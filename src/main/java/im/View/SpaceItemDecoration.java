/*
 * Adds fixed spacing to RecyclerView items by reporting extra insets for each one.
 */
package im.View;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView条目间距：每个条目之后留出space像素
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right and bottom get the space: with space 8, every item, the last included,
        // gets 8px to its right and 8px below.
        outRect.set(0, 0, mSpace, mSpace);
    }
}

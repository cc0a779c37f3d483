/*
 * A LinearLayout that adds nothing beyond the constructor used when inflating from XML.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * “我”页面中可点击的一行
 */
public class ViewLinearLayout extends LinearLayout {

    public ViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

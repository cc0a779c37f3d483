/*
 * Inflates a row layout into itself and fills its title from the weLinearTitle attribute. It has
 * setters for the content text and for the visibility of a round indicator. A click anywhere on
 * the row goes to the single registered item listener, if one is set.
 */
package view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.text.R;

/**
 * 个人信息的一行：左边名称（属性 weLinearTitle），右边内容，未设置时显示红点
 */
public class WeLinearLayout extends LinearLayout {

    private TextView mTVContent;
    private RoundImageView mRoundImageView;
    private OnWeLinearItemClickListener mOnWeLinearItemClickListener;

    public WeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.we_linear_layout, this, true);
        TextView title = (TextView) findViewById(R.id.text_welinear_title);
        mTVContent = (TextView) findViewById(R.id.text_welinear_content);
        mRoundImageView = (RoundImageView) findViewById(R.id.round_welinear_state);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WeLinearLayout);
        // A missing attribute gives a null string, which leaves the title empty.
        title.setText(array.getString(R.styleable.WeLinearLayout_weLinearTitle));
        // The typed array has to be recycled after reading.
        array.recycle();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnWeLinearItemClickListener != null) {
                    mOnWeLinearItemClickListener.onItemClick();
                }
            }
        });
    }

    /**
     * 点击整行的回调
     */
    public interface OnWeLinearItemClickListener {
        void onItemClick();
    }

    public void setOnWeLinearClickListener(OnWeLinearItemClickListener listener) {
        mOnWeLinearItemClickListener = listener;
    }

    /**
     * 设置右边显示的内容
     */
    public void setTextViewlefg(String content) {
        mTVContent.setText(content);
    }

    /**
     * true 显示未设置的红点
     */
    public void setRoundIVState(boolean state) {
        // GONE rather than INVISIBLE, so a hidden dot takes no space in the row.
        mRoundImageView.setVisibility(state ? View.VISIBLE : View.GONE);
    }
}

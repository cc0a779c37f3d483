/*
 * Binds a list of group members to rows that each show an avatar, a display name and an optional
 * button which slides the row sideways to reveal a hidden action area. getView inflates or reuses
 * a row through the ViewHolder tag and then sizes the visible part to the screen width. It wires
 * the reveal button, and passes taps on the revealed area to the listener registered with
 * setListener. The list passed to the constructor is read directly on every call, so the caller
 * owns it and must call notifyDataSetChanged after changing it.
 */
package im.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.text.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.bean.GroupMemberBean;
import im.utils.UserInfoUtil;

import java.util.ArrayList;

import util.HomeUtil;

public class SetGroupManagerAdapter extends BaseAdapter {
    private ArrayList<GroupMemberBean> mDatas;
    private Activity mActivity;

    public SetGroupManagerAdapter(Activity activity, ArrayList<GroupMemberBean> datas) {
        mDatas = datas;
        mActivity = activity;

    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list itself is null; any other position goes straight to the
        // list.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // New rows are inflated once and then reused; the holder stored as the tag lets later
            // calls skip the findViewById lookups.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.im_item_set_group_manager_list, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.hideItem = (LinearLayout) convertView.findViewById(R.id.im_ll_hide_item);
            viewHolder.ordinaryItem = (LinearLayout) convertView.findViewById(R.id.im_ll_ordinary_item);
            viewHolder.root = (LinearLayout) convertView.findViewById(R.id.im_ll_root2);

            viewHolder.showDeleteClick = (ImageView) convertView.findViewById(R.id.im_iv_show_delete_click);
            viewHolder.userNickName = (TextView) convertView.findViewById(R.id.im_tv_user_nickname3);
            viewHolder.userHead = (ImageView) convertView.findViewById(R.id.im_iv_user_head3);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GroupMemberBean gmb = mDatas.get(position);

        // UNSPECIFIED specs let root and hideItem report their natural size, which is needed
        // before their widths and heights are read.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        WindowManager wm = (WindowManager) mActivity.getSystemService(Activity.WINDOW_SERVICE);
        int ordinaryW = wm.getDefaultDisplay().getWidth();
        viewHolder.root.measure(w, h);
        int ordinaryH = viewHolder.root.getMeasuredHeight();
        // The visible item gets the full display width and the root's natural height. This pushes
        // hideItem past the screen edge until the root is shifted.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ordinaryW, ordinaryH);
        viewHolder.ordinaryItem.setLayoutParams(params);
        viewHolder.hideItem.measure(w, h);
        // The hidden area's natural width is the distance the row must shift to reveal it, for
        // example 120 px shifts the row by -120 px.
        final int hideW = viewHolder.hideItem.getMeasuredWidth();

        final ViewHolder holder = viewHolder;
        viewHolder.showDeleteClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Negative left padding on the root moves all its children left by hideW, bringing
                // hideItem onto the screen.
                holder.root.setPadding(-hideW, 0, 0, 0);
            }
        });
        // Reset on every bind, because a recycled row may still carry the -hideW padding from the
        // member it showed before.
        viewHolder.root.setPadding(0, 0, 0, 0);
        viewHolder.hideItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the member and position bound here; setListener must have been called
                // before the row can be tapped.
                listener.onClick(gmb, position);
            }
        });
        // A status of 0 hides the reveal button, so that row can never be shifted; any other value
        // shows it.
        if (gmb.getChooiseStatue() == 0) {
            viewHolder.showDeleteClick.setVisibility(View.GONE);
        } else {
            viewHolder.showDeleteClick.setVisibility(View.VISIBLE);
        }
        DisplayImageOptions op = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, R.mipmap.ic_launcher);
        ImageLoader.getInstance().displayImage(gmb.getHeadurl(), viewHolder.userHead, op);
        viewHolder.userNickName.setText(UserInfoUtil.getInstance(mActivity).analyzeName(gmb));

        return convertView;

    }

    /**
     * Receives taps on the revealed area of a row; set from outside through setListener.
     */
    private CancelGroupManagerClickListener listener;

    public void setListener(CancelGroupManagerClickListener listener) {
        this.listener = listener;
    }

    public interface CancelGroupManagerClickListener {
        void onClick(GroupMemberBean gmb, int position);
    }

    private class ViewHolder {
        private LinearLayout hideItem;
        private LinearLayout ordinaryItem;

        private LinearLayout root;

        private ImageView showDeleteClick;
        private ImageView userHead;
        private TextView userNickName;

    }
}

/*
 * Fills a horizontal RecyclerView with a group's members as head-and-name cells, taking the list
 * from the GroupBean at construction. An entry whose userid is -1 is drawn as an add button
 * instead of a member. Every cell, the add cell included, passes taps to the optional
 * GroupHeadOnClickListener with its GroupMemberBean. The listener tells the two cases apart by
 * userid.
 */
package im.control.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.text.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.bean.GroupBean;
import im.bean.GroupMemberBean;
import im.utils.UserInfoUtil;

import java.util.List;

import util.HomeUtil;

/**
 * 群资料--横向的群成员头像条，userid为-1的条目是添加(邀请)按钮
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ViewHolder> {

    private Activity mActivity;
    private List<GroupMemberBean> mDatas;
    private GroupHeadOnClickListener mListener;

    public GroupMemberAdapter(Activity activity, GroupBean gb) {
        mActivity = activity;
        // The member list is taken from gb once, here.
        mDatas = gb.getMemberList();
    }

    public void setGroupHeadOnClickListener(GroupHeadOnClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the RecyclerView add the cell
        // itself while the layout params still apply.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.im_item_group_member_head, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GroupMemberBean gmb = mDatas.get(position);
        // The userid -1 marks the add entry: it shows a fixed icon and label and loads no image.
        if (-1 == gmb.getUserid()) {
            holder.head.setImageResource(R.mipmap.im_add_member);
            holder.name.setText(mActivity.getString(R.string.im_add_member));
        } else {
            DisplayImageOptions op = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, R.mipmap.ic_launcher);
            ImageLoader.getInstance().displayImage(gmb.getHeadurl(), holder.head, op);
            // The shown name comes from UserInfoUtil.analyzeName rather than straight from the
            // member's nickname.
            holder.name.setText(UserInfoUtil.getInstance(mActivity).analyzeName(gmb));
        }
        // The click handler is set on every bind, so a recycled cell reports the member it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (mListener != null) {
                    mListener.onClick(gmb);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView head;
        private TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.im_iv_member_head);
            name = (TextView) itemView.findViewById(R.id.im_tv_member_name);
        }
    }

    public interface GroupHeadOnClickListener {
        void onClick(GroupMemberBean bean);
    }
}

/*
 * Drives an expandable group member list. Each group entry is a GroupMemberListBean whose header
 * shows its identity label with a member count, and its children are the GroupMemberBean rows
 * under it. Each child row shows a head image, a name, an owner or manager badge, a marker for the
 * logged-in user, and a choose icon. The icon's visibility depends on the section's statue and on
 * who the member is, and its image depends on the member's chooise status. The logged-in user id
 * is read from ImSPDatasUtil on every child bind and compared with each member's userid.
 */
package im.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.text.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.bean.GroupMemberBean;
import im.bean.GroupMemberListBean;
import im.data.sp.ImSPDatasUtil;
import im.utils.UserInfoUtil;

import java.util.ArrayList;

import util.HomeUtil;

/**
 * 群聊天--群成员列表
 */
public class GroupMemberListAdapter extends BaseExpandableListAdapter {

    private Activity mActivity;
    private ArrayList<GroupMemberListBean> mDatas;
    private int mGroupid;

    public GroupMemberListAdapter(Activity activity, ArrayList<GroupMemberListBean> datas, int groupid) {
        mActivity = activity;
        mDatas = datas;
        this.mGroupid = groupid;
    }


    @Override
    public int getGroupCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads as mDatas != null ? (list == null ? 0 : size) : 0, so a null outer list or a null
        // member list in that entry both count as zero children.
        return mDatas != null ? (mDatas.get(groupPosition).getGroupMemberBeanList() == null) ? 0 :
                mDatas.get(groupPosition).getGroupMemberBeanList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas == null ? null : mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Same null handling as getChildrenCount; an out-of-range index on a non-null member list
        // throws instead of returning null.
        return mDatas == null ? null : mDatas.get(groupPosition).getGroupMemberBeanList() == null ? null :
                mDatas.get(groupPosition).getGroupMemberBeanList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they repeat across groups; hasStableIds
        // returning false keeps the list view from relying on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.im_item_group_member_list_group, null);
            holder = new GroupViewHolder();
            convertView.setTag(holder);
            holder.title = (TextView) convertView.findViewById(R.id.im_tv_group_member_num1);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Unlike getChildrenCount, this assumes the entry's member list is non-null.
        GroupMemberListBean gmlb = mDatas.get(groupPosition);
        ArrayList<GroupMemberBean> gmbL = gmlb.getGroupMemberBeanList();
        // Example: with 3 members and an identity label L, the header reads L followed by "(",
        // "3", the im_man text and ")".
        String num = gmbL.size() + mActivity.getResources().getString(R.string.im_man);
        holder.title.setText(gmlb.getIdentity() + "(" + num + ")");
        // An empty section is hidden with GONE but still takes a group position; the VISIBLE
        // branch restores a recycled header that was hidden before.
        if (mDatas.get(groupPosition).getGroupMemberBeanList().size() == 0) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.im_item_group_member_list_child, null);
            holder = new ChildViewHolder();
            convertView.setTag(holder);
            holder.userHead = (ImageView) convertView.findViewById(R.id.im_iv_user_head1);
            holder.identityOwner = (LinearLayout) convertView.findViewById(R.id.im_ll_group_owner);
            holder.identityManager = (LinearLayout) convertView.findViewById(R.id.im_ll_manager1);
            holder.userNickName = (TextView) convertView.findViewById(R.id.im_tv_user_nickname1);
            holder.me = (TextView) convertView.findViewById(R.id.im_tv_me);
            holder.mChooise = (ImageView) convertView.findViewById(R.id.im_iv_chooise1);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        GroupMemberBean gmb = mDatas.get(groupPosition).getGroupMemberBeanList().get(childPosition);
        int identity = gmb.getIdentity();
        int userid = gmb.getUserid();
        // Integer.parseInt throws NumberFormatException if the stored value is not a decimal
        // integer, and the value is read again for every child row.
        int loginId = Integer.parseInt(ImSPDatasUtil.getInstance().getLocalUserid(mActivity));
        String headurl = gmb.getHeadurl();
        String username = UserInfoUtil.getInstance(mActivity).analyzeName(gmb);
        DisplayImageOptions op = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, R.mipmap.ic_launcher);
        ImageLoader.getInstance().displayImage(headurl, holder.userHead, op);
        holder.userNickName.setText(username);
        // 0: owner, 1: manager
        if (identity == 0) {
            holder.identityOwner.setVisibility(View.VISIBLE);
            holder.identityManager.setVisibility(View.GONE);
        } else if (1 == identity) {
            holder.identityManager.setVisibility(View.VISIBLE);
            holder.identityOwner.setVisibility(View.GONE);
        } else {
            holder.identityManager.setVisibility(View.GONE);
            holder.identityOwner.setVisibility(View.GONE);
        }
        // Marks only the row whose userid equals the logged-in id, matching the plain int values.
        if (userid == loginId) {
            holder.me.setVisibility(View.VISIBLE);
        } else {
            holder.me.setVisibility(View.GONE);
        }
        // Example: the logged-in user and the owner (identity 0) never get a choose icon; any
        // other member gets it only when the section's statue is not 0.
        if (userid == loginId || gmb.getIdentity() == 0) {
            holder.mChooise.setVisibility(View.GONE);
        } else {
            if (mDatas.get(groupPosition).getStatue() == 0) {//不可选
                holder.mChooise.setVisibility(View.GONE);
            } else {
                holder.mChooise.setVisibility(View.VISIBLE);
            }
        }
        // The image is set even while the icon is hidden, so it is already correct when the same
        // row becomes choosable.
        if (gmb.getChooiseStatue() == 0) {
            holder.mChooise.setImageResource(R.mipmap.ic_launcher);
        } else {
            holder.mChooise.setImageResource(R.mipmap.aa);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows accept clicks, which lets the screen react to member taps.
        return true;
    }

    private class GroupViewHolder {
        private TextView title;
    }

    /**
     * Caches every child-row view that getChildView updates on each bind.
     */
    private class ChildViewHolder {
        private ImageView userHead;
        private LinearLayout identityOwner;
        private LinearLayout identityManager;
        private TextView userNickName;
        private TextView me;
        private ImageView mChooise;
    }
}

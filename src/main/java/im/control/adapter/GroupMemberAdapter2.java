/*
 * Shows group members as rows with a head image and a display name, taking the member list from a
 * GroupBean. The list reference is read once in the constructor. If the GroupBean later holds a
 * different list, the adapter keeps the old one, while edits made inside that original list still
 * show after a refresh. Rows are inflated once and then recycled through a ViewHolder kept in the
 * view's tag.
 */
package im.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class GroupMemberAdapter2 extends BaseAdapter {

    private Activity mActivity;
    private List<GroupMemberBean> mDatas;
    private int mPosition;

    /**
     * gb must be non-null, but its member list may be null, which gives an adapter with zero rows.
     */
    public GroupMemberAdapter2(Activity activity, GroupBean gb) {
        mActivity = activity;
        mDatas = gb.getMemberList();
    }


    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; on a non-null list, an out-of-range position throws from
        // List.get.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and look up views only for a new row; a recycled row brings its holder in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.im_item_group_member2, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.userHead = (ImageView) convertView.findViewById(R.id.iigmember2_user_head);
            holder.userName = (TextView) convertView.findViewById(R.id.iigmember2_user_name);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name shown comes from UserInfoUtil.analyzeName, not from a raw field of the bean.
        GroupMemberBean gmb = mDatas.get(position);
        DisplayImageOptions op = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, R.mipmap.ic_launcher);
        ImageLoader.getInstance().displayImage(gmb.getHeadurl(), holder.userHead, op);
        holder.userName.setText(UserInfoUtil.getInstance(mActivity).analyzeName(gmb));
        return convertView;
    }

    /**
     * Holds the two views each row needs so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView userHead;
        TextView userName;
    }
}

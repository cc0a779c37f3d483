/*
 * Backs a list of group members for the group owner's management screen. Each row is inflated once
 * and its three views are cached in a ViewHolder stored in the view's tag. On every bind the row
 * loads the member's head image through the shared ImageLoader and sets the name from
 * UserInfoUtil. Only identity 0 gets the owner label. The constructor keeps the caller's list by
 * reference, so changes to that list appear on the next refresh.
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

import im.bean.GroupMemberBean;
import im.utils.UserInfoUtil;

import java.util.ArrayList;

import util.HomeUtil;

/**
 * 群管理--群主
 */
public class GroupManagerAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Held by reference and may be null, in which case getCount reports zero rows and getItem
     * returns null.
     */
    private ArrayList<GroupMemberBean> mDatas;


    public GroupManagerAdapter(Activity activity, ArrayList<GroupMemberBean> datas) {
        this.mActivity = activity;
        this.mDatas = datas;
    }


    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // On a non-null list, a position outside 0..size-1 throws from ArrayList.get rather than
        // returning null.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so a member's id shifts whenever rows before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled convertView already carries its ViewHolder in the tag, so the findViewById
        // lookups run only when a fresh row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.im_item_group_manager, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.userHead = (ImageView) convertView.findViewById(R.id.iigmanager_tv_user_head);
            holder.userName = (TextView) convertView.findViewById(R.id.iigmanager_tv_user_name);
            holder.userIdentity = (TextView) convertView.findViewById(R.id.iigmanager_tv_identity);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Unlike getItem, this does not check for a null list; the list view asks only for
        // positions below getCount, which is zero when the list is null.
        GroupMemberBean gmb = mDatas.get(position);
        DisplayImageOptions op = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, R.mipmap.ic_launcher);
        ImageLoader.getInstance().displayImage(gmb.getHeadurl(), holder.userHead, op);
        holder.userName.setText(UserInfoUtil.getInstance(mActivity).analyzeName(gmb));
        int identity = gmb.getIdentity();
        // 0: group owner
        if (identity == 0) {
            holder.userIdentity.setText(mActivity.getString(R.string.im_group_owne));
        } else {
            // Clearing the text is required because a recycled row may still show the owner label
            // from a member it displayed earlier.
            holder.userIdentity.setText("");
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row does not search the view tree
     * again.
     */
    private class ViewHolder {
        private ImageView userHead;
        private TextView userName;
        private TextView userIdentity;
    }
}

/*
 * Shows group members as rows with a head image and a display name, using the same row layout and
 * view ids as GroupMemberAdapter2. It takes the member list directly from the caller and keeps it
 * by reference. Rows are inflated once and then rebound through a ViewHolder kept in the view's
 * tag.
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

public class GroupMemberAdapter3 extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<GroupMemberBean> mDatas;
    private int mPosition;

    /**
     * datas may be null, which yields zero rows, and it is kept by reference, so later edits to it
     * show after a refresh.
     */
    public GroupMemberAdapter3(Activity activity, ArrayList<GroupMemberBean> datas) {
        mActivity = activity;
        mDatas = datas;
    }


    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; on a non-null list, an out-of-range position throws from
        // ArrayList.get.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row pays for inflation and findViewById; a recycled row brings its holder in
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.im_item_group_member2, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.userHead = (ImageView) convertView.findViewById(R.id.iigmember2_user_head);
            holder.userName = (TextView) convertView.findViewById(R.id.iigmember2_user_name);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Does not check for a null list; this is reached only for positions below getCount, which
        // is zero for a null list.
        GroupMemberBean gmb = mDatas.get(position);
        DisplayImageOptions op = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, R.mipmap.ic_launcher);
        ImageLoader.getInstance().displayImage(gmb.getHeadurl(), holder.userHead, op);
        holder.userName.setText(UserInfoUtil.getInstance(mActivity).analyzeName(gmb));
        return convertView;
    }

    /**
     * Caches the row's image and name views for reuse when the row is recycled.
     */
    private class ViewHolder {
        ImageView userHead;
        TextView userName;
    }
}

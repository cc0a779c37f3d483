/*
 * Binds user entries to rows showing avatar and nickname. It holds the caller's list by reference,
 * so callers clear and refill that list and then call notifyDataSetChanged. The new-friends and
 * search pages in this document both use it this way.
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

import im.server.response.UserInfoListBean;

import java.util.List;

import util.HomeUtil;

/**
 * 联系人--好友列表
 */
public class FriendsListAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<UserInfoListBean.UserinfoBean> mDatas;

    public FriendsListAdapter(Activity activity, List<UserInfoListBean.UserinfoBean> datas) {
        mActivity = activity;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for new rows. Recycled rows reuse the holder kept
        // in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.im_item_friend, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.head = (ImageView) convertView.findViewById(R.id.im_iv_friend_head);
            holder.name = (TextView) convertView.findViewById(R.id.im_tv_friend_name);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfoListBean.UserinfoBean bean = mDatas.get(position);
        // The avatar is loaded through ImageLoader with options whose placeholder is the launcher
        // icon.
        DisplayImageOptions op = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, R.mipmap.ic_launcher);
        ImageLoader.getInstance().displayImage(bean.getHeadurl(), holder.head, op);
        holder.name.setText(bean.getNickname());
        return convertView;
    }

    private class ViewHolder {
        private ImageView head;
        private TextView name;
    }
}

/*
 * Shows group search results. Each row shows the group's head image, name, introduction and member
 * count. When a group's introduction is empty, a placeholder string takes its place. The result
 * list is kept by reference from the constructor, and row views are recycled through a ViewHolder
 * stored in each view's tag.
 */
package im.control.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.text.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.bean.GroupBean;

import java.util.ArrayList;

import util.HomeUtil;

/**
 * 群—搜索群结果
 */
public class SearchGroupResultAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * May be null, which gives zero rows; kept by reference, so edits to the caller's list show on
     * refresh.
     */
    private ArrayList<GroupBean> mDatas;

    public SearchGroupResultAdapter(Activity activity, ArrayList<GroupBean> data) {
        this.mActivity = activity;
        this.mDatas = data;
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
        // Inflation and view lookups happen only for a new row; a recycled row reuses its cached
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.im_item_search_group_result, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.groupHead = (ImageView) convertView.findViewById(R.id.iisgs_group_head);
            holder.groupName = (TextView) convertView.findViewById(R.id.iisgs_groupname);
            holder.groupIntroduce = (TextView) convertView.findViewById(R.id.iisgs_group_introduce);
            holder.line = (LinearLayout) convertView.findViewById(R.id.iisgs_custom_line);
            holder.groupMemberNum = (TextView) convertView.findViewById(R.id.im_tv_group_member_num3);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Not null-checked, since the list view asks only for positions below getCount.
        GroupBean groupBean = mDatas.get(position);
        String groupIntroduce = groupBean.getGroupIntroduce();
        DisplayImageOptions op = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, R.mipmap.ic_launcher);
        ImageLoader.getInstance().displayImage(groupBean.getGroupHeadurl(), holder.groupHead, op);
        holder.groupName.setText(groupBean.getGroupname());
        // TextUtils.isEmpty treats null and "" alike, so both show the placeholder introduction.
        if (TextUtils.isEmpty(groupIntroduce)) {
            holder.groupIntroduce.setText(mActivity.getString(R.string.im_group_introduce_content3));
        } else {
            holder.groupIntroduce.setText(groupBean.getGroupIntroduce());
        }
        // Converting first matters if the count is an int, because TextView.setText(int) treats
        // its argument as a string resource id.
        String memberNum = String.valueOf(groupBean.getGroupMemberNum());
        holder.groupMemberNum.setText(memberNum);
        return convertView;
    }

    /**
     * Caches the result row's views; line is looked up with the others but not changed during
     * binding.
     */
    private class ViewHolder {
        private ImageView groupHead;
        private TextView groupName;
        private TextView groupIntroduce;
        private LinearLayout line;
        private TextView groupMemberNum;
    }
}

/*
 * Binds conversations to list rows showing avatar, nickname, a type label and the last message
 * time. The caller's list is kept by reference, so the caller changes it and then notifies the
 * adapter. Rows are recycled through a ViewHolder stored in each view's tag.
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

import im.bean.AltairIMConversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import util.HomeUtil;

/**
 * 会话列表：头像、名称、类型(单聊/群聊/群通知)、最后消息时间
 */
public class ConversationListAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<AltairIMConversation> mDatas;
    /**
     * A single formatter per adapter, used only from getView.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public ConversationListAdapter(Activity activity, ArrayList<AltairIMConversation> datas) {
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
        // The row position serves as the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for new rows. Recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.im_item_conversation, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.head = (ImageView) convertView.findViewById(R.id.im_iv_conversation_head);
            holder.name = (TextView) convertView.findViewById(R.id.im_tv_conversation_name);
            holder.type = (TextView) convertView.findViewById(R.id.im_tv_conversation_type);
            holder.time = (TextView) convertView.findViewById(R.id.im_tv_conversation_time);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AltairIMConversation bean = mDatas.get(position);
        DisplayImageOptions op = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, R.mipmap.ic_launcher);
        ImageLoader.getInstance().displayImage(bean.getHeadurl(), holder.head, op);
        holder.name.setText(bean.getNickname());
        AltairIMConversation.ConversationType type = bean.getType();
        // Any type other than GROUP or GROUPNOTIFY, null included, gets the private-chat label.
        if (type == AltairIMConversation.ConversationType.GROUP) {
            holder.type.setText(mActivity.getString(R.string.im_conversation_group));
        } else if (type == AltairIMConversation.ConversationType.GROUPNOTIFY) {
            holder.type.setText(mActivity.getString(R.string.im_conversation_group_notify));
        } else {
            holder.type.setText(mActivity.getString(R.string.im_conversation_private));
        }
        // A zero time gives an empty label, so a recycled row does not keep an older row's time.
        // Other values are read as epoch milliseconds.
        holder.time.setText(bean.getLastmsgtime() == 0 ? "" : mFormat.format(new Date(bean.getLastmsgtime())));
        return convertView;
    }

    private class ViewHolder {
        private ImageView head;
        private TextView name;
        private TextView type;
        private TextView time;
    }
}

/*
 * Lists group notifications. Each row shows the sender's head image and nickname, a content line,
 * and either an agree button or a status text, chosen by the notification's statue code. A tap on
 * the agree button is passed out through AgreeListener with the row position and the statue
 * captured at bind time, so the caller decides how to act and updates the list. The listener is
 * read when the button is clicked, not when the row is bound, so it can be set after the adapter
 * is attached.
 */
package im.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.text.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.bean.GroupNotifiBean;

import java.util.ArrayList;

import util.HomeUtil;

/**
 * 群聊天—群通知
 */
public class GroupNotifiAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<GroupNotifiBean> mDatas;
    /**
     * Receives agree clicks; set through setAgreeListener.
     */
    private AgreeListener agreeListener;

    public GroupNotifiAdapter(Activity activity, ArrayList<GroupNotifiBean> list) {
        mActivity = activity;
        mDatas = list;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row pays for inflation and the five view lookups; a recycled row brings its
        // holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.im_item_group_notifi, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.head = (ImageView) convertView.findViewById(R.id.im_iv_user_head4);
            holder.name = (TextView) convertView.findViewById(R.id.im_tv_name);
            holder.content = (TextView) convertView.findViewById(R.id.im_tv_content);
            holder.agree = (Button) convertView.findViewById(R.id.im_bt_agree);
            holder.statue = (TextView) convertView.findViewById(R.id.im_tv_statue);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupNotifiBean bean = mDatas.get(position);
        String userheadurl = bean.getSendHeadUrl();
        String username = bean.getSendNickName();
        // Declared final so the click listener below can capture it; a later change to the bean
        // reaches the listener only after the row is bound again.
        final int statue = bean.getStatue();
        String groupName = bean.getGroupName();
        DisplayImageOptions op = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, R.mipmap.ic_launcher);
        // Stays null for statue -1, 3 and 5, and TextView.setText(null) then shows an empty
        // content line.
        String content = null;
        // Codes 1 and 4 show the agree button, with invitation text or join-application text;
        // codes 2 and 5 show a status text instead; -1 hides both.
        if (-1 == statue) {
            holder.agree.setVisibility(View.GONE);
            holder.statue.setVisibility(View.GONE);
        } else if (1 == statue) {
            holder.agree.setVisibility(View.VISIBLE);
            holder.statue.setVisibility(View.GONE);
            content = mActivity.getString(R.string.im_invite) + "  " + groupName;
        } else if (2 == statue) {
            holder.agree.setVisibility(View.GONE);
            holder.statue.setVisibility(View.VISIBLE);
            holder.statue.setText(mActivity.getString(R.string.im_joined));
            content = mActivity.getString(R.string.im_invite) + "  " + groupName;
        } else if (3 == statue) {
            holder.agree.setVisibility(View.GONE);
            holder.statue.setVisibility(View.GONE);
            holder.statue.setText(mActivity.getString(R.string.im_refused));
        } else if (4 == statue) {
            holder.agree.setVisibility(View.VISIBLE);
            holder.statue.setVisibility(View.GONE);
            content = mActivity.getString(R.string.im_apply_for_join) + "  " + groupName;
        } else if (5 == statue) {
            holder.agree.setVisibility(View.GONE);
            holder.statue.setVisibility(View.VISIBLE);
            holder.statue.setText(mActivity.getString(R.string.im_agreed));
        }
        holder.name.setText(username);
        holder.content.setText(content);
        ImageLoader.getInstance().displayImage(userheadurl, holder.head, op);
        // A new listener is attached on every bind and replaces the one from the row's previous
        // use, so a recycled button reports its current position and statue.
        holder.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeListener.onClick(position, statue);
            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier listener; every row's button calls whichever listener is set at click
     * time.
     */
    public void setAgreeListener(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    /**
     * Callback for agree taps, given the row position and the statue code that row was bound with.
     */
    public interface AgreeListener {
        void onClick(int position, int statue);
    }

    private class ViewHolder {
        private ImageView head;
        private TextView name;
        private TextView content;
        private Button agree;
        private TextView statue;
    }
}

/*
 * Lists cameras from one of two lists, chosen once by the type given to the constructor: type 1
 * reads the public list and any other value reads the indoor list. Each row shows a name, and a
 * tap opens the camera's url either in the web page screen or in the video screen, depending on
 * its scheme. getItemCount and onBindViewHolder use the same type test, so only the selected list
 * needs to be non-null.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.text.R;

import entity.VideoMonitor;

import java.util.List;

import util.JumpActivityUtils;

/**
 * 视频监控列表：type 1 显示公共摄像头，type 2 显示室内摄像头
 */
public class VideoMoitorAdapter extends RecyclerView.Adapter<VideoMoitorAdapter.VideoHolder> {

    private Context mContext;
    /**
     * Fixed at construction. A value of 1 selects mCommBeen and anything else selects mIndoorBeen.
     */
    private int mType;
    private List<VideoMonitor.CommBean> mCommBeen;
    private List<VideoMonitor.IndoorBean> mIndoorBeen;

    public VideoMoitorAdapter(Context context, int type, List<VideoMonitor.CommBean> commBeen,
                              List<VideoMonitor.IndoorBean> indoorBeen) {
        mContext = context;
        mType = type;
        mCommBeen = commBeen;
        mIndoorBeen = indoorBeen;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.video_monitor_item, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        // These are final so the click listener can capture this row's values at bind time.
        final String name;
        final String url;
        if (mType == 1) {
            name = mCommBeen.get(position).getName();
            url = mCommBeen.get(position).getUrl();
        } else {
            name = mIndoorBeen.get(position).getName();
            url = mIndoorBeen.get(position).getUrl();
        }
        holder.mTextView.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 网页地址用网页打开，视频流交给播放App
                if (url != null && url.startsWith("http")) {
                    // Any url starting with "http", which includes "https", comes here together
                    // with the camera name.
                    JumpActivityUtils.jumpWebshipoView(mContext, url, name);
                } else {
                    // Null urls also come here, so the video screen gets them as the value under
                    // the key "url".
                    JumpActivityUtils.jumpVideo(mContext, "url", url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Uses the same type test as binding, so the count and the bound rows always come from the
        // same list. For example, type 2 with 3 indoor cameras gives 3, whatever the public list
        // holds.
        List<?> list = mType == 1 ? mCommBeen : mIndoorBeen;
        return list == null ? 0 : list.size();
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        public VideoHolder(View item) {
            super(item);
            mTextView = (TextView) item.findViewById(R.id.text_video_item);
        }
    }
}

/*
 * Binds a list of bound WiFi account entries to rows that show each entry's account text, and
 * passes row taps to an optional listener set through setOnItemClickListener. The list is kept as
 * the caller's own reference, so changes the caller makes show after a notify call; a null list
 * shows no rows.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.text.R;

import entity.WeWiFiAccount;

import java.util.List;

/**
 * 我的WiFi账号：已绑定账号列表
 */
public class RecyclerWeWiFiAccount extends RecyclerView.Adapter<RecyclerWeWiFiAccount.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list is kept, not copied. It may be null, and getItemCount treats null as
     * empty.
     */
    private List<WeWiFiAccount.BindingInfoBean> mList;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public RecyclerWeWiFiAccount(Context context, List<WeWiFiAccount.BindingInfoBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * 条目点击回调
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Can be set before or after rows are bound, because each click reads this field when the tap
     * happens. If it is null, taps do nothing.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_wewifi_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mTVAccount.setText(mList.get(position).getAccount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read when the tap happens instead of capturing
                    // position at bind time, so the index stays right after items are inserted or
                    // removed without a rebind. It can be NO_POSITION (-1) while the row is being
                    // removed.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTVAccount;

        ViewHolder(View itemView) {
            super(itemView);
            mTVAccount = (TextView) itemView.findViewById(R.id.text_item_wewifi_account);
        }
    }
}

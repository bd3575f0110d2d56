/*
 * Shows a support chat thread as a RecyclerView list with three row kinds: sent messages, received
 * messages and a loading row. getItemViewType picks the kind from each bean, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills message rows through each holder's
 * bind. Paging works through shared flags: binding the last row asks the load-more listener for
 * more once, isLoading stays set until the caller calls notifyDataChanged after updating the list,
 * and setMoreDataAvailable(false) stops further requests. Long presses on message rows go to the
 * item listener with the row's current bean.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.SupportChatBean;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.Utility;

import java.util.ArrayList;

public class SupportChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    private ArrayList<SupportChatBean> arrayList;
    /**
     * Compared ignoring case, so "Incoming" or "INCOMING" also makes a received row.
     */
    private static final String MESSAGE_TYPE_INCOMING = "incoming";
    /**
     * The three codes (sent 2, received 3, load 1) must stay distinct because onCreateViewHolder
     * tells rows apart by them alone.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 2;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 3;
    public final int TYPE_LOAD = 1;
    private ItemListener myListener;
    /**
     * isLoading blocks repeat requests while one is pending; isMoreDataAvailable starts true, so
     * requests fire until the caller says otherwise.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;
    private OnLoadMoreListener loadMoreListener;

    public SupportChatAdapter(Context context, ArrayList<SupportChatBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        SupportChatBean note = arrayList.get(position);

        // A bean counts as the loading row only when its loader text equals the localized loading
        // string, so the caller must insert the placeholder with that same string; the null check
        // lets ordinary messages skip the comparison.
        if (note.getLoader() != null && arrayList.get(position).getLoader().equalsIgnoreCase(context.getString(R.string.str_loading))) {
            return TYPE_LOAD;
        } else {
            // getMessageType and getReplyType are read without a null check, so every message bean
            // needs both set.
            if (note.getMessageType().equalsIgnoreCase(MESSAGE_TYPE_INCOMING)) {
                if (note.getReplyType().equalsIgnoreCase("text")) {

                }
                return VIEW_TYPE_MESSAGE_RECEIVED;
            } else {
                if (note.getReplyType().equalsIgnoreCase("text")) {

                }
                return VIEW_TYPE_MESSAGE_SENT;
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = inflater.inflate(R.layout.cell_message_sent, parent, false);
            return new SentMessageHolder (view);
        }
        // This else pairs only with the received check; sent rows have already returned, so every
        // other code, including TYPE_LOAD, gets the loading cell.
        if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            view = inflater.inflate(R.layout.cell_message_received, parent, false);
            return new ReceivedMessageHolder(view);
        }
        else {
            view = inflater.inflate(R.layout.cell_load_list, parent, false);
            return new LoadHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the last row meets position >= getItemCount() - 1; with 10 items that is position
        // 9.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            // Set before the callback so rebinding the last row while the request runs does not
            // call onLoadMore a second time.
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        if (getItemViewType(position) != TYPE_LOAD) {

            AppDebugLog.print("jordan : " + getItemViewType(position));
            SupportChatBean data = arrayList.get(position);
            // Switches on the holder's own type, which equals getItemViewType(position) because
            // RecyclerView created the holder for that type.
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_MESSAGE_SENT:
                    ((SentMessageHolder) holder).bind(data);
                    break;
                case VIEW_TYPE_MESSAGE_RECEIVED:
                    ((ReceivedMessageHolder) holder).bind(data);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    private class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText;

        SentMessageHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.text_message_body);
            timeText = itemView.findViewById(R.id.timeText);

            // The position is read when the press happens, so the bean passed is the one now at
            // that row. Returning true consumes the long press.
            itemView.setOnLongClickListener(v -> {
                SupportChatBean data = arrayList.get(getAdapterPosition());
                myListener.itemLongClicked(getAdapterPosition(), data);
                return true;
            });
        }

        void bind(SupportChatBean message) {
            messageText.setText(message.getReply());
            timeText.setText(Utility.fromTimeAgo(message.getTime()));
        }
    }

    /**
     * Same as the sent holder, but over the received layout; both layouts must contain
     * text_message_body and timeText.
     */
    private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText;

        ReceivedMessageHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.text_message_body);
            timeText = itemView.findViewById(R.id.timeText);

            itemView.setOnLongClickListener(v -> {
                SupportChatBean data = arrayList.get(getAdapterPosition());
                myListener.itemLongClicked(getAdapterPosition(), data);
                return true;
            });
        }

        void bind(SupportChatBean message) {
            messageText.setText(message.getReply());
            timeText.setText(Utility.fromTimeAgo(message.getTime()));
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Pass false once the server has no further pages; binding the last row then no longer calls
     * onLoadMore.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Cleared after the refresh, so the next bind of the last row may request another page.
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface ItemListener {
        void itemClicked(int position, SupportChatBean chatBean);

        void itemLongClicked(int position, SupportChatBean chatBean);
    }
}

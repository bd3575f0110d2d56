package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.NotificationBean;

import java.util.ArrayList;

/**
 * Adapter responsible for handling the displaying and action being performed on the notification data.
 * Inherits from the {@link RecyclerView.Adapter} class.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<NotificationBean> arrayList;

    public NotificationListAdapter(Context context, ArrayList<NotificationBean> myDataset){
        if (context==null) return;
        this.mContext = context;
        this.arrayList = myDataset;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so layout params come from the parent. RecyclerView
        // attaches the view itself.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.cell_notification_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationBean notificationBean = arrayList.get(position);
        holder.lblTitle.setText(notificationBean.getTitle());
        holder.lblTime.setText(notificationBean.getCreatedOn());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the views of a notification row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView lblTitle, lblTime;

        /**
         * Constructor to initialise the objects and variables.
         * @param itemView the inflated row view.
         */
        public ViewHolder(View itemView){
            super(itemView);

            lblTitle = itemView.findViewById(R.id.lblTitle);
            lblTime = itemView.findViewById(R.id.lblTime);
        }
    }
}

/*
 * Binds each CustomerServiceTabBean to a cell_customer_service_tab row, copying its service name,
 * booking date and accept status into three text views as they are. The adapter keeps the list it
 * is given, not a copy, so rows the caller adds later appear once the adapter is notified.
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
import com.admin.salon.bean.CustomerServiceTabBean;

import java.util.ArrayList;

/**
 * Read-only list of the services on a customer's profile: service name, booking date and status.
 */
public class CustomerServiceTabListAdapter extends RecyclerView.Adapter<CustomerServiceTabListAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<CustomerServiceTabBean> arrayList;

    /**
     * A null list is accepted and counts as zero rows in getItemCount.
     */
    public CustomerServiceTabListAdapter(Context context, ArrayList<CustomerServiceTabBean> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attach set to false gives the row the parent's layout
        // params and leaves adding it to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_customer_service_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CustomerServiceTabBean bean = arrayList.get(position);
        holder.lblServiceName.setText(bean.getServiceName());
        holder.lblBookingDate.setText(bean.getBookingDate());
        holder.lblStatus.setText(bean.getAcceptStatus());
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of a NullPointerException.
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * Finds the three text views once per row view, so binding a row needs no further lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView lblServiceName, lblBookingDate, lblStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            lblServiceName = itemView.findViewById(R.id.lblServiceName);
            lblBookingDate = itemView.findViewById(R.id.lblBookingDate);
            lblStatus = itemView.findViewById(R.id.lblStatus);
        }
    }
}

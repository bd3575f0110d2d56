/*
 * Adapts a list of appointments to a RecyclerView, inflating one appointment cell with title and
 * time labels for each entry.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.AppointmentBean;

import java.util.ArrayList;

public class AppointmentListAdapter extends RecyclerView.Adapter<AppointmentListAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<AppointmentBean> arrayList;


    public AppointmentListAdapter(Context context, ArrayList<AppointmentBean> list) {
        if (context == null) return;
        this.mContext = context;
        this.arrayList = list;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_appointment_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }


    @Override
    public int getItemCount() {
        // A null list, as left by a null context, counts as empty.
        return (arrayList == null) ? 0 : arrayList.size();
    }

    /**
     * Finds the title and time labels once for each inflated cell, so binding needs no further
     * view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView lblTitle, lblTime;


        public ViewHolder(View itemView) {
            super(itemView);
            lblTitle = itemView.findViewById(R.id.lblTitle);
            lblTime = itemView.findViewById(R.id.lblTime);
        }
    }
}

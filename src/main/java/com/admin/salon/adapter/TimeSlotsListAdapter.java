/*
 * Shows a vendor's working hours, one row per day, with the day name and either its opening hours
 * or "Closed". Rows have no click handling.
 */
package com.admin.salon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.VendorWorkingHoursBean;

import java.util.List;

public class TimeSlotsListAdapter extends RecyclerView.Adapter<TimeSlotsListAdapter.ViewHolder> {
    private List<VendorWorkingHoursBean> arrayList;
    public Context mContext;


    /**
     * A null context returns early, leaving the list null, so getItemCount reports zero rows.
     */
    public TimeSlotsListAdapter(Context activity, List<VendorWorkingHoursBean> arrayList) {
        if (activity == null) {
            return;
        }
        mContext = activity;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_time_slots_list, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VendorWorkingHoursBean data = arrayList.get(position);

        holder.lblDay.setText(data.getDay());

        // Status "A", in any case, shows the hours: from "10:00" and to "19:00" give "10:00 -
        // 19:00". Any other status shows "Closed". getStatus must not be null.
        if (data.getStatus().equalsIgnoreCase("A")) {
            holder.lblTimeSlot.setText(data.getFromHours() + " - " + data.getToHours());
        } else {
            holder.lblTimeSlot.setText("Closed");
        }

    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView lblTimeSlot, lblDay;

        public ViewHolder(View itemView) {
            super(itemView);

            lblTimeSlot = itemView.findViewById(R.id.lblTimeSlot);
            lblDay = itemView.findViewById(R.id.lblDay);
        }
    }
}

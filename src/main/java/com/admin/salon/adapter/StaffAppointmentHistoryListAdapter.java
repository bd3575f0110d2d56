/*
 * Lists a staff member's past appointments in a RecyclerView, one fixed layout per row showing
 * name, category and service, address, amount and photo. It has no click handling and no paging.
 * It reads the list passed to the constructor directly, so the owner must notify the adapter after
 * changing that list.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.StaffAppointmentHistoryBean;
import com.admin.salon.utility.Utility;

import java.util.ArrayList;

public class StaffAppointmentHistoryListAdapter extends RecyclerView.Adapter<StaffAppointmentHistoryListAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<StaffAppointmentHistoryBean> arrayList;

    public StaffAppointmentHistoryListAdapter(Context context, ArrayList<StaffAppointmentHistoryBean> arrayList) {
        super();
        // A null context leaves both mContext and arrayList unset.
        if (context == null)
            return;
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_staff_appoinment_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        StaffAppointmentHistoryBean staffAppointmentHistoryBean = arrayList.get(position);
        holder.lblName.setText(staffAppointmentHistoryBean.getUsername());
        // Category and service are joined with a comma and a space; for example, "Hair" and "Cut"
        // give "Hair, Cut".
        holder.lblDesc.setText(staffAppointmentHistoryBean.getCategoryName() + ", " + staffAppointmentHistoryBean.getServiceName());
        holder.lblLocation.setText(staffAppointmentHistoryBean.getAddress());
        // Currency comes before the total, separated by one space; for example, "USD" and "40"
        // give "USD 40". Both values are shown exactly as the bean returns them.
        holder.lblEarning.setText( staffAppointmentHistoryBean.getCurrency() + " " + staffAppointmentHistoryBean.getGrandTotalAmount());
        Utility.setImage(staffAppointmentHistoryBean.getPhoto(), holder.imageView);

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView lblName, lblDesc, lblLocation, lblEarning;
        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            lblName = itemView.findViewById(R.id.lblName);
            lblDesc = itemView.findViewById(R.id.lblDesc);
            lblLocation = itemView.findViewById(R.id.lblLocation);
            lblEarning = itemView.findViewById(R.id.lblEarning);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}

/*
 * Binds booking report entries to a RecyclerView, one cell_report_list row per entry, showing the
 * user name, service, creation date, slot ids and acceptance status as plain text.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.ReportBean;

import java.util.ArrayList;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<ReportBean> arrayList;

    /**
     * Holds the caller's list directly, so changes to it appear only after an adapter notify.
     */
    public ReportListAdapter(Context context, ArrayList<ReportBean> arrayList) {
        if(context == null)
            return;
        mContext = context;
        this.arrayList = arrayList;
    }

    @Override
    public ReportListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_list, parent, false);
        return new ReportListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportListAdapter.ViewHolder holder, int position) {
        ReportBean reportBean = arrayList.get(position);

        // Each value is set exactly as the bean returns it, with no formatting or parsing.
        holder.lblName.setText(reportBean.getUserName());
        holder.lblEmpService.setText(reportBean.getServiceName());
        holder.lblDate.setText(reportBean.getCreatedOn());
        // The time label shows the booking's slot ids rather than a formatted time.
        holder.lblTime.setText(reportBean.getBookingSlotIds());
        holder.lblStatus.setText(reportBean.getAcceptStatus());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the five labels once per inflated row, so rebinding a recycled row does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblName, lblEmpService, lblDate, lblTime, lblStatus;

        public ViewHolder(View view) {
            super(view);
            lblName = view.findViewById(R.id.lblName);
            lblEmpService = view.findViewById(R.id.lblEmpService);
            lblDate = view.findViewById(R.id.lblDate);
            lblTime = view.findViewById(R.id.lblTime);
            lblStatus = view.findViewById(R.id.lblStatus);
        }
    }

}

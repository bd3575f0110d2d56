/*
 * Binds each CustomerTransactionTabBean to a cell_customer_transaction_tab row, putting its grand
 * total, creation date and payment confirmation status into three text views without formatting.
 * The list passed in is kept by reference rather than copied, so the caller's later changes show
 * after a notify call.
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
import com.admin.salon.bean.CustomerTransactionTabBean;

import java.util.ArrayList;

/**
 * Read-only list of the transactions on a customer's profile: amount, date and payment status.
 */
public class CustomerTransactionTabListAdapter extends RecyclerView.Adapter<CustomerTransactionTabListAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<CustomerTransactionTabBean> arrayList;

    public CustomerTransactionTabListAdapter(Context context, ArrayList<CustomerTransactionTabBean> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_customer_transaction_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CustomerTransactionTabBean bean = arrayList.get(position);
        holder.lblAmount.setText(bean.getGrandTotalAmount());
        holder.lblDate.setText(bean.getCreatedOn());
        holder.lblStatus.setText(bean.getConfirmPaymentStatus());
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * Holds the row's three text views, found once when the row is created and reused on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView lblAmount, lblDate, lblStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            lblAmount = itemView.findViewById(R.id.lblAmount);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblStatus = itemView.findViewById(R.id.lblStatus);
        }
    }
}

/*
 * Lists withdrawal requests as RecyclerView rows with user name, status, return, deduction and
 * requested amounts prefixed by currency, request date and user photo. Each row's Accept and
 * Reject buttons report the request bean and its current adapter position to the ItemListener. The
 * adapter changes neither the list nor the beans itself. Removing or updating a row after a
 * decision is left to the listener's caller, followed by a notify call.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.WithdrawalRequestBean;
import com.admin.salon.utility.Utility;

import java.util.ArrayList;

public class WithdrawalRequestListAdapter extends RecyclerView.Adapter<WithdrawalRequestListAdapter.ViewHolder> {

    private ArrayList<WithdrawalRequestBean> arrayList;
    public Context mContext;
    private ItemListener myListener;

    /**
     * Both callbacks receive the request and its adapter position at tap time, for use in a later
     * notify call.
     */
    public interface ItemListener {
        void itemAcceptClicked(WithdrawalRequestBean bean, int position);

        void itemRejectClicked(WithdrawalRequestBean bean, int position);
    }

    public WithdrawalRequestListAdapter(Context context, ArrayList<WithdrawalRequestBean> list) {
        if (context == null) {
            return;
        }
        this.mContext = context;
        this.arrayList = list;
    }

    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    @Override
    public WithdrawalRequestListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_withdraw_request_list, parent, false);
        return new WithdrawalRequestListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WithdrawalRequestListAdapter.ViewHolder holder, int position) {
        WithdrawalRequestBean bean = arrayList.get(position);

        holder.lblName.setText(bean.getUserName());
        holder.lblStatus.setText(bean.getStatus());
        // A currency "AED" and return amount "50" read "Return Amount: AED 50". Each amount line
        // builds its text the same way with its own label.
        holder.lblReturnAmount.setText("Return Amount: " + bean.getCurrency() + " " + bean.getReturnAmount());
        holder.lblDeductionAmount.setText("Deduct Amount: " + bean.getCurrency() + " " + bean.getDeductionAmount());
        holder.lblWithdrawalAmount.setText("Request Amount : " + bean.getCurrency() + " " + bean.getWithdrawalAmount());
        holder.lblDate.setText(bean.getReqDate());
        Utility.setImage(bean.getUserPhoto(), holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Only the two buttons get click listeners, so tapping elsewhere on the row does nothing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView lblName;
        private TextView lblStatus;
        private TextView lblWithdrawalAmount;
        private TextView lblReturnAmount;
        private TextView lblDeductionAmount;
        private TextView lblDate;
        private ImageView imageView;
        private Button btnAccept, btnReject;

        public ViewHolder(View view) {
            super(view);

            lblName = view.findViewById(R.id.lblName);
            lblStatus = view.findViewById(R.id.lblStatus);
            lblWithdrawalAmount = view.findViewById(R.id.lblWithdrawalAmount);
            lblReturnAmount = view.findViewById(R.id.lblReturnAmount);
            lblDeductionAmount = view.findViewById(R.id.lblDeductionAmount);
            lblDate = view.findViewById(R.id.lblDate);
            imageView = view.findViewById(R.id.imageView);
            btnAccept = view.findViewById(R.id.btnAccept);
            btnReject = view.findViewById(R.id.btnReject);
            btnAccept.setOnClickListener(this);
            btnReject.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAccept:
                    // A tap is ignored if no listener has been set or the row no longer has a
                    // valid adapter position, for example just after removal.
                    if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        myListener.itemAcceptClicked(arrayList.get(getAdapterPosition()), getAdapterPosition());
                    }
                    break;
                case R.id.btnReject:
                    if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        myListener.itemRejectClicked(arrayList.get(getAdapterPosition()), getAdapterPosition());
                    }
                    break;
            }
        }
    }
}

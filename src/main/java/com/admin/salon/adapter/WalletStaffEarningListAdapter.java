/*
 * Lists staff earnings as RecyclerView rows, each showing the staff name, "category, service",
 * address, currency with the total earned, and a photo loaded through Utility.setImage. Tapping a
 * row sends its bean and its current adapter position to the ItemListener given through
 * setListener.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.WalletStaffEarningBean;
import com.admin.salon.utility.Utility;

import java.util.ArrayList;

public class WalletStaffEarningListAdapter extends RecyclerView.Adapter<WalletStaffEarningListAdapter.ViewHolder> {

    private ArrayList<WalletStaffEarningBean> arrayList;
    public Context mContext;
    private ItemListener myListener;
    /**
     * index is the row's adapter position at the moment of the tap.
     */
    public interface ItemListener{
        void itemClicked(WalletStaffEarningBean walletStaffEarningBean, int index);
    }

    public WalletStaffEarningListAdapter(Context context, ArrayList<WalletStaffEarningBean> list) {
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
    public WalletStaffEarningListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_staff_earning, parent, false);
        return new WalletStaffEarningListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WalletStaffEarningListAdapter.ViewHolder holder, int position) {
        WalletStaffEarningBean bean = arrayList.get(position);

        holder.lblName.setText(bean.getUsername());
        // A category "Hair" with service "Cut" reads "Hair, Cut".
        holder.lblDesc.setText(bean.getCategoryName() + ", " + bean.getServiceName());
        holder.lblLocation.setText(bean.getAddress());
        // Currency and total are joined with one space, so "USD" and "120" read "USD 120".
        holder.lblEarning.setText(bean.getCurrency() + " " + bean.getTotalEarning());
        Utility.setImage(bean.getPhoto(),holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView lblName;
        private TextView lblDesc;
        private TextView lblLocation;
        private TextView lblEarning;
        private ImageView imageView;

        public ViewHolder(View view) {
            super(view);

            lblName = view.findViewById(R.id.lblName);
            lblDesc = view.findViewById(R.id.lblDesc);
            lblLocation = view.findViewById(R.id.lblLocation);
            lblEarning = view.findViewById(R.id.lblEarning);
            imageView = view.findViewById(R.id.imageView);

            // The whole row is the click target. The NO_POSITION check skips taps on a row whose
            // item has just been removed or is awaiting layout.
            view.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION){
                    WalletStaffEarningBean bean = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(bean,getAdapterPosition());
                }
            });
        }
    }
}

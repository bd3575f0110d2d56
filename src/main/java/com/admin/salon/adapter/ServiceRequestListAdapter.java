/*
 * Shows booking requests in a RecyclerView with endless paging. Rows whose loader text matches the
 * loading string get a plain loading cell, and the rest get a request cell with user, service,
 * date, photo and action buttons. Binding the last position asks the load-more listener for the
 * next page once, and isLoading blocks further requests until the owner calls notifyDataChanged
 * after adding data. setMoreDataAvailable(false) stops paging. Taps on a row and on its accept,
 * reject, waiting, menu and support controls are passed, with the bean and its current adapter
 * position, to the ItemListener set through setListener.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.ServiceRequestBean;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;

import java.util.ArrayList;

public class ServiceRequestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called from onBindViewHolder when the last row binds. While it is null, no page is ever
     * requested.
     */
    private AccountRequestListAdapter.OnLoadMoreListener loadMoreListener;
    /**
     * isLoading is set when a page is requested and is cleared only by notifyDataChanged.
     * isMoreDataAvailable starts true and changes only through setMoreDataAvailable.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;

    public Context mContext;
    private ItemListener myListener;
    private ArrayList<ServiceRequestBean> arrayList;

    /**
     * View type codes returned by getItemViewType and checked in both onCreateViewHolder and
     * onBindViewHolder.
     */
    public final int TYPE_LOAD = 1;
    public final int TYPE_DATA = 2;

    public ServiceRequestListAdapter(Context context, ArrayList<ServiceRequestBean> arrayList) {
        super();
        // A null context leaves both mContext and arrayList unset.
        if (context == null)
            return;
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a loading placeholder when its loader text equals the str_loading resource,
        // ignoring case. The null check comes first, so rows without loader text are data rows.
        // This lookup needs a non-null mContext.
        if((arrayList.get(position).getLoader() != null) && arrayList.get(position).getLoader().equalsIgnoreCase(mContext.getString(R.string.str_loading))){
            return TYPE_LOAD;
        }
        return TYPE_DATA;
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Loader rows get the plain cell_load_list layout, which LoadHolder wraps without binding
        // anything.
        if (viewType == TYPE_LOAD){
            return new LoadHolder(inflater.inflate(R.layout.cell_load_list, parent, false));
        }
        return new ViewHolder(inflater.inflate(R.layout.cell_request_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // This runs before the type check, so the trailing loader row itself triggers the request.
        // With 10 items, binding position 9 calls onLoadMore once and sets isLoading. Rebinding
        // position 9 does nothing more until notifyDataChanged clears the flag. Binding position 8
        // never triggers it.
        if(position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null){
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        if(getItemViewType(position) == TYPE_LOAD){
            // Loader rows hold no request data, so nothing is bound to them.
            return;
        }
        ServiceRequestBean serviceRequestBean = arrayList.get(position);
        ViewHolder vHolder = (ViewHolder) holder;
        vHolder.lblUsername.setText(serviceRequestBean.getUserName());
        vHolder.lblBookedService.setText(serviceRequestBean.getServiceName());
        vHolder.lblBookingDate.setText(serviceRequestBean.getBookingDate());
        Utility.setImage(serviceRequestBean.getUserPhoto(), vHolder.imageView);

        // Each visibility below is set in both branches because holders are recycled, and a row
        // that skipped the GONE case would keep the previous row's state. This label shows only
        // when payBy is "4" and confirmPaymentStatus is "Complete", both compared ignoring case.
        if(serviceRequestBean.getPayBy().equalsIgnoreCase("4") && serviceRequestBean.getConfirmPaymentStatus().equalsIgnoreCase("Complete")){
            vHolder.lblCODPaid.setVisibility(View.VISIBLE);
        }else{
            vHolder.lblCODPaid.setVisibility(View.GONE);
        }

        // The support button shows only when serviceTypeId is "2" and the session's
        // login_user_type is "staff".
        if(serviceRequestBean.getServiceTypeId().equalsIgnoreCase("2") && ApplicationData.getSession().getUserData("login_user_type").equalsIgnoreCase("staff")){
            vHolder.btnSupport.setVisibility(View.VISIBLE);
        }else{
            vHolder.btnSupport.setVisibility(View.GONE);
        }

        // Only a booking whose expiry flag is "No" keeps its action buttons. Any other value hides
        // them and shows the expired label instead.
        if(serviceRequestBean.getBookingDateExpire().equalsIgnoreCase("No")){
            vHolder.layoutActions.setVisibility(View.VISIBLE);
            vHolder.lblBookingDateExpired.setVisibility(View.GONE);
        }else{
            vHolder.layoutActions.setVisibility(View.GONE);
            vHolder.lblBookingDateExpired.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    // This method is call to notify the data change & isLoading==false by default.
    public void notifyDataChanged() {
        // Clearing isLoading after the refresh lets the next bind of the new last row request
        // another page.
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    // To set more data loading listener
    public void setLoadMoreListener(AccountRequestListAdapter.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface ItemListener {
        void itemClicked(ServiceRequestBean serviceRequestBean, int position);
        void itemAcceptClicked(ServiceRequestBean selectedItem,int position);
        void itemRejectClicked(ServiceRequestBean selectedItem,int position);
        void itemWaitingClicked(ServiceRequestBean selectedItem,int position);
        void itemMoreClicked(ServiceRequestBean selectedItem, View v, int position);
        void supportClicked(ServiceRequestBean selectedItem,int position);
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up each child view once and attaches listeners here. The listeners read
     * getAdapterPosition when tapped, so they follow the row after it moves or is rebound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView lblUsername,lblBookingDate,lblBookedService,lblCODPaid,lblBookingDateExpired;
        private ImageView imageView,imgMenu;
        private Button btnWaiting,btnAccept,btnReject,btnSupport;
        private LinearLayout layoutActions;

        public ViewHolder(View itemView) {
            super(itemView);
            lblUsername = itemView.findViewById(R.id.lblUsername);
            lblBookingDate = itemView.findViewById(R.id.lblBookingDate);
            lblBookedService = itemView.findViewById(R.id.lblBookedService);
            btnWaiting = itemView.findViewById(R.id.btnWaiting);
            btnAccept = itemView.findViewById(R.id.btnAccept);
            btnReject = itemView.findViewById(R.id.btnReject);
            btnSupport = itemView.findViewById(R.id.btnSupport);
            imageView = itemView.findViewById(R.id.imageView);
            lblCODPaid = itemView.findViewById(R.id.lblCODPaid);
            imgMenu = itemView.findViewById(R.id.imgMenu);
            layoutActions = itemView.findViewById(R.id.layoutActions);
            lblBookingDateExpired = itemView.findViewById(R.id.lblBookingDateExpired);

            itemView.setOnClickListener(v -> {
                // NO_POSITION is seen while the row is being removed or before
                // layout. Such taps are dropped so the list is never indexed with -1.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    ServiceRequestBean selectedItem = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(selectedItem, getAdapterPosition());
                }
            });
            btnAccept.setOnClickListener(this);
            btnReject.setOnClickListener(this);
            btnWaiting.setOnClickListener(this);
            imgMenu.setOnClickListener(this);
            btnSupport.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAccept:
                    // Accept, reject and waiting check myListener for null as well as NO_POSITION.
                    // The menu and support cases check only the position.
                    if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ServiceRequestBean selectedItem = arrayList.get(getAdapterPosition());
                        myListener.itemAcceptClicked(selectedItem,getAdapterPosition());
                    }
                    break;

                case R.id.btnReject:
                    if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ServiceRequestBean selectedItem = arrayList.get(getAdapterPosition());
                        myListener.itemRejectClicked(selectedItem,getAdapterPosition());
                    }
                    break;

                case R.id.btnWaiting:
                    if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ServiceRequestBean selectedItem = arrayList.get(getAdapterPosition());
                        myListener.itemWaitingClicked(selectedItem,getAdapterPosition());
                    }
                    break;

                case R.id.imgMenu:
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ServiceRequestBean selectedItem = arrayList.get(getAdapterPosition());
                        myListener.itemMoreClicked(selectedItem,imgMenu,getAdapterPosition());
                    }
                    break;

                case R.id.btnSupport:
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ServiceRequestBean selectedItem = arrayList.get(getAdapterPosition());
                        myListener.supportClicked(selectedItem,getAdapterPosition());
                    }
                    break;
            }
        }
    }
}

/*
 * Feeds a paged list of product inquiries to a RecyclerView. Rows whose loader text matches the
 * loading string render as a progress cell. The other rows show the inquirer's photo, name and
 * mobile, along with the product name, price and message. Binding the last position requests the
 * next page through OnLoadMoreListener once, until notifyDataChanged clears the loading flag, and
 * setMoreDataAvailable(false) stops further requests. The only row action is a delete button tap,
 * which is passed to ItemListener with the inquiry and its position.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.ProductsInquiryBean;
import com.admin.salon.utility.Utility;

import java.util.ArrayList;

public class ProductsInquiryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int TYPE_LOAD = 1;
    public final int TYPE_DATA = 2;
    public Context mContext;
    private OnLoadMoreListener loadMoreListener;
    /**
     * isLoading guards against repeat page requests; isMoreDataAvailable turns them off once
     * false.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;
    private ArrayList<ProductsInquiryBean> arrayList;
    private ItemListener myListener;

    public ProductsInquiryListAdapter(Context context, ArrayList<ProductsInquiryBean> arrayList) {
        if(context == null)
            return;
        mContext = context;
        this.arrayList = arrayList;
    }

    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null loader means a data row; otherwise the match against str_loading ignores case.
        if (arrayList.get(position).getLoader() != null && arrayList.get(position).getLoader().equalsIgnoreCase(mContext.getString(R.string.str_loading))) {
            return TYPE_LOAD;
        } else {
            return TYPE_DATA;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_LOAD:
                return new LoadHolder(layoutInflater.inflate(R.layout.cell_load_list, parent, false));
            case TYPE_DATA:
            default:
                return new ViewHolder(layoutInflater.inflate(R.layout.cell_inquiry_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Runs before the type check, so binding a trailing loader row is what triggers the fetch;
        // isLoading is set first so rebinding that row during the fetch asks only once.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Loader rows have no views to fill and would fail the cast to ViewHolder below.
        if (getItemViewType(position) == TYPE_LOAD) return;

        ProductsInquiryBean productsInquiryBean = arrayList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        Utility.setImage(productsInquiryBean.getUserPhoto(), viewHolder.imageView);
        // The price is shown exactly as getProductPrice returns it, after a fixed "Price : INR "
        // label, with no parsing.
        viewHolder.lblTotal.setText("Price : INR " + productsInquiryBean.getProductPrice());
        viewHolder.lblName.setText(productsInquiryBean.getProductName());
        viewHolder.lblUsername.setText(productsInquiryBean.getUserName());
        viewHolder.lblMobile.setText(productsInquiryBean.getUserMobile());
        viewHolder.lblMessage.setText(productsInquiryBean.getMessage());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Redraws all rows and reopens the load-more gate once a page has been added.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface ItemListener {
        void itemDeleteClicked(ProductsInquiryBean productsInquiryBean, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView lblName, lblMobile, lblTotal, lblUsername, lblMessage;
        private ImageButton btnDeleteItem;
        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            lblName = view.findViewById(R.id.lblName);
            lblTotal = view.findViewById(R.id.lblTotal);
            lblMobile = view.findViewById(R.id.lblMobile);
            lblUsername = view.findViewById(R.id.lblUsername);
            lblMessage = view.findViewById(R.id.lblMessage);
            btnDeleteItem = view.findViewById(R.id.btnDeleteItem);

            btnDeleteItem.setOnClickListener(this);
        }
        /**
         * Ignores taps while the row has no adapter position; myListener must already be set, as
         * it is called without a null check.
         */
        @Override
        public void onClick(View view) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                ProductsInquiryBean productsInquiryBean = arrayList.get(getAdapterPosition());
                if(view.getId() == R.id.btnDeleteItem)
                    myListener.itemDeleteClicked(productsInquiryBean, getAdapterPosition());
            }
        }
    }

    /**
     * Holder for the loading cell; nothing is bound to it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View view) {
            super(view);
        }
    }
}

/*
 * Lists ServiceBean entries as service rows and as loading rows, requests the next page when the
 * last row binds, and tracks multi-selection by position. A long press toggles the row's entry in
 * selectedItems and notifies that row. Its rebind through toggleLayout then shows or hides the
 * layoutBg overlay, and getSelectedItems and getSelectedIds read the same map for batch actions.
 * Taps, long presses and the more button are passed to ItemListener with the bean and its current
 * position. mIsLoading is set when onLoadMore fires and cleared by notifyDataChanged.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.ServiceBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    private ArrayList<ServiceBean> arrayList;
    private ServiceListAdapter.ItemListener myListener;
    private boolean mIsLoading = false;
    private boolean mIsMoreDataAvailable = true;
    /**
     * Row types returned by getItemViewType; any bean not marked as the loader is TYPE_DATA.
     */
    public final int TYPE_LOAD = 1,TYPE_DATA = 2;
    private OfferListAdapter.OnLoadMoreListener onLoadMoreListener;
    /**
     * Position most recently toggled, or -1; toggleLayout resets it to -1 once that position
     * rebinds.
     */
    private int selectedIndex = -1;

    /**
     * Selected positions, each mapped to true. Unselected positions are removed rather than stored
     * as false, so size() equals the selection count.
     */
    public SparseBooleanArray selectedItems;

    public ServiceListAdapter(Context context, ArrayList<ServiceBean> arrayList)
    {
        if (context == null) {
            return;
        }
        mContext = context;
        this.arrayList = arrayList;
        selectedItems = new SparseBooleanArray();
    }

    public void setListener(ServiceListAdapter.ItemListener listener)
    {
        myListener  = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A placeholder bean whose loader string equals str_loading, ignoring case, is drawn as
        // the loading row; a bean with a null loader is a normal service.
        if (arrayList.get(position).getLoader() != null && arrayList.get(position).getLoader().equalsIgnoreCase(mContext.getString(R.string.str_loading))) {
            return TYPE_LOAD;
        }
        return TYPE_DATA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOAD) {
            View v = inflater.inflate(R.layout.cell_load_list,parent,false);
            vHolder = new ServiceListAdapter.LoadHolder(v);
        } else {
            View view = inflater.inflate(R.layout.cell_service_list, parent, false);
            vHolder =  new ServiceListAdapter.ViewHolder(view);
        }
        return vHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Binding the last position requests the next page once. mIsLoading blocks repeats until
        // notifyDataChanged runs, and setMoreDataAvailable(false) stops requests.
        if (position >= getItemCount() - 1 && mIsMoreDataAvailable && !mIsLoading && null != onLoadMoreListener) {
            mIsLoading = true;
            onLoadMoreListener.onLoadMore();
        }

        if (getItemViewType(position) == TYPE_DATA) {
            ServiceBean bean = arrayList.get(position);
            ViewHolder viewHolder = (ViewHolder)holder;
            viewHolder.lblServiceName.setText(bean.getServiceName());
            viewHolder.lblCategory.setText(bean.getCategoryName());
            // Duration is shown in minutes and price with a rupee sign, e.g. duration 30 and price
            // 500 give "Duration : 30 mins" and "₹500".
            viewHolder.lblDuration.setText("Duration : "+bean.getDuration() + " mins");
            viewHolder.lblPrice.setText("₹" + bean.getPrice());

            // The image is loaded only for a non-null, non-empty URL; a failed load shows the
            // placeholder drawable.
            if (bean.getServiceImageUrl() != null && !bean.getServiceImageUrl().equalsIgnoreCase(""))
            {
                Picasso.get().load(bean.getServiceImageUrl()).error(R.drawable.placeholder).into(viewHolder.imageView);
            }

            // Applies the selection overlay for this position after the content is bound.
            toggleLayout(viewHolder, position);
        }


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView lblServiceName;
        private TextView lblCategory;
        private TextView lblDuration;
        private TextView lblPrice;
        private ImageView imageView;
        private ImageView btnMore;
        private ImageButton btnEditService;
        private ImageView layoutBg;


        public ViewHolder(View itemView) {
            super(itemView);
            lblServiceName = itemView.findViewById(R.id.lblServiceName);
            lblCategory = itemView.findViewById(R.id.lblCategory);
            lblDuration = itemView.findViewById(R.id.lblDuration);
            lblPrice = itemView.findViewById(R.id.lblPrice);
            imageView = itemView.findViewById(R.id.imageView);
            layoutBg = itemView.findViewById(R.id.layoutBg);
            btnMore = itemView.findViewById(R.id.btnMore);

            itemView.setOnClickListener((v) -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    ServiceBean item = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(item,getAdapterPosition());
                }
            });

            // Taps on the overlay are handled like taps on the row, so a selected row still
            // reports itemClicked.
            layoutBg.setOnClickListener((v) -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    ServiceBean item = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(item,getAdapterPosition());

                }
            });

            // Selection is toggled before the listener runs, so the listener already sees the new
            // state in selectedItems. Returning true consumes the press, so no click follows it.
            itemView.setOnLongClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    toggleSelection(getAdapterPosition());
                    ServiceBean item = arrayList.get(getAdapterPosition());
                    myListener.itemLongClicked(itemView, item, getAdapterPosition());
                }
                return true;
            });

            btnMore.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // This holder is registered as click listener only on btnMore; the id check limits
            // itemMoreClicked to that button.
            if (view.getId() == R.id.btnMore) {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    ServiceBean item = arrayList.get(getAdapterPosition());
                    myListener.itemMoreClicked(item, view, getAdapterPosition());
                }
            }
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        mIsMoreDataAvailable = moreDataAvailable;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        mIsLoading = false;
    }

    /* VIEW HOLDER FOR LOADING */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public void setLoadMoreListener(OfferListAdapter.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public List<Integer> getSelectedItems() {
        // Keys come out in ascending position order, since SparseBooleanArray keeps its keys
        // sorted.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public String getSelectedIds() {
        List<String> ids =new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            // Each selected position is mapped to its bean id and the ids are joined with commas,
            // e.g. positions 0 and 2 with ids 12 and 40 give "12,40". No selection gives an empty
            // string.
            ids.add(arrayList.get(selectedItems.keyAt(i)).getId());
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Removes the bean and resets selectedIndex; no notify call is made here, so the caller
     * refreshes the list afterwards.
     */
    public void removeItems(int position) {
        arrayList.remove(position);
        selectedIndex = -1;
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void selectAllItems() {
        for (int i = 0; i < arrayList.size(); i++) {
            // Marks every current position as selected. notifyDataChanged then rebinds all rows
            // and also clears mIsLoading.
            selectedItems.put(i, true);
        }
        notifyDataChanged();
    }

    public void toggleSelection(int pos) {
        selectedIndex = pos;
        // A selected position is deleted rather than set to false, so size() stays equal to the
        // number of selected rows; only this row is then rebound.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public int selectedItemCount() {
        return selectedItems.size();
    }

    private void toggleLayout(ServiceListAdapter.ViewHolder holder, int pos) {
        // Selected rows show layoutBg and unselected rows hide it; in both cases, rebinding the
        // last toggled position clears selectedIndex.
        if (selectedItems.get(pos, false)) {
            holder.layoutBg.setVisibility(View.VISIBLE);
            if (selectedIndex == pos) {
                selectedIndex = -1;
            }
        } else {
            holder.layoutBg.setVisibility(View.GONE);
            if (selectedIndex == pos)
                selectedIndex = -1;
        }
    }

    public interface ItemListener
    {
        public void itemClicked(ServiceBean bean, int position);
        public void itemMoreClicked(ServiceBean b, View view, int position);
        public void itemLongClicked(View itemView, ServiceBean b, int position);
    }
}

/*
 * Lists staff in a RecyclerView with endless paging. Loader rows use a plain cell, binding the
 * last row asks for another page, and notifyDataChanged allows the next request. It also keeps a
 * multi-selection in a SparseBooleanArray keyed by adapter position. A long press toggles a row,
 * and selected rows show the layoutBg overlay. The selection can be read back as positions or as a
 * comma-joined id string. Because the keys are positions, rows removed from the list must go
 * through removeItems to keep the selection aligned.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.StaffBean;
import com.admin.salon.utility.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StaffListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnLoadMoreListener loadMoreListener;
    private boolean isLoading = false, isMoreDataAvailable = true, isForBookingAssign;

    public Context mContext;
    private ItemListener myListener;
    private ArrayList<StaffBean> arrayList;
    /**
     * Holds the position last toggled, or -1. toggleLayout resets it when that row rebinds, and
     * removeItems resets it too.
     */
    private int selectedIndex = -1;
    /**
     * Keys are the adapter positions of selected rows. A key exists only while its row is
     * selected, because toggleSelection deletes the key rather than storing false.
     */
    public SparseBooleanArray selectedItems;

    public final int TYPE_LOAD = 1;
    public final int TYPE_DATA = 2;

    public StaffListAdapter(Context context, ArrayList<StaffBean> arrayList, boolean isForBookingAssign) {
        super();
        if (context == null)
            return;
        this.mContext = context;
        this.arrayList = arrayList;
        this.isForBookingAssign = isForBookingAssign;
        selectedItems = new SparseBooleanArray();
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if((arrayList.get(position).getLoader() != null) && arrayList.get(position).getLoader().equalsIgnoreCase(mContext.getString(R.string.str_loading))){
            return TYPE_LOAD;
        }
        return TYPE_DATA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOAD){
            return new LoadHolder(inflater.inflate(R.layout.cell_load_list, parent, false));
        }
        return new ViewHolder(inflater.inflate(R.layout.cell_staff_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // When the last position binds with more data available and no page pending, onLoadMore is
        // called once. isLoading then blocks repeats until notifyDataChanged.
        if(position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null){
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        if(getItemViewType(position) == TYPE_DATA){
            StaffBean staffBean = arrayList.get(position);
            ViewHolder vHolder = (ViewHolder) holder;
            vHolder.lblName.setText(staffBean.getUsername());
            vHolder.lblDesc.setText(staffBean.getCategoryName());
            vHolder.lblLocation.setText(staffBean.getAddress());
            // A missing or empty photo sets the placeholder directly. Setting the image in both
            // branches keeps a recycled row from showing the previous staff member's photo.
            // Picasso also falls back to the placeholder if the load fails.
            if(staffBean.getPhoto() != null && staffBean.getPhoto().length() > 0){
                Picasso.get().load(staffBean.getPhoto()).error(R.drawable.ic_place_holder).into(vHolder.imageView);
            }else{
                vHolder.imageView.setImageResource(R.drawable.ic_place_holder);
            }
            // Reapplies the selection overlay for this position on every bind, so recycled holders
            // show the current state.
            toggleLayout(vHolder, position);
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
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    // To set more data loading listener
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys sorted, so positions come back in ascending order; for
        // example, selecting 5 and then 2 returns [2, 5].
        List<Integer> items = new ArrayList<Integer>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public String getSelectedIds() {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < selectedItems.size(); i++) {
            // Maps each selected position to its bean id and joins the ids. Positions 1 and 3 with
            // ids "8" and "15" give "8,15", and an empty selection gives an empty string.
            items.add(arrayList.get(selectedItems.keyAt(i)).getId());
        }
        return TextUtils.join(",", items);
    }

    /**
     * The list changes without any notify call, so the caller must notify. Selected positions
     * after the removed row move up with their rows.
     */
    public void removeItems(int index) {
        arrayList.remove(index);
        selectedIndex = -1;
        Utility.removeSelectionKey(selectedItems, index);
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Marks the data rows only, and leaves the loading flag as it is, so a page still loading is
     * not asked for again.
     */
    public void selectAllItems(){
        for(int i = 0; i < arrayList.size(); i++){
            if (getItemViewType(i) == TYPE_DATA) selectedItems.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        selectedIndex = position;
        // Selecting stores true and deselecting deletes the key, so selectedItemCount counts only
        // selected rows.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        // Only this row is rebound, which reruns toggleLayout to show or hide its overlay.
        notifyItemChanged(position);
    }

    public int selectedItemCount() {
        return selectedItems.size();
    }

    /**
     * The overlay shows only when the position is selected. In both branches a matching
     * selectedIndex is reset to -1, so it marks the toggled row only until that row rebinds.
     */
    private void toggleLayout(ViewHolder holder, int position) {

        if (selectedItems.get(position, false)) {
            holder.layoutBg.setVisibility(View.VISIBLE);
            if (selectedIndex == position) {
                selectedIndex = -1;
            }
        } else {
            holder.layoutBg.setVisibility(View.GONE);
            if (selectedIndex == position) {
                selectedIndex = -1;
            }
        }
    }

    public interface ItemListener {
        void itemClicked(StaffBean staffBean, int position);
        void itemMoreClicked(StaffBean staffBean, View v, int position);
        void itemLongClicked(View v, StaffBean staffBean, int position);
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView lblName, lblLocation, lblDesc;
        private ImageView btnMore, layoutBg, imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutBg = itemView.findViewById(R.id.layoutBg);
            btnMore = itemView.findViewById(R.id.btnMore);
            lblName = itemView.findViewById(R.id.lblName);
            lblLocation = itemView.findViewById(R.id.lblLocation);
            lblDesc = itemView.findViewById(R.id.lblDesc);
            imageView = itemView.findViewById(R.id.imageView);

            itemView.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    StaffBean selectedItem = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(selectedItem, getAdapterPosition());
                }
            });

            // The overlay gets the same handler as the row, so taps on a selected row still reach
            // itemClicked.
            layoutBg.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    StaffBean selectedItem = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(selectedItem, getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(v -> {
                // The selection is toggled before the listener runs, so the listener already sees
                // the updated selectedItems and selectedItemCount.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    toggleSelection(getAdapterPosition());
                    StaffBean selectedItem = arrayList.get(getAdapterPosition());
                    myListener.itemLongClicked(v,selectedItem,getAdapterPosition());
                }
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            });

            btnMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnMore:
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        StaffBean selectedItem = arrayList.get(getAdapterPosition());
                        myListener.itemMoreClicked(selectedItem,btnMore,getAdapterPosition());
                    }
                    break;
            }
        }
    }
}

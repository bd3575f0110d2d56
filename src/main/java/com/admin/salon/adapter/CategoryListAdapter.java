/*
 * Shows CategoryBean rows, with name, colored status label and image, mixed with loader rows in a
 * RecyclerView that pages and supports multi-selection. An entry whose loader text matches the
 * str_loading string becomes a loader row, and every other entry becomes a data row. Binding the
 * last position calls onLoadMore once and sets isLoading until notifyDataChanged clears it. The
 * caller should therefore append the new page and then call notifyDataChanged. Selection is kept
 * in selectedItems keyed by list position: a long press toggles it, toggleLayout shows layoutBg on
 * selected rows, and getSelectedIds joins the ids of the selected entries with commas.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.CategoryBean;
import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    private ItemListener myListener;
    private ArrayList<CategoryBean> arrayList;

    public interface ItemListener {
        void itemClicked(CategoryBean category, int pos);
        void itemMoreClicked(CategoryBean category, View view, int pos);

        void itemLongClicked(CategoryBean category, int pos);
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    /**
     * Set when onLoadMore fires and cleared by notifyDataChanged. It stops a second load request
     * while one page is still loading.
     */
    private boolean isLoading = false;
    /**
     * The caller sets this to false through setMoreDataAvailable when no further pages remain, so
     * reaching the end no longer calls onLoadMore.
     */
    private boolean isMoreDataAvailable = true;
    private CustomersListAdapter.OnLoadMoreListener loadMoreListener;
    public final int TYPE_LOAD = 1;
    public final int TYPE_DATA = 2;
    /**
     * Position of the row last toggled. toggleLayout and removeItems reset it to -1.
     */
    private int selectedIndex = -1;
    /**
     * Keys are the list positions of the selected rows, each mapped to true. removeItems does not
     * shift these keys.
     */
    public SparseBooleanArray selectedItems;

    public CategoryListAdapter(Context context, ArrayList<CategoryBean> data) {
        if (context == null) return;
        this.mContext = context;
        this.arrayList = data;
        this.selectedItems = new SparseBooleanArray();
    }

    /**
     * The loader text is compared to the localized loading string, ignoring case. A null loader
     * always gives a data row.
     */
    public int getItemViewType(int position) {
        if (arrayList.get(position).getLoader() != null && arrayList.get(position).getLoader().equalsIgnoreCase(mContext.getString(R.string.str_loading))) {
            return TYPE_LOAD;
        } else {
            return TYPE_DATA;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOAD) {
            View view = inflater.inflate(R.layout.cell_load_list, parent, false);
            return new LoadHolder(view);
        } else {
            View view = inflater.inflate(R.layout.cell_category_list, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position of getItemCount() - 1 or more means the last row is being bound. For example,
        // with 10 entries, binding position 9 calls onLoadMore once, and isLoading blocks further
        // calls until notifyDataChanged runs.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }


        // Loader rows get no binding; only data rows are filled.
        if (getItemViewType(position) == TYPE_DATA) {

            CategoryBean category = arrayList.get(position);


            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.lblName.setText(category.getCategoryName());

            // The category status is shown in lblDate, upper-cased and colored by
            // setStatusLabelUI.
            setStatusLabelUI(viewHolder.lblDate, category.getStatus());

            // A null or empty URL falls back to the placeholder, so a recycled row does not keep
            // the image of the row it showed before.
            if (category.getCategoryImageUrl() != null && category.getCategoryImageUrl().length() > 0) {
                Utility.setImage(category.getCategoryImageUrl(), viewHolder.imageView);
            } else {
                viewHolder.imageView.setImageResource(R.drawable.ic_place_holder);
            }
            // Runs on every bind because holders are reused, so the selection overlay always
            // matches this position.
            toggleLayout(viewHolder, position);
        }
    }

    private void setDate(TextView lblDate, String date) {
        if (date != null && date.length() > 0) {
            Date mDate = Utility.getDateFromDateString(AppConstants.fullDateTimeFormat, date);
            String formatDate = Utility.getDateStringFromDate(AppConstants.dateFormat, mDate);
            lblDate.setText(formatDate);
        }
    }

    /**
     * The status is upper-cased before display, so "approved" shows as APPROVED in green.
     * UNAPPROVED is yellow and SUSPENDED is red. Any other value keeps whatever text color the
     * TextView already has.
     */
    private void setStatusLabelUI(TextView label, String status) {
        status = status.toUpperCase();
        label.setText(status);
        if (status.equalsIgnoreCase("APPROVED")) {
            label.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        }
        if (status.equalsIgnoreCase("UNAPPROVED")) {
            label.setTextColor(ContextCompat.getColor(mContext, R.color.quantum_yellow800));
        }
        if (status.equalsIgnoreCase("SUSPENDED")) {
            label.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        }
    }

    @Override
    public int getItemCount() {
        return (arrayList == null ? 0 : arrayList.size());
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // isLoading is cleared after the refresh, so the next time a new last row is bound it can
        // request another page.
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(CustomersListAdapter.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Returns the selected positions in SparseBooleanArray key order, which is ascending.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<Integer>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * For example, with rows 0 and 2 selected and ids "a" and "c", this returns "a,c". With
     * nothing selected, it returns an empty string.
     */
    public String getSelectedIds() {
        List<String> items = new ArrayList();
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(arrayList.get(selectedItems.keyAt(i)).getId());
        }
        return TextUtils.join(",", items);
    }

    /**
     * Removes the entry from the backing list only. The caller must notify the adapter, and the
     * keys in selectedItems stay as they are.
     */
    public void removeItems(int index) {
        arrayList.remove(index);
        selectedIndex = -1;
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Marks every index from 0 to size-1, then refreshes through notifyDataChanged, which also
     * clears isLoading.
     */
    public void selectAllItems() {
        for (int i = 0; i < arrayList.size(); i++) {
            selectedItems.put(i, true);
        }
        notifyDataChanged();
    }

    /**
     * Deletes the index if it is selected and adds it otherwise. It then redraws only that row, so
     * toggleLayout shows or hides layoutBg.
     */
    public void toggleSelection(int index) {
        selectedIndex = index;
        if (selectedItems.get(index, false) == true) {
            selectedItems.delete(index);
        } else {
            selectedItems.put(index, true);
        }
        notifyItemChanged(index);
    }

    public int selectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Holder for loader rows; there are no views to bind.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView layoutBg;
        private TextView lblName, lblDate;
        private ImageView imageView;
        private RelativeLayout layoutMain;
        private ImageView btnMore;

        public ViewHolder(View itemView) {
            super(itemView);

            layoutBg = itemView.findViewById(R.id.layoutBg);
            lblName = itemView.findViewById(R.id.lblName);
            lblDate = itemView.findViewById(R.id.lblDate);
            imageView = itemView.findViewById(R.id.imageView);
            layoutMain = itemView.findViewById(R.id.layoutMain);
            btnMore = itemView.findViewById(R.id.btnMore);

            btnMore.setOnClickListener(this);

            // Both itemView and layoutBg report itemClicked, so a tap on the selection overlay
            // still counts as a row tap. These handlers call myListener without a null check, so
            // setListener must be called before any tap.
            itemView.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                CategoryBean item = arrayList.get(getAdapterPosition());
                myListener.itemClicked(item, getAdapterPosition());
            });

            layoutBg.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                CategoryBean item = arrayList.get(getAdapterPosition());
                myListener.itemClicked(item, getAdapterPosition());
            });

            // A long press toggles the selection first and then reports it. Returning true
            // consumes the event, so no click follows.
            itemView.setOnLongClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                toggleSelection(getAdapterPosition());
                CategoryBean item = arrayList.get(getAdapterPosition());
                myListener.itemLongClicked(item, getAdapterPosition());
                return true;
            });

        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnMore) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                CategoryBean category = arrayList.get(getAdapterPosition());
                // Passes btnMore itself, so the caller receives the exact view that was tapped
                // together with the item and its position.
                myListener.itemMoreClicked(category, btnMore, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return false;
            CategoryBean item = arrayList.get(getAdapterPosition());
            item.setSelected(!item.isSelected());
            layoutMain.setBackgroundColor(item.isSelected() ? Color.GRAY : Color.WHITE);
            myListener.itemLongClicked(item, getAdapterPosition());
            return false;

        }

    }

    /**
     * The overlay's visibility depends only on selectedItems. selectedIndex is reset to -1 in both
     * branches once its row has been bound.
     */
    private void toggleLayout(CategoryListAdapter.ViewHolder holder, int position) {
        //match current position to select index
        if (selectedItems.get(position, false) == true) {
            holder.layoutBg.setVisibility(View.VISIBLE);
            if (selectedIndex == position)
                selectedIndex = -1;
        } else {
            holder.layoutBg.setVisibility(View.GONE);
            if (selectedIndex == position)
                selectedIndex = -1;
        }
    }
}

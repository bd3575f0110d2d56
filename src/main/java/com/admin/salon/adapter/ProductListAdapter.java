/*
 * Feeds a paged, selectable product list to a RecyclerView. Rows whose loader text matches the
 * loading string render as a progress cell, and all other rows render product data. Binding the
 * last position asks the OnLoadMoreListener for the next page once, and notifyDataChanged reopens
 * that gate after new data arrives. Selection is kept by adapter position in a SparseBooleanArray,
 * toggled by long press and shown by the layoutBg overlay. It can be read back as positions or as
 * a comma-joined id string, and clicks are forwarded to an ItemListener.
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

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.ProductBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int TYPE_LOAD = 1;
    public final int TYPE_DATA = 2;
    public Context mContext;
    /**
     * Positions currently selected; only true values are ever stored, so size() equals the number
     * of selected rows.
     */
    public SparseBooleanArray selectedItems;
    private OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks repeat page requests until notifyDataChanged runs; isMoreDataAvailable, set
     * through setMoreDataAvailable, stops them entirely once false.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;
    private ArrayList<ProductBean> arrayList;
    private int placeHolder = R.drawable.ic_place_holder;
    private ItemListener myListener;
    /**
     * Last position passed to toggleSelection; it goes back to -1 in removeItems and when that row
     * is rebound.
     */
    private int selectedIndex =-1;

    public ProductListAdapter(Context context, ArrayList<ProductBean> arrayList) {
        if(context == null)
            return;
        selectedItems = new SparseBooleanArray();
        mContext = context;
        this.arrayList = arrayList;
    }

    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null loader always means a data row; otherwise the loader text is compared to the
        // str_loading resource ignoring case.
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
                return new ViewHolder(layoutInflater.inflate(R.layout.cell_product_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fires when the bound position is the last one, for example position 19 of 20 items;
        // isLoading is set before the callback so a rebind during the fetch does not request the
        // same page again.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        if (getItemViewType(position) == TYPE_DATA) {
            ProductBean productBean = arrayList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.lblName.setText(productBean.getProductName());
            viewHolder.lblPrice.setText("\u20B9"+productBean.getProductPrice());
            viewHolder.lblDesc.setText(productBean.getProductDiscription());

            Picasso.get()
                    .load(productBean.getProductPhotoUrl())
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .into(viewHolder.imageView);

            // Runs on every bind because a recycled holder keeps the overlay visibility of
            // whatever row it showed before.
            toggleLayout(viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Redraws all rows and reopens the load-more gate, so it belongs after a page has been
     * appended.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        // SparseBooleanArray keeps its keys sorted, so positions come back in ascending order.
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Maps each selected position to its product id and joins them; positions 0 and 2 holding ids
     * "5" and "9" give "5,9".
     */
    public String getSelectedIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            ids.add(arrayList.get(selectedItems.keyAt(i)).getId());
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Removes from the backing list only; it calls no notify method itself and does not touch
     * selectedItems.
     */
    public void removeItems(int position) {
        arrayList.remove(position);
        selectedIndex =-1;
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Marks every position in the list, loader rows included, then refreshes through
     * notifyDataChanged, which also clears isLoading.
     */
    public void selectAllItems() {
        for (int i = 0; i < arrayList.size(); i++) {
            selectedItems.put(i, true);
        }
        notifyDataChanged();
    }

    /**
     * A selected entry is deleted rather than set to false, which keeps selectedItems.size() equal
     * to the selected count; only this row is redrawn.
     */
    public void toggleSelection(int pos) {
        selectedIndex = pos;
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

    private void toggleLayout(ViewHolder holder, int position) {
        // The overlay mirrors selection state, and selectedIndex is cleared once the toggled row
        // has been rebound, whichever state it ended in.
        if (selectedItems.get(position, false)) {
            holder.layoutBg.setVisibility(View.VISIBLE);
            if (selectedIndex == position)
            {
                selectedIndex = -1;
            }
        } else {
            holder.layoutBg.setVisibility(View.GONE);
            if (selectedIndex == position)
            {
                selectedIndex = -1;
            }
        }
    }

    /**
     * Callbacks for row taps, long presses and the more button; setListener must be called before
     * any of these fire, since they are invoked without a null check.
     */
    public interface ItemListener {
        void itemClicked(ProductBean productBean, int position);
        void itemLongClicked(ProductBean productBean, int position);
        void itemMoreClicked(ProductBean productBean, View view, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView layoutBg, btnMore, imageView;
        private TextView lblName, lblPrice, lblDesc;

        public ViewHolder(View view) {
            super(view);
            layoutBg = view.findViewById(R.id.layoutBg);
            lblName = view.findViewById(R.id.lblName);
            lblPrice = view.findViewById(R.id.lblPrice);
            lblDesc = view.findViewById(R.id.lblDesc);
            imageView = view.findViewById(R.id.imageView);
            btnMore = view.findViewById(R.id.btnMore);

            btnMore.setOnClickListener(this);

            // getAdapterPosition is NO_POSITION while the row is being removed or laid out, so
            // taps at those moments are ignored.
            view.setOnClickListener(clickedView -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    ProductBean productBean = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(productBean, getAdapterPosition());
                }
            });

            layoutBg.setOnClickListener(clickedView -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    ProductBean productBean = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(productBean, getAdapterPosition());
                }
            });

            // Selection is toggled before the listener runs, so the listener sees the updated
            // state; returning true consumes the event so no plain click follows.
            view.setOnLongClickListener(clickedView -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    toggleSelection(getAdapterPosition());
                    ProductBean productBean = arrayList.get(getAdapterPosition());
                    myListener.itemLongClicked(productBean, getAdapterPosition());
                }
                return true;
            });

            btnMore.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The button view itself is passed to itemMoreClicked along with the product and
            // position.
            if(view.getId() == R.id.btnMore)
            {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    ProductBean productBean = arrayList.get(getAdapterPosition());
                    myListener.itemMoreClicked(productBean, btnMore, getAdapterPosition());
                }
            }
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View view) {
            super(view);
        }
    }
}

/*
 * Shows offer cards in a RecyclerView with a trailing loading row, endless paging and
 * multi-selection. Entries of the caller's ArrayList whose loader marker matches the loading
 * string become spinner rows, and the rest show the deal name, discount and image. Binding the
 * last row asks OnLoadMoreListener for one more page, and notifyDataChanged re-enables that
 * request. selectedItems, filled by long presses, drives each row's overlay and the results of
 * getSelectedItems and getSelectedIds. Taps and the more button are forwarded to ItemListener,
 * which has to be set before rows are touched.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.OfferBean;
import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter responsible for handling the displaying and action being performed on the offer data.
 * Inherits from the {@link RecyclerView.Adapter} class.
 */
public class OfferListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * isLoading stays true from onLoadMore until notifyDataChanged, so two page requests never
     * overlap; setting isMoreDataAvailable to false stops paging entirely.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;
    private OnLoadMoreListener loadMoreListener;
    private ItemListener myListener;
    private int placeHolder = R.drawable.ic_place_holder;

    public Context mContext;
    public final int TYPE_LOAD = 1, TYPE_DATA = 2;
    private int selectedIndex = -1;
    /**
     * Maps an adapter position to true for each selected row; unselected positions are deleted
     * rather than stored as false, so size() is the selection count.
     */
    public SparseBooleanArray selectedItems;
    private ArrayList<OfferBean> arrayList;

    public interface ItemListener{
        void itemClicked(OfferBean data, int position);
        /**
         * The long-click item is typed as Object, but the adapter's only call passes the OfferBean
         * at that position.
         */
        void itemLongClicked(View view, Object item, int position);
        void itemMoreClicked(OfferBean data, View view, int position);
    }

    public void setListener(ItemListener listener){
        this.myListener = listener;
    }

    public OfferListAdapter(Context context, ArrayList<OfferBean> myDataset){
        if (context==null) return;
        this.mContext = context;
        this.arrayList = myDataset;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public int getItemViewType(int position) {
        // getLoader() is null-checked before equalsIgnoreCase, and a row is TYPE_LOAD only when it
        // matches R.string.str_loading ignoring case.
        return arrayList.get(position).getLoader() != null && arrayList.get(position).getLoader().equalsIgnoreCase(mContext.getString(R.string.str_loading))?TYPE_LOAD:TYPE_DATA;
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOAD) {
            return new LoadHolder(layoutInflater.inflate(R.layout.cell_load_list, parent, false));
        }
        return new ViewHolder(layoutInflater.inflate(R.layout.cell_offer_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding the last position triggers paging: with 15 rows, binding position 14 calls
        // onLoadMore and sets isLoading, so later binds of 14 are ignored until notifyDataChanged.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Loader rows carry a LoadHolder, so the cast below is done only for data rows.
        if (getItemViewType(position)==TYPE_DATA) {
            OfferBean bean = arrayList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.lblName.setText(bean.getDealName());
            // The discount is shown with a percent sign appended, e.g. 25 becomes 25%.
            viewHolder.lblDiscountPrice.setText(bean.getDiscountPercentage() + "%");
            // A non-empty URL is loaded through Picasso, which falls back to the placeholder on
            // error. Otherwise the placeholder is set directly, because Picasso rejects an empty
            // path and a recycled view would otherwise keep its previous image.
            if (bean.getDealImageUrl() != null && bean.getDealImageUrl().length() > 0) {
                Picasso.get().load(bean.getDealImageUrl()).error(R.drawable.placeholder).into(viewHolder.imgProduct);
            } else {
                viewHolder.imgProduct.setImageResource(R.drawable.placeholder);
            }
            // Runs on every bind, so a recycled holder shows only the overlay state of its current
            // position.
            toggleLayout(viewHolder, position);
        }
    }

    /**
     * Method responsible for setting the formatted date to the provided TextView element.
     * @param lblDate TextView element.
     * @param strDate Date need to be formatted.
     */
    private void setDate(TextView lblDate, String strDate){
        // A null or empty date leaves the label as it is; otherwise the string is parsed with
        // fullDateTimeFormat and printed again with dateFormat.
        if (strDate!=null && strDate.length()>0){
            Date date = Utility.getDateFromDateString(AppConstants.fullDateTimeFormat, strDate);
            String dateStr = Utility.getDateStringFromDate(AppConstants.dateFormat, date);
            lblDate.setText(dateStr);
        }
    }

    /**
     * Method responsible for setting the label UI according to status.
     * @param lblStatus TextView element.
     * @param status Status value.
     */
    private void setStatusLabelUI(TextView lblStatus, String status){
        // status must not be null, since it is upper-cased first; matching ignores case, and any
        // status other than the three listed keeps the label's current colour.
        lblStatus.setText(status.toUpperCase());
        if (status.equalsIgnoreCase("APPROVED")) lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        if (status.equalsIgnoreCase("UNAPPROVED")) lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.quantum_yellow800));
        if (status.equalsIgnoreCase("SUSPENDED")) lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Sets whether more data can be requested when the end of the list is reached.
     * @param value true if more data is available.
     */
    public void setMoreDataAvailable(boolean value){
        this.isMoreDataAvailable = value;
    }

    /**
     * Method responsible for notifying the adapter about data change.
     */
    public void notifyDataChanged(){
        // isLoading is reset here and nowhere else, so appending a page must go through this
        // method for paging to continue.
        notifyDataSetChanged();
        isLoading = false;
    }


    /**
     * Implement this method and use the helper adapter to load new data wherever you require.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Implements the onClickListener for handling the item click and more click functions.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView layoutBg, btnMore;
        private TextView lblName, lblDiscountPrice;
        private ImageView imgProduct;

        /**
         * Constructor to initialise the objects and variables.
         * @param itemView the inflated row view.
         */
        public ViewHolder(View itemView){
            super(itemView);

            layoutBg = itemView.findViewById(R.id.layoutBg);
            lblName = itemView.findViewById(R.id.lblName);
            lblDiscountPrice = itemView.findViewById(R.id.lblDiscountPrice);
            btnMore = itemView.findViewById(R.id.btnMore);
            imgProduct = itemView.findViewById(R.id.imgProduct);

            // on item clicked listener
            itemView.setOnClickListener(view -> {
                // Rows being removed report NO_POSITION, and skipping it avoids calling
                // arrayList.get(-1).
                if (getAdapterPosition()!=RecyclerView.NO_POSITION) {
                    OfferBean model = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(model, getAdapterPosition());
                }
            });
            // When the overlay is visible it takes its own taps, so it repeats the row's click
            // callback.
            layoutBg.setOnClickListener(view -> {
                if (getAdapterPosition()!=RecyclerView.NO_POSITION) {
                    OfferBean model = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(model, getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(view -> {
                // Selection changes before the callback, so the listener sees the new count.
                if (getAdapterPosition()!=RecyclerView.NO_POSITION) {
                    toggleSelection(getAdapterPosition());
                    myListener.itemLongClicked(view, arrayList.get(getAdapterPosition()), getAdapterPosition());
                }
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            });
            btnMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btnMore:
                {
                    // Passes the tapped button itself as the view argument.
                    if (getAdapterPosition()!=RecyclerView.NO_POSITION) {
                        OfferBean model = arrayList.get(getAdapterPosition());
                        myListener.itemMoreClicked(model, view, getAdapterPosition());
                    }
                }
                break;
            }
        }
    }

    public List<Integer> getSelectedItems(){
        // Positions come out ascending, because SparseBooleanArray keeps its keys sorted.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i=0; i<selectedItems.size(); i++){
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public String getSelectedIds(){
        List<String> items = new ArrayList<>();
        for (int i=0; i<selectedItems.size(); i++){
            // Selected positions are turned into offer ids joined by commas, e.g. positions 1 and
            // 4 with ids 12 and 30 give "12,30".
            items.add(arrayList.get(selectedItems.keyAt(i)).getId());
        }
        return TextUtils.join(",", items);
    }

    public void removeItems(int index){
        // The adapter is not notified here, so the removed row stays on screen until the caller
        // notifies it.
        arrayList.remove(index);
        selectedIndex = -1;
        Utility.removeSelectionKey(selectedItems, index);
    }

    public void clearSelection(){
        // Rebinds every row so that each visible overlay is hidden.
        selectedItems.clear();
        notifyDataSetChanged();
    }
    /**
     * Already selected positions stay selected, and putting true again does not change the count.
     */
    public void selectAllItems(){
        for (int i=0; i<arrayList.size(); i++){
            if (getItemViewType(i) == TYPE_DATA) selectedItems.put(i, true);
        }
        // Only data rows are marked, and isLoading is left as it is, so a page still loading is
        // not asked for again.
        notifyDataSetChanged();
    }

    public void toggleSelection(int index){
        selectedIndex = index;
        if (selectedItems.get(index, false)) {
            selectedItems.delete(index);
        }else{
            selectedItems.put(index, true);
        }
        // Only this row is rebound, and its toggleLayout shows or hides the overlay.
        notifyItemChanged(index);
    }

    public int selectedItemCount(){
        return selectedItems.size();
    }

    private void toggleLayout(ViewHolder holder, int pos) {
        // layoutBg is VISIBLE for selected rows and GONE otherwise, and selectedIndex is cleared
        // in both branches once its row has been drawn.
        if (selectedItems.get(pos, false)) {
            holder.layoutBg.setVisibility(View.VISIBLE);
            if (selectedIndex == pos) selectedIndex = -1;
        }else{
            holder.layoutBg.setVisibility(View.GONE);
            if (selectedIndex == pos) selectedIndex = -1;
        }
    }
}

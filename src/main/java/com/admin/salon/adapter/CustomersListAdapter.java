/*
 * Shows customer rows in a RecyclerView with a trailing loading row, endless paging and
 * multi-selection. Rows come straight from the caller's ArrayList. An entry whose loader marker
 * matches the loading string becomes a spinner row, and every other entry becomes a customer card.
 * Binding the last row asks OnLoadMoreListener for one more page, and notifyDataChanged must be
 * called after the list changes before the next request can fire. Long presses toggle positions in
 * selectedItems, which drives the overlay on bound rows and feeds getSelectedItems and
 * getSelectedIds, while taps and the more button go to ItemListener, which must be set before rows
 * are touched.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.CustomerBean;
import com.admin.salon.utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter responsible for handling the displaying and actions being performed on the customer data.
 * Inherits from the {@link RecyclerView.Adapter} class.
 */
public class CustomersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * isLoading blocks repeated page requests from onLoadMore until notifyDataChanged;
     * isMoreDataAvailable set to false stops paging altogether.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;
    private OnLoadMoreListener loadMoreListener;
    private ItemListener myListener;

    public Context mContext;
    public final int TYPE_LOAD = 1, TYPE_DATA = 2;
    /**
     * Holds the position last toggled; toggleLayout resets it to -1 once that row is rebound, and
     * removeItems clears it as well.
     */
    private int selectedIndex = -1;
    /**
     * Keys are adapter positions, and only selected ones are stored, since toggleSelection deletes
     * a key instead of storing false, so size() equals the selected count.
     */
    public SparseBooleanArray selectedItems;
    private ArrayList<CustomerBean> arrayList;

    public interface ItemListener{
        void itemClicked(CustomerBean data, int position);
        void itemLongClicked(View view, CustomerBean data, int position);
        void itemMoreClicked(CustomerBean data, View view, int position);
    }

    public void setListener(ItemListener listener){
        this.myListener = listener;
    }

    public CustomersListAdapter(Context context, ArrayList<CustomerBean> myDataset){
        if (context==null) return;
        this.mContext = context;
        this.arrayList = myDataset;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public int getItemViewType(int position) {
        // A row is TYPE_LOAD only when getLoader() is non-null and equals R.string.str_loading
        // ignoring case; the null check must come first or equalsIgnoreCase would throw, and a
        // null loader gives TYPE_DATA.
        return arrayList.get(position).getLoader() != null && arrayList.get(position).getLoader().equalsIgnoreCase(mContext.getString(R.string.str_loading))?TYPE_LOAD:TYPE_DATA;
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOAD) {
            return new LoadHolder(layoutInflater.inflate(R.layout.cell_load_list, parent, false));
        }
        return new ViewHolder(layoutInflater.inflate(R.layout.cell_customer_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fires when the last row binds: with 20 rows, binding position 19 calls onLoadMore and
        // sets isLoading, so binding 19 again asks nothing until notifyDataChanged clears the
        // flag.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Only data rows hold a ViewHolder; a loader row holds a LoadHolder and would fail the
        // cast.
        if (getItemViewType(position)==TYPE_DATA) {
            CustomerBean bean = arrayList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.lblName.setText(bean.getName());
            viewHolder.lblMobileNo.setText(bean.getMobile());
            viewHolder.lblLocation.setText(bean.getAddress());
            Utility.setImage(bean.getPhoto1(), viewHolder.imageView);
            // Runs on every bind, so a recycled holder never keeps the selection overlay of its
            // previous position.
            toggleLayout(viewHolder, position);
        }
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
        // isLoading is cleared only here, so after appending a page the caller has to use this
        // method rather than notifyDataSetChanged, or no further page is requested.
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
     * Implements the onClickListener for handling the onClick/onLongClick/MoreItemClick functions.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView lblName, lblMobileNo, lblLocation;
        private ImageView imageView, layoutBg, btnMore;
        private CardView btnViewProfile;

        /**
         * Constructor to initialise the objects and variables.
         * @param itemView the inflated row view.
         */
        public ViewHolder(View itemView){
            super(itemView);

            lblName = itemView.findViewById(R.id.lblName);
            lblMobileNo = itemView.findViewById(R.id.lblMobileNo);
            lblLocation = itemView.findViewById(R.id.lblLocation);
            imageView = itemView.findViewById(R.id.imageView);
            btnViewProfile = itemView.findViewById(R.id.btnViewProfile);
            btnMore = itemView.findViewById(R.id.btnMore);
            btnViewProfile.setOnClickListener(this);
            btnMore.setOnClickListener(this);

            layoutBg = itemView.findViewById(R.id.layoutBg);

            // on item clicked listener
            itemView.setOnClickListener(view -> {
                // NO_POSITION shows up while the row is being removed or laid out, and reading
                // arrayList with it would index -1.
                if (getAdapterPosition()!=RecyclerView.NO_POSITION) {
                    CustomerBean model = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(model, getAdapterPosition());
                }
            });
            // layoutBg has its own listener, so a tap landing on the visible overlay still reports
            // itemClicked just like a tap on the row.
            layoutBg.setOnClickListener(view -> {
                if (getAdapterPosition()!=RecyclerView.NO_POSITION) {
                    CustomerBean model = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(model, getAdapterPosition());
                }
            });

            // on item long clicked listener
            itemView.setOnLongClickListener(view -> {
                if (getAdapterPosition()!=RecyclerView.NO_POSITION) {
                    // Selection flips before itemLongClicked, so the listener already sees the
                    // updated selectedItemCount.
                    toggleSelection(getAdapterPosition());
                    CustomerBean model = arrayList.get(getAdapterPosition());
                    myListener.itemLongClicked(view, model, getAdapterPosition());
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            });
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition()==RecyclerView.NO_POSITION) return;
            CustomerBean model = arrayList.get(getAdapterPosition());
            switch (view.getId()){
                case R.id.btnMore:
                {
                    if (getAdapterPosition()!=RecyclerView.NO_POSITION) {
                        // Passes btnMore itself as the view argument.
                        myListener.itemMoreClicked(model, btnMore, getAdapterPosition());
                    }
                }
                break;
                case R.id.btnViewProfile:
                {
                    if (getAdapterPosition()!=RecyclerView.NO_POSITION) {
                        myListener.itemClicked(model, getAdapterPosition());
                    }
                }
                break;
            }
        }
    }

    public List<Integer> getSelectedItems(){
        // SparseBooleanArray keeps its keys sorted, so positions come back ascending, e.g.
        // selecting 5 then 2 yields [2, 5].
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i=0; i<selectedItems.size(); i++){
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public String getSelectedIds(){
        List<String> items = new ArrayList<>();
        for (int i=0; i<selectedItems.size(); i++){
            // Each selected position is mapped to its customer id, e.g. rows 0 and 3 with ids 7
            // and 9 give "7,9".
            items.add(arrayList.get(selectedItems.keyAt(i)).getId());
        }
        return TextUtils.join(",", items);
    }

    public void removeItems(int index){
        // No notify call is made here, so the removed row stays on screen until the caller
        // notifies the adapter.
        arrayList.remove(index);
        selectedIndex = -1;
        Utility.removeSelectionKey(selectedItems, index);
    }

    public void clearSelection(){
        // A full rebind is used because every bound row has to hide its overlay, not just one.
        selectedItems.clear();
        notifyDataSetChanged();
    }
    /**
     * Existing selections stay, and putting true on an already selected position only overwrites
     * it, so calling this twice does not raise the count.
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
        // Rebinds just this row, whose toggleLayout then shows or hides the overlay for the new
        // state.
        notifyItemChanged(index);
    }

    public int selectedItemCount(){
        return selectedItems.size();
    }

    private void toggleLayout(ViewHolder holder, int pos) {
        // Selected rows show layoutBg and unselected rows drop it from layout with GONE; in both
        // cases selectedIndex is reset once its row has been redrawn.
        if (selectedItems.get(pos, false)) {
            holder.layoutBg.setVisibility(View.VISIBLE);
            if (selectedIndex == pos) selectedIndex = -1;
        }else{
            holder.layoutBg.setVisibility(View.GONE);
            if (selectedIndex == pos) selectedIndex = -1;
        }
    }
}

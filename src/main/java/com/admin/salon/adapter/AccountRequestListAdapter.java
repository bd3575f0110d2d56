/*
 * Feeds a list of account requests to a RecyclerView, with paging, multi-select and per-row status
 * actions. Rows whose loader text matches the loading string use a spinner cell; all others use a
 * data cell showing date, name, address, photo and a colored status. Binding the last row asks the
 * load-more listener for the next page once, and no further request is made until
 * notifyDataChanged clears isLoading. Selection is kept in a position-keyed SparseBooleanArray.
 * Long presses toggle it, and it drives each row's highlight overlay. Row taps and the action
 * buttons report back through ItemListener.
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

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.AccountRequestBean;
import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountRequestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    private ArrayList<AccountRequestBean> arrayList;
    /**
     * Set when a load-more call is made and cleared only by notifyDataChanged, so a second call
     * cannot start while one is pending.
     */
    private boolean isLoading = false;
    /**
     * The caller sets this through setMoreDataAvailable to stop further load-more calls.
     */
    private boolean isMoreDataAvailable = true;
    private ItemListener myListener;
    private OnLoadMoreListener loadMoreListener;
    public final int TYPE_LOAD = 1;
    public final int TYPE_DATA = 2;

    /**
     * Keys are adapter positions, not ids. A key is present only while that row is selected.
     */
    public SparseBooleanArray selectedItems;
    /**
     * Position of the last long-pressed row. It is reset to -1 when that row is rebound or when
     * any row is removed.
     */
    private int selectedIndex = -1;

    public AccountRequestListAdapter(Context context, ArrayList<AccountRequestBean> list) {
        // With a null context nothing is set, arrayList stays null and getItemCount reports 0.
        if (context == null) return;
        this.mContext = context;
        this.arrayList = list;
        this.selectedItems = new SparseBooleanArray();
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a loader placeholder when its loader text equals the loading string, ignoring
        // case. A null loader means a data row.
        if (arrayList.get(position).getLoader() != null && arrayList.get(position).getLoader().equalsIgnoreCase(mContext.getString(R.string.str_loading))) {
            return TYPE_LOAD;
        } else {
            return TYPE_DATA;
        }
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOAD) {
            View v = inflater.inflate(R.layout.cell_load_list, parent, false);
            viewHolder = new LoadHolder(v);
        } else {
            View v = inflater.inflate(R.layout.cell_account_request_list, parent, false);
            viewHolder = new ViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fires when the last row is bound. With 10 rows, binding position 9 meets 9 >= 9, so
        // onLoadMore runs once; isLoading then blocks repeats until notifyDataChanged.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == TYPE_DATA) {
            AccountRequestBean accountBean = arrayList.get(position);
            ViewHolder itemHolder = (ViewHolder) holder;
            setDate(itemHolder.lblDate, accountBean.getRegisteredOn());
            itemHolder.lblName.setText(accountBean.getName());
            itemHolder.lblLocation.setText(accountBean.getAddress());
            if (accountBean.getPhoto1() != null && accountBean.getPhoto1().length() > 0)
                Utility.setImage(accountBean.getPhoto1(), itemHolder.imageView);
            else itemHolder.imageView.setImageResource(R.drawable.ic_place_holder);

            setStatusLabelUI(itemHolder.lblStatus, accountBean.getStatus(), itemHolder.btnApprove, itemHolder.btnUnApprove, itemHolder.btnDelete);
            // Rebinds the highlight from the selection map, so a recycled view shows this row's
            // selection state and not a previous row's.
            toggleLayout(itemHolder, position);
        }
    }

    /**
     * Converts the stored full date-time into the shorter date format from AppConstants. A null or
     * empty string leaves the label as it was.
     */
    private void setDate(TextView lblDate, String dateString) {
        if (dateString != null && dateString.length() > 0) {
            Date date = Utility.getDateFromDateString(AppConstants.fullDateTimeFormat, dateString);
            dateString = Utility.getDateStringFromDate(AppConstants.dateFormat, date);
            lblDate.setText(dateString);
        }

    }

    private void setStatusLabelUI(TextView lblStatus, String text, CardView btnApprove, CardView btnUnApprove, CardView btnDelete) {
        lblStatus.setText(text.toUpperCase());
        // All three buttons start hidden, so a recycled row never keeps buttons from its previous
        // status. Only SUSPENDED shows approve again; unapprove and delete stay hidden for every
        // status.
        btnApprove.setVisibility(View.GONE);
        btnUnApprove.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);

        // Matching ignores case: approved is shown in green, unapproved in dark yellow and
        // suspended in red.
        if (text.equalsIgnoreCase("APPROVED")) {
            lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        }
        if (text.equalsIgnoreCase("UNAPPROVED")) {
            lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.quantum_yellow800));
        }
        if (text.equalsIgnoreCase("SUSPENDED")) {
            lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            btnApprove.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return (arrayList == null) ? 0 : arrayList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Callers use this after appending a page, so the load-more trigger can fire again.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Returns the selected positions in ascending order, because SparseBooleanArray keeps its keys
     * sorted.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Maps each selected position to its row id and joins the ids with commas. For example,
     * positions 0 and 2 with ids 7 and 9 give "7,9".
     */
    public String getSelectedIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            ids.add(arrayList.get(selectedItems.keyAt(i)).getId());
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Drops the row from the shared list without notifying the adapter, so the caller must send a
     * notify call afterwards.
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
     * Marks every index, loader rows included. It goes through notifyDataChanged, which also
     * clears isLoading.
     */
    public void selectAllItems() {
        for (int i = 0; i < arrayList.size(); i++) {
            selectedItems.put(i, true);

        }
        notifyDataChanged();
    }

    /**
     * Called on long press: a selected position is removed from the map, an unselected one is
     * added, and only that row is rebound.
     */
    public void toggleSelection(int position) {
        this.selectedIndex = position;
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public int selectedItemCount() {
        return selectedItems.size();
    }


    /**
     * Shows the overlay image only on selected rows. In both branches, rebinding the last toggled
     * row resets selectedIndex.
     */
    private void toggleLayout(ViewHolder holder, int position) {
        if (selectedItems.get(position, false)) {
            holder.layoutBg.setVisibility(View.VISIBLE);
            if (selectedIndex == position) selectedIndex = -1;
        } else {
            holder.layoutBg.setVisibility(View.GONE);
            if (selectedIndex == position) selectedIndex = -1;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Callbacks for row taps, long presses and the three status action buttons.
     */
    public interface ItemListener {
        void itemClicked(AccountRequestBean item, int pos);

        void itemLongClicked(View view, AccountRequestBean item, int pos);

        void itemWaitingClicked(AccountRequestBean item);

        void itemAcceptClicked(AccountRequestBean item);

        void itemRejectClicked(AccountRequestBean item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView lblName, lblDate, lblStatus, lblLocation;
        private ImageView imageView;
        private ImageView layoutBg;
        private CardView btnApprove, btnUnApprove, btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            lblName = itemView.findViewById(R.id.lblName);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblStatus = itemView.findViewById(R.id.lblStatus);
            lblLocation = itemView.findViewById(R.id.lblLocation);
            imageView = itemView.findViewById(R.id.imageView);
            layoutBg = itemView.findViewById(R.id.layoutBg);
            btnApprove = itemView.findViewById(R.id.btnApprove);
            btnUnApprove = itemView.findViewById(R.id.btnUnApprove);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            itemView.setOnClickListener(v -> {
                // NO_POSITION is the value for a row being removed or not yet
                // laid out. myListener must be set before any click arrives.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    AccountRequestBean item = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(item, getAdapterPosition());
                }
            });
            // A tap on the selection overlay reports the same item click as a tap on the row
            // itself.
            layoutBg.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    AccountRequestBean item = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(item, getAdapterPosition());
                }
            });
            // Selection flips before the listener is told, so the listener already sees the new
            // selection state. Returning true consumes the long press.
            itemView.setOnLongClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    toggleSelection(getAdapterPosition());
                    AccountRequestBean item = arrayList.get(getAdapterPosition());
                    myListener.itemLongClicked(v, item, getAdapterPosition());
                }
                return true;
            });
            btnApprove.setOnClickListener(this);
            btnUnApprove.setOnClickListener(this);
            btnDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            AccountRequestBean item = arrayList.get(getAdapterPosition());
            // Approve maps to itemAcceptClicked, unapprove to itemRejectClicked, and delete to
            // itemWaitingClicked.
            switch (view.getId()) {
                case R.id.btnApprove: myListener.itemAcceptClicked(item); break;
                case R.id.btnUnApprove: myListener.itemRejectClicked(item); break;
                case R.id.btnDelete: myListener.itemWaitingClicked(item); break;
            }
        }
    }


    /**
     * Holds the loading cell as it was inflated; onBindViewHolder binds nothing for it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

}

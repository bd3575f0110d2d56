/*
 * Lists subcategory names in a RecyclerView, each row with a send-inquiry button. A tap on that
 * button passes the row's bean and current position to the ItemListener set through setListener.
 * The row itself has no click handler, and there is no paging or loader row.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.SubCategoryBean;

import java.util.ArrayList;

public class SubCategoryListAdapter extends RecyclerView.Adapter<SubCategoryListAdapter.ViewHolder> {

    public Context mContext;
    private ItemListener myListener;
    private ArrayList<SubCategoryBean> arrayList;

    /**
     * Unlike most of the other adapters, there is no null-context check here.
     */
    public SubCategoryListAdapter(Context context, ArrayList<SubCategoryBean> arrayList) {
        super();
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_sub_category_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Only the name is bound here. The button listener is attached once per holder in its
        // constructor, not on each bind.
        SubCategoryBean listItem = arrayList.get(position);
        holder.lblSubCategoryName.setText(listItem.getSubCategoryName());
    }

    @Override
    public int getItemCount() {
        // Rows map one to one to the list's entries.
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblSubCategoryName;
        private Button btnSendInquiry;

        public ViewHolder(View itemView) {
            super(itemView);
            lblSubCategoryName = itemView.findViewById(R.id.lblSubCategoryName);
            btnSendInquiry = itemView.findViewById(R.id.btnSendInquiry);

            // The position is read at tap time rather than captured when the holder is built, so
            // the handler follows whatever row the recycled holder now shows.
            btnSendInquiry.setOnClickListener(v -> {
                // Taps before setListener, or while the row has no adapter position (NO_POSITION), are
                // ignored.
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    SubCategoryBean selectedItem = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(selectedItem, getAdapterPosition());
                }
            });
        }
    }

    public interface ItemListener {
        void itemClicked(SubCategoryBean selectedItem, int position);
    }

    /**
     * Replaces any earlier listener. The button handlers read myListener at tap time, so the
     * change also applies to rows already on screen.
     */
    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }
}

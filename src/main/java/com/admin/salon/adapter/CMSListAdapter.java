/*
 * Shows CMSBean pages in a RecyclerView, one row per list entry, with the page title and content
 * text. The adapter keeps the caller's list itself, not a copy, so the caller must notify the
 * adapter after changing that list. A tap on a row reports itemClicked. A tap on the row's delete
 * button reports itemDeleteClicked with the row's current adapter position. Both taps are ignored
 * while no listener is set.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.CMSBean;

import java.util.ArrayList;

public class CMSListAdapter extends RecyclerView.Adapter<CMSListAdapter.ViewHolder> {
    public Context mContext;
    private ItemListener myListener;
    private ArrayList<CMSBean> arrayList;

    /**
     * The pos passed to itemDeleteClicked is the adapter position at tap time. It equals the list
     * index because each row maps to exactly one list entry.
     */
    public interface ItemListener {
        void itemClicked(CMSBean cmsPage);
        void itemDeleteClicked(CMSBean cmsPage, int pos);
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    /**
     * A null context returns before any field is set, so the context and the list both stay null.
     */
    public CMSListAdapter(Context context, ArrayList<CMSBean> data) {
        if (context == null) return;
        this.mContext = context;
        this.arrayList = data;
    }

    @Override
    public CMSListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it (false), because RecyclerView adds the view to
        // the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cms_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CMSListAdapter.ViewHolder holder, int position) {

        CMSBean cmsPage = arrayList.get(position);

        holder.lblTitle.setText(cmsPage.getPageTitle());
        holder.lblDescription.setText(cmsPage.getPageContent());

    }

    @Override
    public int getItemCount() {
        return (arrayList.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView lblTitle, lblDescription;
        private ImageButton btnDeleteItem;

        public ViewHolder(View itemView) {
            super(itemView);

            lblTitle = itemView.findViewById(R.id.lblTitle);
            lblDescription = itemView.findViewById(R.id.lblDescription);
            btnDeleteItem = itemView.findViewById(R.id.btnDeleteItem);


            // Uses the same NO_POSITION and null-listener guard as onClick, so a tap on a row that
            // is being removed, or made before setListener, does nothing.
            itemView.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION || myListener == null) return;
                CMSBean item = arrayList.get(getAdapterPosition());
                myListener.itemClicked(item);
            });


            btnDeleteItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is NO_POSITION (-1) while a row is being removed or is not yet
            // laid out; returning early avoids get(-1). A tap with no listener set is dropped too.
            if (getAdapterPosition() == RecyclerView.NO_POSITION || myListener == null) return;
            CMSBean item = arrayList.get(getAdapterPosition());
            // Dispatches on the clicked view's id. The delete button is the only view registered
            // with this handler, so it is the only case.
            switch (view.getId()) {
                case R.id.btnDeleteItem:
                    myListener.itemDeleteClicked(item, getAdapterPosition());
                    break;
            }
        }

    }
}

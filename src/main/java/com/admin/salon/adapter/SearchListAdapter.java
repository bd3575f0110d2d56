/*
 * Shows SearchBean results as rows holding a category name and a tag name, and reports the bean of
 * a tapped row through ItemListener.searchItemClicked. The click handler is attached once, in each
 * holder's constructor. At tap time it looks up the bean by the holder's current adapter position,
 * so it stays correct after rows are recycled.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.SearchBean;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {

    public Context mContext;
    private List<SearchBean> arrayList;
    private SearchListAdapter.ItemListener myListener;

    public SearchListAdapter(Context context, List<SearchBean> arrayList)
    {
        if (context == null) {
            return;
        }
        mContext = context;
        this.arrayList = arrayList;
    }

    public void setListener(SearchListAdapter.ItemListener listener)
    {
        myListener  = listener;
    }

    @Override
    public SearchListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_search_list, parent, false);

        return new SearchListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchListAdapter.ViewHolder holder, int position) {

        SearchBean searchBean = arrayList.get(position);
        holder.lblCategoryName.setText(searchBean.getCategoryName());
        holder.lblTagName.setText(searchBean.getTagName());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView lblCategoryName;
        private TextView lblTagName;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            lblCategoryName = itemView.findViewById(R.id.lblCategoryName);
            lblTagName = itemView.findViewById(R.id.lblTagName);
            divider = itemView.findViewById(R.id.divider);
            // The divider is drawn with a software layer rather than with hardware acceleration.
            divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            itemView.setOnClickListener((v) -> {
                // NO_POSITION means the row is being removed or the data changed since the last
                // layout, so the tap is ignored rather than indexing the list with -1. myListener
                // is called without a null check, so setListener must be called before rows can be
                // tapped.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    myListener.searchItemClicked(arrayList.get(getAdapterPosition()));
                }
            });
        }
    }

    public interface ItemListener
    {
        public void searchItemClicked(SearchBean bean);
    }
}

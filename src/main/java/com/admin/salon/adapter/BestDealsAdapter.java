/*
 * Shows best deals as cells with a deal name and an image loaded by Picasso, which uses a
 * placeholder while loading or when loading fails. The row count is the list size, and each cell's
 * deal name is set only when non-empty.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.BestDealsBean;
import com.admin.salon.bean.TopRatedVendorBean;
import com.admin.salon.utility.Validations;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BestDealsAdapter extends RecyclerView.Adapter<BestDealsAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<BestDealsBean> arrayList;
    private ItemListener myListener;
    private int placeHolder = R.drawable.ic_place_holder;
    private float width, height;

    public BestDealsAdapter(Context context, ArrayList<BestDealsBean> list) {
        if (context == null) return;
        this.arrayList = list;
        this.mContext = context;
        // Both dimensions read the same large image size, so width and height are equal.
        this.width = mContext.getResources().getDimension(R.dimen.large_image_hw);
        this.height = mContext.getResources().getDimension(R.dimen.large_image_hw);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_top_rate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BestDealsBean deal = arrayList.get(position);

        // The name is set only when non-empty, so an empty name leaves the label's existing text.
        if (!Validations.isStringEmpty(deal.getDealName()))
            holder.tvDealName.setText(deal.getDealName());
        Picasso.get()
                .load(deal.getDealImage())
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }


    /**
     * The callback takes a TopRatedVendorBean, not a deal bean.
     */
    public interface ItemListener {
        void itemClicked(TopRatedVendorBean vendor);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tvDealName;

        /**
         * Finds the image and name views once for each inflated cell.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tvDealName = itemView.findViewById(R.id.tvDealName);
            imageView.setOnClickListener(v -> {
                if (myListener != null) {
                    getAdapterPosition();
                }
            });
        }

    }
}

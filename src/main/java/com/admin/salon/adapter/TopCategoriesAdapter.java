/*
 * Shows categories as cells with a name and an image loaded by Picasso, and hands a tapped cell's
 * bean to an optional listener. All cells share one placeholder drawable, shown while an image
 * loads and when it fails.
 */
package com.admin.salon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.CategoryBean;
import com.admin.salon.utility.Validations;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TopCategoriesAdapter extends RecyclerView.Adapter<TopCategoriesAdapter.ViewHolder> {
    private ArrayList<CategoryBean> arrayList;
    public Context mContext;
    private ItemListener myListener;
    /**
     * Both come from the same dimension resource, in pixels, so the pair is square.
     */
    private float width, height;
    private int placeHolder = R.drawable.ic_place_holder;

    /**
     * A null context returns before anything is stored, so the list stays null.
     */
    public TopCategoriesAdapter(Context activity, ArrayList<CategoryBean> arrayList) {
        if (activity == null) {
            return;
        }
        mContext = activity;
        this.arrayList = arrayList;
        width = mContext.getResources().getDimension(R.dimen.medium_image_hw);
        height = mContext.getResources().getDimension(R.dimen.medium_image_hw);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_top_categories, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryBean data = arrayList.get(position);

        // When the name is empty the label is left as it is; the image below still loads.
        if (!Validations.isStringEmpty(data.getCategoryName())) {
            holder.lblCategoryName.setText(data.getCategoryName());
        }

        // Picasso ties the request to the ImageView, so binding a reused holder replaces its
        // earlier request; the placeholder shows while loading, and the same drawable replaces a
        // failed image.
        Picasso.get().load(data.getCategoryImage()).placeholder(placeHolder).error(placeHolder).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    public interface ItemListener {
        void itemClicked(CategoryBean categoryBean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView lblCategoryName;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            lblCategoryName = itemView.findViewById(R.id.lblCategoryName);

            itemView.setOnClickListener(v -> {
                // NO_POSITION marks a removal or layout pass, and taps during one are
                // ignored. The listener is optional.
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The bean is looked up at tap time, so it is the one now at that row.
                    myListener.itemClicked(arrayList.get(getAdapterPosition()));
                }
            });
        }
    }
}

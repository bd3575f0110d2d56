/*
 * Binds a list of ReviewBean entries to review rows in a RecyclerView, showing name, review text,
 * a star score, a reformatted date and a profile image loaded with Picasso. Binding the last row
 * also drives paging. It calls the registered OnLoadMoreListener once and sets mIsLoading, then
 * waits for the caller to append data and call notifyDataChanged, which refreshes the list and
 * clears the flag. Calling setMoreDataAvailable(false) stops further requests.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.ReviewBean;
import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.chaek.android.RatingBar;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class ReviewRateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    private List<ReviewBean> arrayList;
    private ItemListener myListener;
    /**
     * Target size in pixels for profile images; both values come from small_image_hw, so every
     * photo is resized to a square.
     */
    private int width, height;
    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    /**
     * True from the moment a load-more request fires until notifyDataChanged runs, so repeated
     * binds of the last row do not send duplicate requests.
     */
    private boolean mIsLoading = false;
    private boolean mIsMoreDataAvailable = true;
    private ReviewRateListAdapter.OnLoadMoreListener onLoadMoreListener;

    public ReviewRateListAdapter(Context context,List<ReviewBean> arrayList)
    {
        if (context == null) {
            return;
        }
        mContext = context;
        this.arrayList = arrayList;
        width = (int) mContext.getResources().getDimension(R.dimen.small_image_hw);
        height = (int) mContext.getResources().getDimension(R.dimen.small_image_hw);
    }

    public void setListener(ItemListener listener)
    {
        myListener  = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_DATA)
        {
            return new ViewHolder(layoutInflater.inflate(R.layout.cell_review_list,parent,false));
        }
        else {
            return new ReviewRateListAdapter.LoadHolder(layoutInflater.inflate(R.layout.cell_load,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Fires when the last row is bound: with 10 reviews, binding position 9 satisfies 9 >= 9.
        // All four conditions must hold, so nothing is requested while a load is pending, after
        // setMoreDataAvailable(false), or when no listener is set.
        if (position >= getItemCount() - 1 && mIsMoreDataAvailable && !mIsLoading && null != onLoadMoreListener) {
            mIsLoading = true;
            onLoadMoreListener.onLoadMore();
        }

        // getItemViewType is inherited and returns 0, which equals TYPE_DATA.
        if (getItemViewType(position) == TYPE_DATA)
        {
            ReviewBean bean = arrayList.get(position);
            ViewHolder vHolder = (ViewHolder)holder;
            vHolder.txtName.setText(bean.getUsername());

            vHolder.txtRate.setText(bean.getReview());

            // The rating is parsed with Float.valueOf, so a non-numeric string throws
            // NumberFormatException; the value is doubled before setScore, e.g. "3.5" becomes 7.0.
            if (!Validations.isStringEmpty(bean.getRating())) {
                //set rating
                vHolder.ratingBar.setScore(Float.valueOf(bean.getRating()) * 2);

            }

            // The stored string is parsed with the full date-time pattern and shown again with the
            // date-only pattern.
            if (bean.getDate() != null) {
                Date date = Utility.getDateFromDateString(AppConstants.fullDateTimeFormat,bean.getDate());
                vHolder.txtDate.setText(Utility.getDateStringFromDate(AppConstants.fullDateFormat, date));

            }


            // A non-empty URL shows the placeholder while loading and when loading fails.
            // Otherwise the placeholder drawable itself is loaded at the same square size, so a
            // recycled row always gets a new image.
            if (!Validations.isStringEmpty(bean.getProfilePhotoUrl())) {
                Picasso.get().load(bean.getProfilePhotoUrl()).placeholder(R.drawable.ic_user_place_holder)
                        .error(R.drawable.ic_user_place_holder).resize(width, height)
                        .centerCrop(Gravity.CENTER)
                        .into(vHolder.imgProfile);
            } else {
                Picasso.get().load(R.drawable.ic_user_place_holder)
                        .resize(width, height)
                        .centerCrop(Gravity.CENTER)
                        .into(vHolder.imgProfile);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName,txtDate,txtRate;
        private ImageView imgProfile;
        private RatingBar ratingBar;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtRate = itemView.findViewById(R.id.txtRate);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            imgProfile = itemView.findViewById(R.id.imgPlan);


        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        mIsMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Callers use this instead of notifyDataSetChanged after appending a page, so that mIsLoading
     * is cleared and the next bind of the last row can request more.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        mIsLoading = false;
    }

    /* VIEW HOLDER FOR LOADING */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public void setLoadMoreListener(ReviewRateListAdapter.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public interface ItemListener
    {
        public void itemClicked();
    }
}

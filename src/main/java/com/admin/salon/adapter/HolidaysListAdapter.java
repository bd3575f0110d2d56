/*
 * Lists holidays in a RecyclerView, each row showing the capitalised day text as its title and the
 * date beneath it. Rows read straight from the caller's ArrayList. Taps are forwarded to
 * ItemListener: a row tap sends the holiday, and a delete tap sends the holiday along with its
 * current position. The listener must be set before any row is tapped.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.HolidaysBean;
import com.admin.salon.utility.Utility;

import java.util.ArrayList;

/**
 * Adapter responsible for handling the displaying and action being performed on the holidays data.
 * Inherits from the {@link RecyclerView.Adapter} class.
 */
public class HolidaysListAdapter extends RecyclerView.Adapter<HolidaysListAdapter.ViewHolder> {

    private ItemListener myListener;

    public Context mContext;
    private ArrayList<HolidaysBean> arrayList;

    public interface ItemListener{
        /**
         * The delete callback also receives the adapter position at click time, so the caller
         * knows which index the holiday occupies.
         */
        void itemClicked(HolidaysBean data);
        void itemDeleteClicked(HolidaysBean data, int pos);
    }

    public void setListener(ItemListener listener){
        this.myListener = listener;
    }

    public HolidaysListAdapter(Context context, ArrayList<HolidaysBean> myDataset){
        if (context==null) return;
        this.mContext = context;
        this.arrayList = myDataset;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.cell_holiday_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HolidaysBean bean = arrayList.get(position);
        // The title is getDays() passed through Utility.capitalize, while the description shows
        // getDate() unformatted.
        holder.lblTitle.setText(Utility.capitalize(bean.getDays()));
        holder.lblDescription.setText(bean.getDate());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Implements the onClickListener for handling the item click and delete click functions.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView lblTitle, lblDescription;
        private ImageButton btnDeleteItem;

        /**
         * Constructor to initialise the objects and variables.
         * @param itemView the inflated row view.
         */
        public ViewHolder(View itemView){
            super(itemView);

            lblTitle = itemView.findViewById(R.id.lblTitle);
            lblDescription = itemView.findViewById(R.id.lblDescription);

            btnDeleteItem = itemView.findViewById(R.id.btnDeleteItem);

            // on item clicked listener
            itemView.setOnClickListener(view -> {
                // NO_POSITION is skipped because it appears while the row is being removed, and
                // arrayList.get(-1) would throw.
                if (getAdapterPosition()!=RecyclerView.NO_POSITION) {
                    myListener.itemClicked(arrayList.get(getAdapterPosition()));
                }
            });
            // Delete taps go through onClick below, while plain row taps go through the lambda
            // above.
            btnDeleteItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition()!=RecyclerView.NO_POSITION) {
                HolidaysBean bean = arrayList.get(getAdapterPosition());
                // Only the delete button is registered with this listener, so its id is the single
                // case handled.
                switch (view.getId()){
                    case R.id.btnDeleteItem:
                    {
                        myListener.itemDeleteClicked(bean, getAdapterPosition());
                    }
                    break;
                }
            }
        }
    }
}

/*
 * Shows day slots as a list of toggle buttons whose on and off labels are both the slot text, so
 * only the checked state changes. A tap flips the selected flag on the bean in the caller's list
 * before telling the listener, so the caller's list holds the current selection.
 */
package com.admin.salon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.DaySlotBean;

import java.util.ArrayList;

public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.ViewHolder> {
    public Context mContext;
    private ArrayList<DaySlotBean> arrayList;
    private ItemListener myListener;

    /**
     * With a null context the constructor returns before storing anything, leaving the list null;
     * getItemCount then reports zero rows.
     */
    public TimeSlotAdapter(Context mContext, ArrayList<DaySlotBean> arrayList) {
        if (mContext == null) {
            return;
        }
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_day_slot, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DaySlotBean data = arrayList.get(position);

        // The same text for both states keeps the label unchanged when toggled.
        holder.label.setTextOn(data.getDaySlot());
        holder.label.setTextOff(data.getDaySlot());
        // Every bind shows the bean's selected flag, so a rebound row keeps its state.
        holder.label.setChecked(data.getIsSelected());
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    public interface ItemListener {
        void itemClicked(DaySlotBean data, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ToggleButton label;

        public ViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.text_view);

            // The flag is flipped before the listener runs, so the listener sees the new value; an
            // unselected slot that is tapped arrives with selected true. A listener must be set
            // before the first tap.
            label.setOnClickListener(v -> {
                DaySlotBean data = arrayList.get(getAdapterPosition());
                data.setIsSelected(!data.getIsSelected());
                myListener.itemClicked(data, getAdapterPosition());
            });
        }
    }
}

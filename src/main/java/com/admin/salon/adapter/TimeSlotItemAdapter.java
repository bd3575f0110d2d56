/*
 * Lists weekdays, each row holding a multi-select spinner of that day's time slots taken from the
 * shared TimeSlotDays. onBindViewHolder shows or collapses the row from the bean's hidden flag,
 * then loads the spinner with the day's slots and ticks those whose ids appear in the bean's
 * comma-separated selection. When the user confirms a choice, the holder, acting as the spinner's
 * listener, writes the selected ids back onto the bean at its position, so the caller reads the
 * selection from its own list. The constructor needs a non-null context.
 */
package com.admin.salon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.DayBean;
import com.admin.salon.bean.DaySlotItemBean;
import com.admin.salon.bean.TimeSlotDays;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.Utility;
import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.androidbuts.multispinnerfilter.SingleSpinnerSearch;
import com.androidbuts.multispinnerfilter.SpinnerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TimeSlotItemAdapter extends RecyclerView.Adapter<TimeSlotItemAdapter.ViewHolder> {
    public Context mContext;
    private ArrayList<DaySlotItemBean> arrayList;
    private ItemListener myListener;
    private TimeSlotDays timeSlotDays;

    /**
     * A null context returns early, leaving the list and timeSlotDays null, so getItemCount
     * reports zero rows.
     */
    public TimeSlotItemAdapter(Context mContext, ArrayList<DaySlotItemBean> arrayList, TimeSlotDays timeSlotDays) {
        if (mContext == null) {
            return;
        }
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.timeSlotDays = timeSlotDays;
    }

    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_day_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DaySlotItemBean data = arrayList.get(position);

        holder.lblDayName.setText(Utility.capitalize(data.getDays()));

        // Hidden rows get height 0 and GONE, shown rows 80dp and VISIBLE. Both branches set size
        // and visibility because holders are reused, and a holder that was hidden for one row must
        // be restored for the next.
        if (data.isHidden()) {
            ViewGroup.LayoutParams layoutParams = holder.layoutMain.getLayoutParams();
            layoutParams.height = Utility.convertDpToPixels(0, mContext);
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.layoutMain.setLayoutParams(layoutParams);
            holder.layoutMain.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.layoutMain.getLayoutParams();
            layoutParams.height = Utility.convertDpToPixels(80, mContext);
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.layoutMain.setLayoutParams(layoutParams);
            holder.layoutMain.setVisibility(View.VISIBLE);
        }

        // The spinner gets this row's own day slots on every bind, with the ids saved on the bean
        // ticked, so a reused holder shows neither another day's slots nor another row's choice.
        List<KeyPairBoolData> slots = Utility.getSpinnerListFromArr(slotsOf(data.getDays()));
        // String.valueOf turns a null selection into the text "null" rather than failing. A
        // selection of "3,7" ticks the slots whose id text is "3" or "7"; ids are matched as exact
        // strings, so "3, 7" would not tick 7.
        List<String> selected = Arrays.asList(String.valueOf(data.getSelectedTimeSlots()).split(","));
        for (KeyPairBoolData slot : slots) slot.setSelected(selected.contains(String.valueOf(slot.getId())));
        // The holder itself is passed as listener, so confirmed choices come back to
        // onItemsSelected below.
        holder.spnTime.setItems(holder.spnTime, slots, -1, holder, "Select Time Slot", false);
    }

    /**
     * The slots of the named day (any case), or null for a name that is no weekday.
     */
    private List<DayBean> slotsOf(String day) {
        // String.valueOf turns a null day into "null", which falls to default. Locale.ENGLISH
        // keeps lowercasing the same on every device, so "MONDAY" always maps to Monday.
        switch (String.valueOf(day).toLowerCase(Locale.ENGLISH)) {
            case "sunday": return timeSlotDays.getSunday();
            case "monday": return timeSlotDays.getMonday();
            case "tuesday": return timeSlotDays.getTuesday();
            case "wednesday": return timeSlotDays.getWednesday();
            case "thursday": return timeSlotDays.getThursday();
            case "friday": return timeSlotDays.getFriday();
            case "saturday": return timeSlotDays.getSaturday();
            default: return null;
        }
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    public interface ItemListener {
        void itemClicked(DaySlotItemBean data, int position);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements SpinnerListener {
        private TextView lblDayName;
        private MultiSpinnerSearch spnTime;
        private String[] startTimeSlotArray, endTimeSlotArray;
        private String startTimeSlotId = "", endTimeSlotId = "";
        private LinearLayout layoutMain;

        public ViewHolder(View itemView) {
            super(itemView);


            layoutMain = itemView.findViewById(R.id.layoutMain);
            lblDayName = itemView.findViewById(R.id.lblDayName);
            spnTime = itemView.findViewById(R.id.spnTime);

            // Runs once per holder, not per bind. The Sunday slots set here are replaced by the
            // row's own day slots in onBindViewHolder.
            List<KeyPairBoolData> sundaySlots = Utility.getSpinnerListFromArr(timeSlotDays.getSunday());

            spnTime.setItems(spnTime, sundaySlots, -1, ViewHolder.this, "Select Time Slot", false);
        }

        @Override
        public void onItemsSelected(MultiSpinnerSearch item) {
            // onBindViewHolder reads this string back by splitting on commas to restore the ticks.
            String ids = item.getSelectedIdsInString();
            AppDebugLog.print("selected ids : " + ids);
            switch (item.getId()) {
                case R.id.spnTime:
                    // Writes to the bean at the holder's current position, so the choice survives
                    // scrolling and rebinding.
                    arrayList.get(getAdapterPosition()).setSelectedTimeSlots(ids);
                    break;
            }
        }

        /**
         * Part of SpinnerListener; this holder has only a multi-select spinner, and the method
         * does nothing.
         */
        @Override
        public void onItemsSelected(SingleSpinnerSearch item, KeyPairBoolData keyData) {

        }
    }
}

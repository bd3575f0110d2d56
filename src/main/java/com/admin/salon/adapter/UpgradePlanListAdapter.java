/*
 * Shows membership plans as RecyclerView cards. Each card takes an accent color and icon from the
 * plan name, and shows currency, amount, leads, highlight count, duration and an Active or
 * Inactive status. Whether a card is expanded is stored in its own PlanBean, so the state survives
 * recycling. A tap on the arrow or the card body flips that flag and rebinds only that row. A tap
 * on the Get icon or label passes the bean to the ItemListener given through setListener.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.PlanBean;

import java.util.ArrayList;

public class UpgradePlanListAdapter extends RecyclerView.Adapter<UpgradePlanListAdapter.ViewHolder> {

    /**
     * The list passed to the constructor, held by reference, so flag changes made in onClick land
     * on the caller's beans.
     */
    private ArrayList<PlanBean> arrayList;
    public Context mContext;
    private ItemListener myListener;

    /**
     * Called with the tapped plan when the user taps the Get icon or the Get label.
     */
    public interface ItemListener {
        void getClicked(PlanBean bean);
    }

    public UpgradePlanListAdapter(Context context, ArrayList<PlanBean> list) {
        if (context == null) {
            return;
        }
        this.mContext = context;
        this.arrayList = list;
    }

    @Override
    public UpgradePlanListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The third argument is false so the parent's layout params apply but RecyclerView itself
        // attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_upgrade_plan_list, parent, false);
        return new UpgradePlanListAdapter.ViewHolder(view);
    }

    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    @Override
    public void onBindViewHolder(UpgradePlanListAdapter.ViewHolder holder, int position) {
        PlanBean bean = arrayList.get(position);

        // Accent color and icon depend on the plan name
        int iColor;
        int iDrawableId;
        // Names match ignoring case, so "gold" and "GOLD" both get the gold style. "Premium"
        // shares the platinum style, and "Prime" uses the premium icon. Any other name, for
        // example "Bronze", gets the default color and icon.
        if (bean.getPlanName().equalsIgnoreCase("PLATINUM") || bean.getPlanName().equalsIgnoreCase("PREMIUM")) {
            iColor = R.color.color_platinum_plan;
            iDrawableId = R.drawable.ic_plan_platinium;
        } else if (bean.getPlanName().equalsIgnoreCase("DIAMOND")) {
            iColor = R.color.color_diamond_plan;
            iDrawableId = R.drawable.ic_plan_diamond;
        } else if (bean.getPlanName().equalsIgnoreCase("Gold")) {
            iColor = R.color.color_gold_plan;
            iDrawableId = R.drawable.ic_plan_gold;
        } else if (bean.getPlanName().equalsIgnoreCase("Silver")) {
            iColor = R.color.color_silver_plan;
            iDrawableId = R.drawable.ic_plan_silver;
        } else if (bean.getPlanName().equalsIgnoreCase("Prime")) {
            iColor = R.color.color_prime_plan;
            iDrawableId = R.drawable.ic_plan_premium;
        } else {
            iColor = R.color.color_default_plan;
            iDrawableId = R.drawable.ic_plan_default;
        }

        // The five number and name texts all take the same accent color, so one card reads in one
        // color.
        holder.txtPlanName.setTextColor(ContextCompat.getColor(mContext, iColor));
        holder.txtPlanAmount.setTextColor(ContextCompat.getColor(mContext, iColor));
        holder.txtLeadsCount.setTextColor(ContextCompat.getColor(mContext, iColor));
        holder.txtDaysCount.setTextColor(ContextCompat.getColor(mContext, iColor));
        holder.txtHighlightCount.setTextColor(ContextCompat.getColor(mContext, iColor));
        holder.imgPlan.setBackgroundResource(iDrawableId);

        // "Dirham" in any case becomes "AED" and "dollar" becomes "$". Any other currency word is
        // shown as received.
        String planAmountCurrency = bean.getPlanAmountType();
        if (planAmountCurrency.equalsIgnoreCase("dirham"))
            planAmountCurrency = "AED";
        else if (planAmountCurrency.equalsIgnoreCase("dollar"))
            planAmountCurrency = "$";
        holder.txtPlanCurrency.setText(planAmountCurrency);
        holder.txtPlanName.setText(bean.getPlanName());
        holder.txtPlanName1.setText("Membership");
        holder.txtPlanAmount.setText(bean.getPlanAmount());

        // These values go to setText as they are, with no formatting, so the bean's text is what
        // the user sees.
        holder.txtLeadsCount.setText(bean.getLeads());
        holder.txtHighlightCount.setText(bean.getHighlightListing());
        holder.txtDaysCount.setText(bean.getPlanDuration());
        holder.lblDays.setText(bean.getDurationType());

        // Only status "A", in any case, reads Active with the green text and the green dot; any
        // other status reads Inactive, with no dot.
        if (bean.getStatus().equalsIgnoreCase("A")) {
            holder.lblStatus.setText("Active");
            holder.lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.status_green));
            holder.imgStatus.setImageResource(R.drawable.bg_green_circle);
        } else {
            // The dot is cleared explicitly because a recycled holder may still carry the green
            // dot from an active row.
            holder.lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.themeLightGray));
            holder.lblStatus.setText("Inactive");
            holder.imgStatus.setImageDrawable(null);
        }

        // Expanded cards show both label blocks, the Get controls and the detail text, with a
        // filled arrow background tinted in the accent color. Collapsed cards hide them and use
        // the white background. The arrow's selected state follows the flag.
        if (bean.isPlanExpandable()) {
            holder.layoutLeftLabels.setVisibility(View.VISIBLE);
            holder.layoutRightLabels.setVisibility(View.VISIBLE);
            holder.imgGet.setVisibility(View.VISIBLE);
            holder.lblGet.setVisibility(View.VISIBLE);
            holder.lblGet.setVisibility(View.VISIBLE);
            holder.lblPlanDetail.setVisibility(View.VISIBLE);
            holder.imgArrowBg.setImageResource(R.drawable.bg_get_plan_bottom);
            // Alpha and all channels at 255 make the arrow opaque white against the tinted
            // background.
            holder.imgArrow.setColorFilter(Color.argb(255, 255, 255, 255));
            holder.imgArrowBg.setColorFilter(ContextCompat.getColor(mContext, iColor));
            holder.imgGet.setColorFilter(ContextCompat.getColor(mContext, iColor));
            holder.imgArrow.setSelected(true);
        } else {
            holder.layoutLeftLabels.setVisibility(View.GONE);
            holder.layoutRightLabels.setVisibility(View.GONE);
            holder.imgGet.setVisibility(View.GONE);
            holder.lblGet.setVisibility(View.GONE);
            holder.lblGet.setVisibility(View.GONE);
            holder.lblPlanDetail.setVisibility(View.GONE);
            holder.imgArrowBg.setImageResource(R.drawable.bg_get_plan_bottom_white);
            // The tint set by the expanded branch would otherwise stay on a recycled view and
            // color the white background.
            holder.imgArrowBg.clearColorFilter();
            holder.imgArrow.setColorFilter(ContextCompat.getColor(mContext, iColor));
            holder.imgGet.setColorFilter(ContextCompat.getColor(mContext, iColor));
            holder.imgArrow.setSelected(false);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * An inner, non-static class, so click handling can read the adapter's list and listener
     * directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imgPlan;
        private ImageView imgGet;
        private ImageView imgArrowBg, imgArrow;
        private TextView txtPlanName;
        private TextView txtPlanName1;
        private TextView txtPlanCurrency, txtPlanAmount;
        private TextView lblPlanDescription, lblPlanDetail;

        private TextView lblLeads;
        private TextView txtLeadsCount;
        private TextView lblDays;
        private TextView txtDaysCount;
        private TextView lblHighlight;
        private TextView txtHighlightCount;
        private TextView lblStatus, lblGet;

        private ImageView imgStatus;
        private ImageView imgStar;

        private LinearLayout layoutLeftLabels, layoutRightLabels;

        public ViewHolder(View view) {
            super(view);

            imgPlan = view.findViewById(R.id.imgPlan);
            imgStatus = view.findViewById(R.id.imgStatus);

            imgGet = view.findViewById(R.id.imgGet);
            imgArrowBg = view.findViewById(R.id.imgArrowBg);
            imgArrow = view.findViewById(R.id.imgArrow);
            txtPlanName = view.findViewById(R.id.txtPlanName);
            txtPlanName1 = view.findViewById(R.id.txtPlanName1);
            txtPlanCurrency = view.findViewById(R.id.txtPlanCurrency);
            txtPlanAmount = view.findViewById(R.id.txtPlanAmount);
            lblPlanDescription = view.findViewById(R.id.lblPlanDescription);
            lblPlanDetail = view.findViewById(R.id.lblPlanDetail);

            lblLeads = view.findViewById(R.id.lblLeads);
            txtLeadsCount = view.findViewById(R.id.txtLeadsCount);
            lblDays = view.findViewById(R.id.lblDays);
            txtDaysCount = view.findViewById(R.id.txtDaysCount);
            lblHighlight = view.findViewById(R.id.lblHighlight);
            txtHighlightCount = view.findViewById(R.id.txtHighlightCount);
            lblStatus = view.findViewById(R.id.lblStatus);
            lblGet = view.findViewById(R.id.lblGet);
            layoutLeftLabels = view.findViewById(R.id.layoutLeftLabels);
            layoutRightLabels = view.findViewById(R.id.layoutRightLabels);

            imgStar = view.findViewById(R.id.imgStar);

            // The four child views and the root share this one handler, and onClick tells them
            // apart by view id.
            imgGet.setOnClickListener(this);
            lblGet.setOnClickListener(this);
            imgArrowBg.setOnClickListener(this);
            imgArrow.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The holder reports NO_POSITION when its item was removed or data changed before
            // layout. Returning here avoids calling get with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // The bean is looked up by the current adapter position at tap time, not the position
            // it was bound with.
            final PlanBean bean = arrayList.get(getAdapterPosition());
            switch (view.getId()) {

                case R.id.imgArrow:
                case R.id.imgArrowBg:
                    // Flipping the flag on the bean and calling notifyItemChanged makes
                    // onBindViewHolder redraw just this row in its new state.
                    bean.setPlanExpandable(!bean.isPlanExpandable());
                    notifyItemChanged(getAdapterPosition());
                    break;

                case R.id.imgGet:
                case R.id.lblGet:
                    myListener.getClicked(bean);
                    break;
                // Any other id, here the root view, toggles like the arrow, so a tap anywhere on
                // the card except Get expands or collapses it.
                default:
                    bean.setPlanExpandable(!bean.isPlanExpandable());
                    notifyItemChanged(getAdapterPosition());
                    break;
            }
        }
    }

}

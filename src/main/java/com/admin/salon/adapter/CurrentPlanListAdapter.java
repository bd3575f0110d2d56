/*
 * Renders PlanBean entries as cards showing the plan name, leads and highlight usage, duration,
 * status and activation date. onBindViewHolder first picks a theme color and a logo from the plan
 * name. It then applies that color to the name and the three count fields, and fills the text,
 * status and date views. The list belongs to the caller and is read by position on each bind and
 * count.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.PlanBean;
import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.Utility;

import java.util.ArrayList;
import java.util.Date;

public class CurrentPlanListAdapter extends RecyclerView.Adapter<CurrentPlanListAdapter.ViewHolder> {
    public Context mContext;

    private ArrayList<PlanBean> arrayList;
    private ItemListener myListener;

    public interface ItemListener {
        void getClicked(PlanBean plan);
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    /**
     * A null context returns before any field is set, so the context and the list stay null.
     */
    public CurrentPlanListAdapter(Context context, ArrayList<PlanBean> planBeans) {
        if (context == null) return;
        this.mContext = context;
        this.arrayList = planBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_current_plan_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlanBean planBean = arrayList.get(position);
        // Set different theme color and image on basis of plan name
        int color;
        int imageLogo;
        // Names are compared ignoring case. PLATINUM and PREMIUM share the platinum color and
        // logo, and Prime gets its own color with the premium logo. Any unmatched name, such as an
        // empty string, gets the default pair. For example, "gold" maps to color_gold_plan and
        // ic_plan_gold.
        if (planBean.getPlanName().equalsIgnoreCase("PLATINUM") || planBean.getPlanName().equalsIgnoreCase("PREMIUM")) {
            color = R.color.color_platinum_plan;
            imageLogo = R.drawable.ic_plan_platinium;
        } else if (planBean.getPlanName().equalsIgnoreCase("DIAMOND")) {
            color = R.color.color_diamond_plan;
            imageLogo = R.drawable.ic_plan_diamond;
        } else if (planBean.getPlanName().equalsIgnoreCase("Gold")) {
            color = R.color.color_gold_plan;
            imageLogo = R.drawable.ic_plan_gold;
        } else if (planBean.getPlanName().equalsIgnoreCase("Silver")) {
            color = R.color.color_silver_plan;
            imageLogo = R.drawable.ic_plan_silver;
        } else if (planBean.getPlanName().equalsIgnoreCase("Prime")) {
            color = R.color.color_prime_plan;
            imageLogo = R.drawable.ic_plan_premium;
        } else {
            color = R.color.color_default_plan;
            imageLogo = R.drawable.ic_plan_default;
        }
        // The color resource is resolved to an actual color value with ContextCompat, because
        // setTextColor expects a color value, not a resource id.
        holder.txtPlanName.setTextColor(ContextCompat.getColor(mContext, color));
        holder.txtLeadsCount.setTextColor(ContextCompat.getColor(mContext, color));
        holder.txtDaysCount.setTextColor(ContextCompat.getColor(mContext, color));
        holder.txtHighlightCount.setTextColor(ContextCompat.getColor(mContext, color));

        // The logo is set as the view's background, not as its image source.
        holder.imgPlan.setBackgroundResource(imageLogo); // plan logo

        // lblDays shows the duration type and txtDaysCount shows the duration, both exactly as the
        // bean gives them.
        holder.lblDays.setText(planBean.getDurationType());
        holder.txtPlanName.setText(planBean.getPlanName());
        // The second name label always shows the fixed text Membership, whatever the plan.
        holder.txtPlanName1.setText("Membership");

        // Each count reads remaining over total. For example, 3 leads left out of 10 shows "3/10".
        holder.txtLeadsCount.setText(planBean.getLeadsRemain() + "/" + planBean.getLeads());
        holder.txtHighlightCount.setText(planBean.getHighlightListingRemain() + "/" + planBean.getHighlightListing());
        holder.txtDaysCount.setText(planBean.getPlanDuration());

        // Only status "A", in any case, reads Active with green text and the green dot; every other
        // value reads Inactive in gray text, with no dot.
        if (planBean.getStatus().equalsIgnoreCase("A")) {
            holder.lblStatus.setText("Active");
            holder.lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.status_green));
            holder.imgStatus.setImageResource(R.drawable.bg_green_circle);
        } else {
            holder.lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.themeLightGray));
            holder.lblStatus.setText("Inactive");
            holder.imgStatus.setImageDrawable(null);
        }
        // The activation date is parsed with filterDateFormat and shown in notificationDateFormat.
        // When it is null or empty, txtDate is left untouched.
        if(planBean.getPlanActivated()!= null && planBean.getPlanActivated().length()>0) {
            Date date = Utility.getDateFromDateString(AppConstants.filterDateFormat, planBean.getPlanActivated());
            String createdDate = Utility.getDateStringFromDate(AppConstants.notificationDateFormat, date);
            holder.txtDate.setText(createdDate);
        }
    }

    @Override
    public int getItemCount() {
        return (arrayList.size());
    }

    /**
     * Looks up the card's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgPlan, imgStatus;
        private TextView txtPlanName, txtPlanName1, lblLeads, txtLeadsCount, lblDays, txtDaysCount, lblHighlight, txtHighlightCount, lblStatus, txtDate;
        private ImageView imgStar;

        public ViewHolder(View itemView) {
            super(itemView);

            imgPlan = itemView.findViewById(R.id.imgPlan);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtPlanName = itemView.findViewById(R.id.txtPlanName);
            txtPlanName1 = itemView.findViewById(R.id.txtPlanName1);
            lblLeads = itemView.findViewById(R.id.lblLeads);
            txtLeadsCount = itemView.findViewById(R.id.txtLeadsCount);
            lblDays = itemView.findViewById(R.id.lblDays);
            txtDaysCount = itemView.findViewById(R.id.txtDaysCount);
            lblHighlight = itemView.findViewById(R.id.lblHighlight);
            txtHighlightCount = itemView.findViewById(R.id.txtHighlightCount);
            lblStatus = itemView.findViewById(R.id.lblStatus);
            txtDate = itemView.findViewById(R.id.txtDate);
            imgStar = itemView.findViewById(R.id.imgStar);

        }

    }
}

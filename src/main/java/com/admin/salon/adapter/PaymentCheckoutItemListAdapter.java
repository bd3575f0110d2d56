/*
 * Binds a list of cart entries to checkout rows in a RecyclerView, inflating one cell per entry.
 * Each row shows the product name, the unit price times the quantity, and the line total. It loads
 * the product photo through Picasso, using the same drawable as both placeholder and error image.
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
import com.admin.salon.bean.CartBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PaymentCheckoutItemListAdapter extends RecyclerView.Adapter<PaymentCheckoutItemListAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<CartBean> arrayList;
    private int placeHolder = R.drawable.ic_place_holder;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it appear only after
     * the adapter is notified.
     */
    public PaymentCheckoutItemListAdapter(Context context, ArrayList<CartBean> arrayList) {
        if(context == null)
            return;
        mContext = context;
        this.arrayList = arrayList;
    }

    @Override
    public PaymentCheckoutItemListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_payment_cart_item, parent, false);
        return new PaymentCheckoutItemListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentCheckoutItemListAdapter.ViewHolder holder, int position) {
        CartBean cartBean = arrayList.get(position);

        holder.lblName.setText(cartBean.getProductName());
        holder.lblPriceAndQty.setText("\u20B9"+cartBean.getProductPrice() + " * " + cartBean.getProductQuantity());
        // The price string must parse as an int, or parseInt throws NumberFormatException.
        // Multiplication binds before string concatenation, so price "250" with quantity 3 shows
        // "₹750" here while the line above shows "₹250 * 3".
        holder.lblGrossTotal.setText("\u20B9"+Integer.parseInt(cartBean.getProductPrice()) * cartBean.getProductQuantity());

        Picasso.get()
                .load(cartBean.getProductPhoto())
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView lblName, lblPriceAndQty, lblGrossTotal;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            lblName = view.findViewById(R.id.lblName);
            lblPriceAndQty = view.findViewById(R.id.lblPriceAndQty);
            lblGrossTotal = view.findViewById(R.id.lblGrossTotal);
        }
    }
}

/*
 * Binds CartBean entries to RecyclerView rows that show the product photo, name, price, add date
 * and quantity. Picasso loads each photo asynchronously into the row's image, and shows the
 * placeholder drawable while it loads and when it fails. The list belongs to the caller, so any
 * addition or removal must be followed by a notify call on the adapter. A tap on a row reports
 * cartItemClicked. The delete button reports cartItemDeleteClicked with the row's adapter
 * position. Both taps are dropped while no listener is set.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.CartBean;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.ViewHolder> {
    public Context mContext;
    /**
     * One drawable serves both as the loading placeholder and as the error image.
     */
    private int placeHolder = R.drawable.ic_place_holder;
    private ItemListener myListener;
    private ArrayList<CartBean> arrayList;

    public interface ItemListener {
        void cartItemClicked(CartBean cart);
        void cartItemDeleteClicked(CartBean cart, int pos);
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    /**
     * A null context returns before any field is set, leaving the context and the list null.
     */
    public CartListAdapter(Context context, ArrayList<CartBean> data) {
        if (context == null) return;
        this.mContext = context;
        this.arrayList = data;
    }

    @Override
    public CartListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cart_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CartListAdapter.ViewHolder holder, int position) {

        CartBean order = arrayList.get(position);

        // Rows are recycled. Calling into() on a reused ImageView replaces that view's pending
        // Picasso request, so a photo from an earlier row does not appear in the new one.
        Picasso.get().load(order.getProductPhoto()).placeholder(placeHolder).error(placeHolder).into(holder.imageView);

        holder.lblName.setText(order.getProductName());
        // The price is shown exactly as the bean returns it, prefixed with the currency symbol. No
        // rounding or number formatting happens here.
        holder.lblTotal.setText("₹" + order.getProductPrice());
        holder.lblDate.setText(order.getAddDate());
        // The quantity is converted to text because setNumber takes a String. Changes made with
        // the counter are not written back to the bean in this adapter.
        holder.counterView.setNumber(String.valueOf(order.getProductQuantity()));

    }

    @Override
    public int getItemCount() {
        return (arrayList.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView lblName, lblTotal, lblDate;
        private ImageView imageView;
        private ImageButton btnDeleteCartItem;
        private ElegantNumberButton counterView;

        public ViewHolder(View itemView) {
            super(itemView);

            lblName = itemView.findViewById(R.id.lblName);
            lblTotal = itemView.findViewById(R.id.lblTotal);
            lblDate = itemView.findViewById(R.id.lblDate);
            imageView = itemView.findViewById(R.id.imageView);
            btnDeleteCartItem = itemView.findViewById(R.id.btnDeleteCartItem);
            counterView = itemView.findViewById(R.id.counterView);


            // Skips the tap when the row has no adapter position or no listener is set, the same
            // guard as in onClick.
            itemView.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION || myListener == null) return;
                CartBean item = arrayList.get(getAdapterPosition());
                myListener.cartItemClicked(item);
            });

            btnDeleteCartItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION (-1) means the row is being removed or is not laid out yet; returning
            // avoids get(-1). A tap with no listener set is dropped too.
            if (getAdapterPosition() == RecyclerView.NO_POSITION || myListener == null) return;
            CartBean cart = arrayList.get(getAdapterPosition());
            // Only the delete button is registered with this handler, so its id is the only case
            // handled.
            switch (view.getId()) {
                case R.id.btnDeleteCartItem:
                    myListener.cartItemDeleteClicked(cart, getAdapterPosition());
                    break;
            }
        }

    }
}

/*
 * Shows beauty products as cards, each with a name, a price prefixed by a currency sign and a
 * photo loaded by Picasso. Taps on a card or on its add-to-cart button are passed to ItemListener
 * with the product in that row, but only once a listener is set.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.ProductBean;
import com.admin.salon.utility.Validations;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BeautyProductsAdapter extends RecyclerView.Adapter<BeautyProductsAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<ProductBean> arrayList;
    private ItemListener myListener;
    private int placeHolder = R.drawable.ic_place_holder;
    private float width, height;

    /**
     * A null context leaves the list unset, and getItemCount then reports 0.
     */
    public BeautyProductsAdapter(Context context, ArrayList<ProductBean> list) {
        if (context == null) return;
        this.mContext = context;
        this.arrayList = list;
        this.width = context.getResources().getDimension(R.dimen.medium_image_hw);
        this.height = context.getResources().getDimension(R.dimen.medium_image_hw);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_beauty_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductBean product = arrayList.get(position);
        // Name and price are set only when Validations.isStringEmpty says they are non-empty.
        // Otherwise the label keeps whatever text it already had.
        if (!Validations.isStringEmpty(product.getProductName()))
            holder.lblName.setText(product.getProductName());
        if (!Validations.isStringEmpty(product.getProductPrice()))
            holder.lblPrice.setText("\u20b9" + product.getProductPrice());
        // Picasso shows the placeholder while the photo loads and again if loading fails, so each
        // card always shows an image.
        Picasso.get()
                .load(product.getProductPhoto())
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(holder.imgProduct);
    }

    @Override
    public int getItemCount() {
        return (arrayList == null) ? 0 : arrayList.size();
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }


    public interface ItemListener {
        void itemClicked(ProductBean product);

        void itemAddToCartClicked(ProductBean product);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView lblName, lblPrice;
        private ImageView imgProduct;
        private Button btnAddToCart;

        public ViewHolder(View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            lblName = itemView.findViewById(R.id.lblName);
            lblPrice = itemView.findViewById(R.id.lblPrice);
            btnAddToCart = itemView.findViewById(R.id.btnAddToCart);

            itemView.setOnClickListener(v -> {
                // Clicks are ignored until setListener has been called, and while the row has no
                // adapter position, for example during removal.
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    myListener.itemClicked(arrayList.get(getAdapterPosition()));
                }
            });
            // The add-to-cart button has its own callback, separate from the card tap, and it
            // passes the same product.
            btnAddToCart.setOnClickListener(v -> {
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    myListener.itemAddToCartClicked(arrayList.get(getAdapterPosition()));
                }
            });


        }

    }


}

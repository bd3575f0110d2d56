/*
 * Adapter for a salon image list whose row count is fixed at four whatever list it is given; each
 * row is inflated from cell_salon_images_list, and binding leaves the inflated views unchanged.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.SalonImageBean;

import java.util.ArrayList;

public class SaloneImageListAdapter extends RecyclerView.Adapter<SaloneImageListAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<SalonImageBean> arrayList;
    private int placeHolder = R.drawable.ic_place_holder;
    private ItemListener myListener;

    public SaloneImageListAdapter(Context context, ArrayList<SalonImageBean> arrayList)
    {
        // With a null context the constructor returns before storing the context or the list.
        if (context == null) {
            return;
        }
        mContext = context;
        this.arrayList = arrayList;
    }

    public void setListener(ItemListener listener)
    {
        myListener = listener;
    }

    @Override
    public SaloneImageListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_salon_images_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count is this constant rather than arrayList.size(), so the size of the supplied
        // list has no effect on how many rows appear.
        return 4;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private TextView btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ItemListener
    {
        public void itemDeleteClicked(SalonImageBean bean);
    }
}

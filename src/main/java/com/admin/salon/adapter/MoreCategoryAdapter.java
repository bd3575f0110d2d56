package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter responsible for handling the displaying and action being performed on the more categories data.
 * Inherits from the {@link RecyclerView.Adapter} class.
 */
public class MoreCategoryAdapter extends RecyclerView.Adapter<MoreCategoryAdapter.MyViewHolder> implements SectionIndexer {

    private ItemListener myListener;
    /**
     * Filled by getSections. getPositionForSection depends on getSections having been called
     * first.
     */
    private ArrayList<Integer> sectionPositions;

    public Context mContext;
    private List<CategoryBean> arrayList;

    /**
     * Implements the onClickListener for handling the item click function.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView lblCategoryName;

        public MyViewHolder(View view) {
            super(view);

            lblCategoryName = view.findViewById(R.id.lblCategoryName);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition()!=RecyclerView.NO_POSITION) {
                myListener.itemClicked(arrayList.get(getAdapterPosition()));
            }
        }
    }

    public interface ItemListener{
        void itemClicked(CategoryBean data);
    }

    /**
     * Constructor to set the required parameters.
     * @param context Context of the component's window.
     * @param arrayList List of the data information.
     */
    public MoreCategoryAdapter(Context context, List<CategoryBean> arrayList){
        if (context==null) return;
        this.arrayList = arrayList;
        this.mContext = context;
    }

    /**
     * Method responsible for creating the holder and binds with the view.
     * @param parent Context of the parent view.
     * @param viewType View type of the cell context.
     * @return Returns the view holder object for the component to populate.
     */
    @Override
    public @NonNull MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_more_categories, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Method responsible for initialising the dynamic data for the provided list of data information.
     * @param holder View holder object for the component to populate.
     * @param position The position of the data in the list.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.lblCategoryName.setText(arrayList.get(position).getCategoryName());
    }

    /**
     * Method to set the object for the adapter listener interface.
     * @param listener Object for the class implementing the listener interface.
     */
    public void setListener(ItemListener listener){
        this.myListener = listener;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public Object[] getSections() {
        // The capacity of 26 fits one section per letter. Other leading characters simply grow the
        // lists.
        List<String> sections = new ArrayList<String>(26);
        sectionPositions = new ArrayList<>(26);
        // Assumes the list is sorted by name, so each letter's first position starts its group.
        // For example, "hair", "Hands", "nails" give sections H and N at positions 0 and 2.
        for (int i = 0, size = arrayList.size(); i < size; i++) {
            // Every category name must be non-empty, since charAt(0) is read. Upper-casing merges
            // "h" and "H" into one section.
            String section = String.valueOf(arrayList.get(i).getCategoryName().charAt(0)).toUpperCase();
            // Only the first position of each new letter is recorded.
            if (!sections.contains(section)) {
                sections.add(section);
                sectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex must be below the number of sections returned by getSections.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }
}

/*
 * Supplies the text rows of a spinner from a list of strings. It inflates one of two label
 * layouts, chosen at construction, and reuses each row's views through a CellHolder kept in the
 * view tag. Position 0 gets a different text colour unless the adapter was built for service
 * selection.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.admin.salon.R;
import com.admin.salon.utility.AppDebugLog;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

	Context context;
	List<String> spinnerOptions;
	LayoutInflater inflater;
	private boolean isLightColor = false;
	private boolean isFromSelectService = false;


	public SpinnerAdapter(Context applicationContext, ArrayList<String> spinnerOptions, boolean fromSelectService) {
		this.context = applicationContext;
		this.spinnerOptions = spinnerOptions;
		inflater = (LayoutInflater.from(applicationContext));
		isFromSelectService = fromSelectService;
	}

	/**
	 * This constructor leaves isFromSelectService false, so every row uses cell_spinner_label.
	 */
	public SpinnerAdapter(Context applicationContext, List<String> spinnerOptions) {
		this.context = applicationContext;
		this.spinnerOptions = spinnerOptions;
		inflater = (LayoutInflater.from(applicationContext));
	}

	@Override
	public int getCount() {
		return spinnerOptions.size();
	}

	@Override
	public Object getItem(int i) {
		return spinnerOptions.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public View getView(int i, View view, ViewGroup parent){
		// create a new ViewHolder
		CellHolder holder = null;
		// The layout choice is fixed for the adapter's lifetime, so a recycled view always has the
		// layout this adapter inflates and its tag always holds a CellHolder.
		if (view == null) {
			View mView = null;
			holder = new CellHolder();
			if(isFromSelectService){
				mView = inflater.inflate(R.layout.cell_service_spinner_label, parent, false);
			}else{
				mView = inflater.inflate(R.layout.cell_spinner_label, parent, false);
			}

			holder.lbl = mView.findViewById(R.id.lbl);
			holder.relativeLayout = mView.findViewById(R.id.relativeLayout);
			mView.setTag(holder);
			view = mView;
		} else {
			holder = (CellHolder)view.getTag();
		}

		// Position 0 gets themeBlack in the default layout and colorAccent for service selection,
		// and every other position uses colorAccent. Each branch sets a colour because a recycled
		// row would otherwise keep its old one.
		if(i == 0){
			if(isFromSelectService){
				holder.lbl.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
			}else{
				holder.lbl.setTextColor(ContextCompat.getColor(context, R.color.themeBlack));
			}
		}else{
			holder.lbl.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
		}

		// An out-of-range index is logged, and the label keeps whatever text it already had, which
		// on a recycled view is the earlier row's text.
		try {
			holder.lbl.setText(spinnerOptions.get(i));
		} catch (IndexOutOfBoundsException e){
			AppDebugLog.print("IndexOutOfBoundsException in spinner adapter :" + e.getMessage());
			e.printStackTrace();
		}
		return view;
	}

	private class CellHolder{
		private TextView lbl;
		private RelativeLayout relativeLayout;
	}
}

/*
 * Supplies list rows from parallel string arrays, with one row for each barcode index. getView
 * reuses the recycled row when it gets one, always fills barcode, quantity and location, and
 * passes the optional name and price arrays to setColumn, which hides the column of any null
 * array. The four-argument constructor passes null for both optional arrays, so its rows show
 * three columns. Every array is read at the same position, so Quantities, Locations and any
 * non-null Names or Prices must be at least as long as Barcodes.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of ViewItemsActivity and ViewItemByLocActivity, from layout single_list: barcode, quantity
 * and location, with the name and the line price when they are given.
 */
public class CustomAdapter extends BaseAdapter {
	Activity context;
	String[] Barcodes, Quantities, Locations, Names, Prices;

	public CustomAdapter(Activity context, String[] Barcodes, String[] Quantities, String[] Locations) {
		this(context, Barcodes, Quantities, Locations, null, null);
	}

	public CustomAdapter(Activity context, String[] Barcodes, String[] Quantities, String[] Locations, String[] Names, String[] Prices) {
		this.context = context;
		this.Barcodes = Barcodes;
		this.Quantities = Quantities;
		this.Locations = Locations;
		this.Names = Names;
		this.Prices = Prices;
	}

	@Override
	public int getCount() {
		// The row count comes from Barcodes alone; a shorter companion array fails in getView, not
		// here.
		return Barcodes.length;
	}

	@Override
	public Object getItem(int position) {
		return Barcodes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is rebound as it is; inflating with attachToRoot false gives the row the
		// parent's layout params without adding it to the parent.
		if (row == null) {
			row = context.getLayoutInflater().inflate(R.layout.single_list, parent, false);
		}
		((TextView) row.findViewById(R.id.textViewBarcode)).setText(Barcodes[position]);
		((TextView) row.findViewById(R.id.textViewQty)).setText(Quantities[position]);
		((TextView) row.findViewById(R.id.textViewLocation)).setText(Locations[position]);
		setColumn((TextView) row.findViewById(R.id.textViewName), Names, position);
		setColumn((TextView) row.findViewById(R.id.textViewPrice), Prices, position);
		return row;
	}

	// A column without values (null) is hidden.
	private void setColumn(TextView column, String[] values, int position) {
		// Visibility is set on every bind, in both directions, so the result never depends on the
		// layout's default or on a reused row's earlier state.
		column.setVisibility(values == null ? View.GONE : View.VISIBLE);
		if (values != null) {
			column.setText(values[position]);
		}
	}
}

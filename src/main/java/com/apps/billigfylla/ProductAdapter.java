/*
 * Turns each Product in the given list into one row of the "row" layout. It joins several fields
 * into each of five text views, adding brackets and units.
 */
package com.apps.billigfylla;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class ProductAdapter extends ArrayAdapter<Product> {
	// ---------VARIABLES --------------
	private ArrayList<Product> items;
	private LayoutInflater vi;

	// -------- METHODS -----------
	public ProductAdapter(Context context, int textViewResourceId, ArrayList<Product> items) {
		// getView reads the same list passed here directly by position, so items must stay at the
		// positions the adapter reports.
		super(context, textViewResourceId, items);
		vi = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused, and only a missing one is inflated. Every text view is
		// overwritten below when the product is not null.
		if (v == null) {
			// Inflate the custom views
			v = vi.inflate(R.layout.row, parent, false);
		}
		Product p = items.get(position);
		if (p != null) {
			TextView mainNameAndPercentage = v.findViewById(R.id.mainNameAndPercentage);
			TextView subNameAndID = v.findViewById(R.id.subNameAndID);
			TextView categoryAndCountry = v.findViewById(R.id.categoryAndCountry);
			TextView volume = v.findViewById(R.id.volume);
			TextView price = v.findViewById(R.id.price);
			/* Fill the custom views with the information */
			mainNameAndPercentage.setText(p.getmainName() + " (" + p.getpercentage() + " %)");
			// A sub-name of zero or one character is left out and only the article number is
			// shown. For example, sub-name "Ek" with ID "123" gives "Ek (123)", while "" gives
			// just "123".
			if(p.getsubName().length() > 1)
				subNameAndID.setText(p.getsubName() + " (" + p.getexternalID() + ")");
			else
				subNameAndID.setText(p.getexternalID());
			categoryAndCountry.setText(p.getcategory() + " (" + p.getcountry() + ")");
			volume.setText(p.getvolume() + " ml");
			price.setText(p.getprice() + " kr");
		}
		return v;
	}
}

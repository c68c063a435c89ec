/*
 * Shows UCMBaseObject entries as rows with a title and an arrow image, reusing row views through a
 * ViewHolder kept in each row's tag. The arrow is hidden for entries that are UCMObject instances
 * and shown for every other subtype.
 */
package com.velrorel.komuna.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrorel.komuna.data.UCMBaseObject;
import com.velrorel.komuna.data.UCMObject;

import de.komuna.aichach.R;

import java.util.ArrayList;
import java.util.List;

public class UCMListAdapter extends ArrayAdapter<UCMBaseObject> {

	private LayoutInflater inflater;
	private final List<UCMBaseObject> content;

	public UCMListAdapter(final Context context, final ArrayList<UCMBaseObject> content) {
		super(context, R.layout.ucm_list_item_layout, content);
		this.content = content;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	private static class ViewHolder {
		public TextView text;
		public ImageView arrow;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		final ViewHolder holder;
		View rowView = convertView;

		// Inflation happens only without a recycled row; a reused row still carries its previous
		// arrow state.
		if (rowView == null) {
			rowView = this.inflater.inflate(R.layout.ucm_list_item_layout, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) rowView.findViewById(R.id.ucm_list_item_text);
			holder.arrow = (ImageView) rowView.findViewById(R.id.ucm_list_item_arrow);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		final UCMBaseObject entry = this.content.get(position);

		holder.text.setText(entry.title);
		// Both branches are needed, because setting only one state would leave a recycled row
		// showing the arrow of the entry it held before.
		if (entry instanceof UCMObject) {
			holder.arrow.setVisibility(View.GONE);
		} else {
			holder.arrow.setVisibility(View.VISIBLE);
		}

		return rowView;
	}
}

/*
 * Shows a list of QRDataObject entries as one text row each, recycling row views. getView inflates
 * a row only when the list passes no old view, stores its TextView in a ViewHolder set as the
 * row's tag, and fills it from the list given to the constructor.
 */
package com.velrorel.komuna.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velrorel.komuna.data.QRDataObject;

import de.komuna.aichach.R;

import java.util.ArrayList;
import java.util.List;

public class QRListAdapter extends ArrayAdapter<QRDataObject> {

    private LayoutInflater inflater;
    private final List<QRDataObject> content;

    public QRListAdapter(final Context context, final ArrayList<QRDataObject> content) {
        super(context, R.layout.ucm_list_item_layout, content);
        this.content=content;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Every position reports itself enabled, so each row can be tapped and selected.
     */
    @Override
    public boolean isEnabled(final int position) {
        return true;
    }

    private static class ViewHolder {
        public TextView text;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        final ViewHolder holder;
        View rowView=convertView;


        // A null convertView means no recycled row exists; otherwise the holder kept in the tag is
        // reused, which saves repeating findViewById.
        if (rowView==null) {
            rowView=inflater.inflate(R.layout.qr_item_layout, parent, false);
            holder=new ViewHolder();
            holder.text=(TextView) rowView.findViewById(R.id.qr_list_item_text);

            rowView.setTag(holder);
        } else {
            holder=(ViewHolder) rowView.getTag();
        }

        final QRDataObject entry=content.get(position);

        // The row shows whatever the entry's toString returns.
        holder.text.setText(entry.toString());

        return rowView;
    }
}

/*
 * Shows SpinerModel titles in a spinner, building the same row_spinner row for the closed view and
 * for the drop-down list. Rows are recycled through a holder kept in each view's tag, so
 * findViewById and the font setup run only when a new row is inflated.
 */
package com.alralix.vpn.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alralix.vpn.R;
import com.alralix.vpn.models.statics.SpinerModel;
import com.alralix.vpn.utilities.app.Config;

import java.util.List;

public class DropAdapter extends ArrayAdapter<SpinerModel> {
    LayoutInflater inflater;
    Context context;

    public DropAdapter(Activity context, int resourceId, int textviewId, List<SpinerModel> list) {
        // The base adapter holds the application context, so getContext() in rowview returns that
        // context rather than the activity.
        super(context.getApplicationContext(), resourceId, textviewId, list);
        inflater = context.getLayoutInflater();
        this.context = context.getApplicationContext();
    }

    private View rowview(View convertView, int position) {
        final SpinerModel rowItem = getItem(position);
        viewHolder holder;
        View rowview = convertView;
        if (rowview == null) {
            holder = new viewHolder();
            // Replaces the inflater from the constructor with one taken from the adapter's context
            // each time a new row is created.
            inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            rowview = inflater.inflate(R.layout.row_spinner, null, false);
            holder.lblTitle = rowview.findViewById(R.id.lblTitle);
            holder.lblTitle.setTypeface(Config.regular);
            holder.lblId = rowview.findViewById(R.id.lblId);

            rowview.setTag(holder);
        } else {

            holder = (viewHolder) rowview.getTag();
        }
        // Each bind sets only the title text; a reused row keeps the typeface applied when it was
        // created.
        holder.lblTitle.setText(rowItem.getTitle());


        return rowview;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);
    }

    private class viewHolder {
        TextView lblTitle, lblId;
    }
}

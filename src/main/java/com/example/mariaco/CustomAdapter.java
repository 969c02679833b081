/*
 * Feeds a ListView with one row per RowItem, showing the name and a view button. Rows are recycled
 * through a holder stored as the view tag. A button click stores that row's employee code in the
 * login preferences, opens OffTimeActivity and finishes the hosting activity, so the context
 * passed in must be an Activity or the cast throws.
 */
package com.example.mariaco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends BaseAdapter {
    Context context;
    List<RowItem> rowItems;
    LayoutInflater mInflater;

    CustomAdapter(Context context, List<RowItem> rowItems) {
        this.context = context;
        this.rowItems = rowItems;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /* private view holder class */
    private class ViewHolder {
        TextView emp_name;
        Button view_button;
    }

    @Override public int getCount() {
        return rowItems.size();
    }

    @Override public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override public long getItemId(int position) {
        // Looks the item up again and returns the first index whose element equals it; with
        // distinct items this is just the position, e.g. 3 for position 3.
        return rowItems.indexOf(getItem(position));
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A null convertView means there is no recycled row, so inflate one and cache its child
        // views; otherwise reuse the holder saved by setTag below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            holder.emp_name = convertView.findViewById(R.id.emp_name);
            holder.view_button = convertView.findViewById(R.id.view_button);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RowItem row_pos = rowItems.get(position);
        Log.d("Position: ",  Integer.toString(position));

        holder.emp_name.setText(row_pos.getName());
        // The listener is replaced on every bind, so a recycled row's button acts on the row now
        // shown and not on the one it was first built for.
        holder.view_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Enable viewing of selected employee */
                SharedPreferences shared_prefs = context.getSharedPreferences(Constant.LOGIN_SHARED_PREFS, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared_prefs.edit();
                // Writes to the same key EmpDashActivity reads as the signed-in code, so that key
                // now holds the chosen employee's code instead of its previous value.
                editor.putString(Constant.LOGIN_SR_CODE, row_pos.getEmpCode());
                editor.apply();
                Intent intent = new Intent(context.getApplicationContext(), OffTimeActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}

/*
 * Adapts a list of RowItem entries to a ListView, one row per entry, showing the entry's name as
 * the effective date next to a view button. Tapping the button stores that row's employee code,
 * its date and an "EDIT" action in "login_shared_prefs". It then closes the hosting activity and
 * opens EffectiveDateOfftimeActivity. The context must be an Activity because it is cast to one to
 * call finish.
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

public class OffTimeListAdapter extends BaseAdapter {
    Context context;
    List<RowItem> rowItems;
    LayoutInflater mInflater;

    OffTimeListAdapter (Context context, List<RowItem> items){
        this.context = context;
        this.rowItems = items;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first item equal to the one at this position.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertedView, ViewGroup parent) {
        View view = convertedView;
        ViewHolder holder;

        // A holder is created and filled only for a new view; recycled views carry their holder as
        // a tag, which is set at the end of every call.
        if( view == null ) {
            view = mInflater.inflate(R.layout.offtime_item, null);
            holder = new ViewHolder();
            holder.effective_date = view.findViewById(R.id.effective_date);
            holder.view_button = view.findViewById(R.id.view_button);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final RowItem row_pos = rowItems.get(position);
        Log.d("Position: ", Integer.toString(position));
        holder.effective_date.setText(row_pos.getName());
        // A new listener is attached on every bind, so a recycled view acts on the row it
        // currently shows, captured in row_pos.
        holder.view_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences shared_pref = context.getSharedPreferences("login_shared_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared_pref.edit();

                editor.putString("subjt_emp_code", row_pos.getEmpCode());
                editor.putString("subjt_effective_date", row_pos.getName());

                editor.putString("action_type", "EDIT");

                editor.apply();

                Intent intent;

                intent = new Intent(context.getApplicationContext(), EffectiveDateOfftimeActivity.class);

                ((Activity)context).finish();
                context.startActivity(intent);

            }
        });

        view.setTag(holder);

        return view;
    }

    private class ViewHolder {
        TextView effective_date;
        Button view_button;

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

}

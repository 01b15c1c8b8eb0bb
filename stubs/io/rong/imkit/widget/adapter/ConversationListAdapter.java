// Stand-in for RongCloud IMKit's ConversationListAdapter: one row per conversation, showing its title.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ConversationListAdapter extends ArrayAdapter<Intent> {

    public ConversationListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getStringExtra("title"));
        return row;
    }
}

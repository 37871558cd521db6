package com.syvovex.audiobook.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvovex.audiobook.R;
import com.syvovex.audiobook.Related.BnTopic;

import java.util.ArrayList;

/**
 * One row a topic, showing its name. A null list, left by a failed request, shows no rows.
 */
public class ListTopicAdapter extends ArrayAdapter<BnTopic> {

    public ListTopicAdapter(ArrayList<BnTopic> topicArrayList, Context context) {
        // Rows must be TextViews, as getView casts them. The empty list used for null is fresh and
        // shared with no caller.
        super(context, R.layout.list_item, topicArrayList != null ? topicArrayList : new ArrayList<BnTopic>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // Shows topic_name in place of the item's toString.
        row.setText(getItem(position).topic_name);
        return row;
    }
}

/*
 * Adapts a list of BnChapter to rows of the list_item layout, and each row shows the chapter's
 * chapter_name.
 */
package com.syvovex.audiobook.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvovex.audiobook.R;
import com.syvovex.audiobook.Related.BnChapter;

import java.util.ArrayList;

/**
 * One row a chapter, showing its name.
 */
public class ListChapterAdapter extends ArrayAdapter<BnChapter> {

    public ListChapterAdapter(ArrayList<BnChapter> chapterList, Context context) {
        super(context, R.layout.list_item, chapterList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row and fills it with toString. The cast needs a
        // TextView root, and the text is then replaced.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).chapter_name);
        return row;
    }
}

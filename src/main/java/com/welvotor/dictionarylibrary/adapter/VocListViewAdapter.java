/*
 * Turns a list of Vocabulary entries into rows of the platform's two-line list item, with the word
 * above its pronunciation, and reuses the recycled row view when the ListView offers one.
 */
package com.welvotor.dictionarylibrary.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotor.dictionarylibrary.entities.Vocabulary;

import java.util.List;

/** Rows of the word list: the word and its pronunciation. */
public class VocListViewAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<Vocabulary> vocs;

    public VocListViewAdapter(Activity activity, List<Vocabulary> vocs) {
        this.activity = activity;
        this.vocs = vocs;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so the ListView never asks getItem or getView for a row.
        return vocs == null ? 0 : vocs.size();
    }

    @Override
    public Vocabulary getItem(int position) {
        return vocs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : activity.getLayoutInflater()
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        Vocabulary voc = vocs.get(position);
        String pron = voc.getEn_us_pron();
        // The US pronunciation is preferred; a null or empty one falls back to the UK one, and if
        // that is null too the second line is blank.
        if (pron == null || pron.length() == 0) pron = voc.getEn_uk_pron();
        ((TextView) row.findViewById(android.R.id.text1)).setText(voc.getWord());
        ((TextView) row.findViewById(android.R.id.text2)).setText(pron == null ? "" : pron);
        return row;
    }
}

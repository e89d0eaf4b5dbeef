/*
 * Backs an auto-complete dropdown with a list of strings: mItems holds all suggestions as passed
 * in and mShown the subset now listed. The Filter built in getFilter computes a new subset from
 * the typed text, and publishResults swaps it into mShown and refreshes the list. getCount,
 * getItem and getView read only mShown.
 */
package com.melterio.calculator.view.widgets.autoText;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion list for the auto-complete fields. Typed text keeps the items that contain it; empty
 * text keeps them all.
 */
public class AutoEditTextAdapter extends BaseAdapter implements Filterable {

    private final List<String> mItems;
    private List<String> mShown;
    private Context mContext;
    private Filter mFilter;

    public AutoEditTextAdapter(List<String> items, Context context) {
        // The given list is kept, not copied, so later changes to it show up in the next
        // filtering; null becomes an empty list. mShown starts as a copy holding every item.
        mItems = items == null ? new ArrayList<>() : items;
        mShown = new ArrayList<>(mItems);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public String getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids change whenever filtering changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the platform layout inflates to a TextView,
        // hence the casts.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(mContext)
                    .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        textView.setText(getItem(position));
        return textView;
    }

    @Override
    public Filter getFilter() {
        // Built once and reused for every filter request.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> result = new ArrayList<>();
                    // A null constraint becomes the empty string, which every non-null item
                    // contains, so empty input lists everything.
                    String key = constraint == null ? "" : constraint.toString();
                    // Filter runs performFiltering off the UI thread, and it reads a copy of
                    // mItems. Matching is a case-sensitive substring test that skips null items.
                    // For 铜管, 钢管 and 铜板, the key 铜 keeps 铜管 and 铜板, and the key 管 keeps 铜管 and 钢管.
                    for (String item : new ArrayList<>(mItems)) {
                        if (item != null && item.contains(key)) {
                            result.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces the shown list with the filtered one and redraws the dropdown.
                    mShown = (List<String>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}

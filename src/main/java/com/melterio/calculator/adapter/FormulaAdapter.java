/*
 * Renders a keypad of labels: each map in the given list becomes one white, centred, fixed-height
 * text cell showing that map's "name" value, and the list position also serves as the item id.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keys of the formula keypad (FormulaDialog's grid). Each key shows the "name" of its map; the
 * dialog decides what a tap does.
 */
public class FormulaAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Map<String, String>> mValueList;

    public FormulaAdapter(Context context, ArrayList<Map<String, String>> valueList) {
        mContext = context;
        mValueList = valueList;
    }

    @Override
    public int getCount() {
        return mValueList.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return mValueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast has no type check, so the view may only recycle cells this adapter built.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            // Children of an AbsListView need its own layout params: full column width, and a
            // height that DensityUtils.dipToPixels derives from 50.
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPixels(mContext, 50)));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(18);
            textView.setTextColor(mContext.getResources().getColor(R.color.color_333));
            textView.setBackgroundColor(Color.WHITE);
        }
        // Set outside the null check so a recycled cell drops the previous key's label; a map with
        // no "name" gives null, which leaves the cell blank.
        textView.setText(getItem(position).get("name"));
        return textView;
    }
}

/*
 * Base list adapter over BaseQuickAdapter that keeps the context. The layout-based constructors
 * also create an inflater, can show the shared empty-list layout, and register the adapter itself
 * for item and child clicks.
 */
package com.melterio.calculator.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.melterio.calculator.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private Context context;
    protected LayoutInflater inflater;

    public Context getContext() {
        return context;
    }

    /**
     * This path leaves inflater null and registers no click listeners, so the two click methods
     * below are not hooked up by this class.
     */
    public BaseAdapter(List<T> data, Context context) {
        super(data);
        this.context = context;
    }

    public BaseAdapter(Context context, int layoutResId, List data) {
        this(context, layoutResId, data, false);
    }

    public BaseAdapter(Context context, int layoutResId, List data, boolean isEmptyView) {
        super(layoutResId, data);
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (isEmptyView) {
            setEmptyView(inflater.inflate(R.layout.layout_list_empty, null));
        }
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    /**
     * The empty defaults let subclasses override only the click they handle.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }
}

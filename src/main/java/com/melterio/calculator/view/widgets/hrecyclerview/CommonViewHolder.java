/*
 * ViewHolder that caches child-view lookups by id and offers chained setters for text, width,
 * colour, visibility and images. It registers itself as the item view's click and long-click
 * listener and forwards both, with the current adapter position, to an optional
 * onItemCommonClickListener.
 */
package com.melterio.calculator.view.widgets.hrecyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.R;

public class CommonViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
    private SparseArray<View> viewSparseArray;
    private onItemCommonClickListener commonClickListener;

    public CommonViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        viewSparseArray = new SparseArray<>();
    }

    /**
     * Each id is searched at most once while the view is found; a missing view stores null, so
     * later calls search again and still return null. The cast is unchecked, so asking for the
     * wrong view type fails at the caller's assignment.
     */
    public <T extends View> T getView(int id) {
        View view = viewSparseArray.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            viewSparseArray.put(id, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText(int id, CharSequence value) {
        TextView textView = getView(id);
        textView.setVisibility(View.VISIBLE);
        textView.setText(value);
        return this;
    }

    /**
     * 按序号循环设置文字颜色
     */
    public CommonViewHolder setText(int id, CharSequence value, int index, Context context) {
        TextView textView = getView(id);
        textView.setVisibility(View.VISIBLE);

        Resources res = context.getResources();
        textView.setText(value);

        // index % 3 picks the colour: 0 gives color_F06000, 1 blue and 2 green, so index 4 gives 1
        // and blue; a negative index such as -1 gives -1 and falls to green.
        int newIndex = index%3;
        int textColor = newIndex == 0  ? R.color.color_F06000
                            : (newIndex == 1 ? R.color.color_blue: R.color.color_green);
        textView.setTextColor(res.getColor(textColor));

        return this;
    }

    public CommonViewHolder setText(int id, int size, CharSequence value) {
        TextView textView = getView(id);
        // The cast requires the TextView's parent to be a LinearLayout; size is a width in pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.width = size;
        textView.setLayoutParams(params);
        textView.setVisibility(View.VISIBLE);
        textView.setText(value);
        return this;
    }

    public CommonViewHolder setText(int id, int size, CharSequence value, int color) {
        TextView textView = getView(id);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.width = size;
        textView.setLayoutParams(params);
        textView.setVisibility(View.VISIBLE);
        textView.setText(value);
        // color here is a resolved colour value, unlike the index overloads, which look up a
        // colour resource.
        textView.setTextColor(color);
        return this;
    }

    /**
     * 加粗的炫染
     */
    public CommonViewHolder setText(int id, int size, CharSequence value, int index, Context context) {
        TextView textView = getView(id);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.width = size;
        textView.setLayoutParams(params);
        textView.setVisibility(View.VISIBLE);
        textView.setText(value);

        // Keeps the current typeface family and only adds bold italic styling.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);  //斜体加粗

        Resources res = context.getResources();

        // Same three-way colour cycle as the other index overload.
        int newIndex = index%3;
        int textColor = newIndex == 0  ? R.color.color_F06000
                : (newIndex == 1 ? R.color.color_blue: R.color.color_green);
        textView.setTextColor(res.getColor(textColor));
        return this;
    }

    public CommonViewHolder setViewVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public CommonViewHolder setImageResource(int id, int resourceId) {
        ImageView imageView = getView(id);
        imageView.setImageResource(resourceId);
        return this;
    }


    public void setCommonClickListener(onItemCommonClickListener commonClickListener) {
        this.commonClickListener = commonClickListener;
    }

    /**
     * The reported position comes from getAdapterPosition, which is RecyclerView.NO_POSITION (-1)
     * when the holder has no current adapter position.
     */
    @Override
    public void onClick(View v) {
        if (commonClickListener != null) {
            commonClickListener.onItemClickListener(getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (commonClickListener != null) {
            commonClickListener.onItemLongClickListener(getAdapterPosition());
        }
        // A long press handled here is consumed, so no click follows it.
        return commonClickListener != null;
    }


    /**
     * Receives the adapter position for taps and long presses on the whole item view.
     */
    public interface onItemCommonClickListener {
        void onItemClickListener(int position);
        void onItemLongClickListener(int position);
    }
}

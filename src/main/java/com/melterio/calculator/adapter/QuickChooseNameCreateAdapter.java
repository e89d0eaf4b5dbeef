/*
 * Binds each product of one group to an editable row and writes every edit straight back into that
 * product's name. After each edit it calls an optional no-argument listener, so the owner rereads
 * the list itself to see what changed.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.QuickChooseNameBean;
import com.melterio.calculator.view.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QuickChooseNameCreateAdapter extends BaseAdapter<QuickChooseNameBean.ProductBean> {
    private OnTextChangeListener mListener;
    private Context mContext;

    public QuickChooseNameCreateAdapter(Context context, List<QuickChooseNameBean.ProductBean> arr) {
        super(context, R.layout.item_quick_choose_name_create, arr);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickChooseNameBean.ProductBean item) {
        EditText etContent = helper.getView(R.id.et_content);
        // This setText runs while the previous watcher is still attached. So each bind writes the
        // shown name back into the item at this position and calls the listener once.
        etContent.setText(item.getProduct_name());
        // The watcher is kept as its view's tag, so a rebind of this recycled row takes the last
        // one off before adding its own, and watchers do not pile up.
        etContent.removeTextChangedListener((TextWatcher) etContent.getTag());
        etContent.setTag(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The position is read when the text changes, not when the row was bound, so the
                // edit lands on whatever item the recycled row shows now.
                getData().get(helper.getAdapterPosition()).setProduct_name(editable.toString());
                if (mListener != null){
                    mListener.onTextChanged();
                }
            }
        });
        etContent.addTextChangedListener((TextWatcher) etContent.getTag());

    }

    public void setListener(OnTextChangeListener listener){
        mListener = listener;
    }


    public interface OnTextChangeListener{
        void onTextChanged();
    }
}

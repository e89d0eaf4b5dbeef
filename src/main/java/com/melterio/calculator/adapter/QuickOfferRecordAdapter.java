/*
 * Binds rows of saved quotes in a table whose column widths come from a shared list; each row
 * shows date, product, price, exchange value, rate and formula. The product cell is a label that
 * turns into an autocomplete editor on tap. Edits are written into the row's OfferBean at once,
 * and leaving the editor or pressing done posts an edit event with the row position for a listener
 * to save. A delete mode swaps the rank number for a checkbox whose toggles post +1 or -1, and
 * getSelect and setAllCheck read or set the same selected flags.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.R;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.network.utils.KeyBoardUtils;
import com.melterio.calculator.network.utils.MyDateUtils;
import com.melterio.calculator.utils.InputFilterUtils;
import com.melterio.calculator.utils.NumberUtil;
import com.melterio.calculator.utils.SpUtils;
import com.melterio.calculator.view.widgets.autoText.AutoEditTextAdapter;
import com.melterio.calculator.view.widgets.autoText.InstantAutoComplete;
import com.melterio.calculator.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.view.widgets.hrecyclerview.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuickOfferRecordAdapter extends BaseHAdapter<OfferBean> {
    private Context mContext;
    /**
     * Widths by column index: 0 date, 1 product label and editor, 2 price, 3 exchange, 4 rate, 5
     * formula. The list must hold at least six entries.
     */
    private List<Integer> mComWeights;
    private boolean isDeleteMode = false;

    public QuickOfferRecordAdapter(Context context, List<OfferBean> dataList, List<Integer> comWeights) {
        super(context, dataList, R.layout.item_quick_offer_record);
        mComWeights = comWeights;
        mContext = context;
    }

    @Override
    public void bindData(CommonViewHolder holder, OfferBean item, int position) {
        ImageView ivDelete = holder.getView(R.id.iv_delete);
        TextView tvNum = holder.getView(R.id.tv_rank);
        TextView tvDate = holder.getView(R.id.tv_0);
        TextView tvProduct = holder.getView(R.id.tv_1);
        InstantAutoComplete etProduct = holder.getView(R.id.et_name);
        TextView tvPrice = holder.getView(R.id.tv_2);
        TextView tvExchange = holder.getView(R.id.tv_3);
        TextView tvRate = holder.getView(R.id.tv_4);
        TextView tvFormula = holder.getView(R.id.tv_5);

        tvNum.setText(String.valueOf(position + 1));

        // Each value becomes the view's layout width, so every cell must sit in a LinearLayout for
        // the cast in setViewWeight to hold.
        setViewWeight(tvDate, mComWeights.get(0));
        setViewWeight(etProduct, mComWeights.get(1));
        setViewWeight(tvProduct, mComWeights.get(1));
        setViewWeight(tvPrice, mComWeights.get(2));
        setViewWeight(tvExchange, mComWeights.get(3));
        setViewWeight(tvRate, mComWeights.get(4));
        setViewWeight(tvFormula, mComWeights.get(5));

        ivDelete.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
        tvNum.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
        ivDelete.setImageResource(item.isSelected() ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);

        etProduct.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter()});
        etProduct.setThreshold(0);
        etProduct.setOnTouchListener((view, motionEvent) -> {
            if (TextUtils.isEmpty(etProduct.getText().toString())){
                showHotKeywords(etProduct, 0);
            }
            return false;
        });

        // Tapping the label hides it and shows the editor, gives it focus, opens the keyboard and
        // puts the cursor after any existing text.
        tvProduct.setOnClickListener(view -> {
            tvProduct.setVisibility(View.GONE);
            etProduct.setVisibility(View.VISIBLE);
            etProduct.setFocusable(true);  //设置输入框可聚集
            etProduct.setFocusableInTouchMode(true); //设置触摸聚焦
            etProduct.requestFocus(); //请求焦点
            KeyBoardUtils.openKeyboard(etProduct, mContext);
            if(!TextUtils.isEmpty(etProduct.getText())){
                etProduct.setSelection(etProduct.getText().length());
            }
        });
        // The watcher is kept as its view's tag, so a rebind of this recycled row takes the last
        // one off before adding its own, and watchers do not pile up.
        etProduct.removeTextChangedListener((TextWatcher) etProduct.getTag());
        etProduct.setTag(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The edit is stored in the first entry of the row's first inner list, which must
                // exist, and in the row's single product that a rebind shows, and is mirrored into
                // the label.
                getData().get(holder.getAdapterPosition()).getList().get(0).get(0).setProduct(editable.toString());
                getData().get(holder.getAdapterPosition()).setSingle_product(editable.toString());
                tvProduct.setText(editable.toString());
            }
        });
        // The watcher is attached before the setText calls below, so each bind also writes the
        // shown product back into the row's fields. The first inner list entry must therefore
        // exist even for rows never edited.
        etProduct.addTextChangedListener((TextWatcher) etProduct.getTag());
        // Losing focus posts an edit for the row and swaps back to the label; gaining focus tells
        // the listener which row is being edited.
        etProduct.setOnFocusChangeListener((view, focus) -> {
            if (!focus){
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_QUICK_OFFER_EDIT, holder.getAdapterPosition()));
                tvProduct.setVisibility(View.VISIBLE);
                etProduct.setVisibility(View.GONE);
            }else {
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_RECORD_HAS_FOCUS, holder.getAdapterPosition()));
            }
        });
        etProduct.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_QUICK_OFFER_EDIT, holder.getAdapterPosition()));
                return true;
            }
            return false;
        });



        // The creation time is parsed with hours, minutes and seconds and shown as the date alone.
        tvDate.setText(MyDateUtils.getStringDate2StringFormat(item.getCreatetime(),"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        etProduct.setText(item.getSingle_product());
        tvProduct.setText(item.getSingle_product());
        tvPrice.setText(item.getSingle_price());
        tvExchange.setText(item.getSingle_exchange());
        // The rate cell shows its name, a dash and the value as formatted by NumberUtil.
        tvRate.setText(item.getExchange_rate_name() + "-" + NumberUtil.formatNumber(item.getExchange_rate_value()));
        tvFormula.setText(item.getFormula_text());

        // The click uses the bind-time position into mDataList, flips the selected flag and
        // redraws the icon. It then posts +1 when the row becomes selected or -1 when it is
        // cleared, so a listener can keep a count.
        ivDelete.setOnClickListener(view -> {
            mDataList.get(position).setSelected(!mDataList.get(position).isSelected());
            ivDelete.setImageResource(mDataList.get(position).isSelected() ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_DEL_RECORD_CHECKED, mDataList.get(position).isSelected() ? 1 : -1));
        });
    }

    /**
     * Replaces the widths list, which keeps the same index order, and rebinds all rows.
     */
    public void notifyViewChanged(List<Integer> newComWeight) {
        mComWeights = newComWeight;
        notifyDataSetChanged();
    }

    /**
     * Writes the given value as the width in the view's LinearLayout params and applies them
     * again.
     */
    private void setViewWeight(View view, int width) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
        notifyDataSetChanged();
    }

    /**
     * Returns a new list of the selected rows in data order; it is empty when none is selected.
     */
    public List<OfferBean> getSelect() {
        List<OfferBean> selectList = new ArrayList<>();

        for (OfferBean rowBean : mDataList) {
            if (rowBean.isSelected()) {
                selectList.add(rowBean);
            }
        }
        return selectList;
    }

    /**
     * Sets every row's flag and rebinds, but unlike a single checkbox tap it posts no checked
     * events.
     */
    public void setAllCheck(boolean isCheck) {
        for (OfferBean rowBean : mDataList) {
            rowBean.setSelected(isCheck);
        }
        notifyDataSetChanged();
    }
    /**
     * Same lookup as in the add list: names are read from offer_name_list with an empty array as
     * default, and shown unless the drop-down is already open.
     */
    private void showHotKeywords(AutoCompleteTextView auto, int position) {
        if (auto.isPopupShowing()) {
            return;
        }

        String searchHistory = SpUtils.getString("offer_name_list", "[]");

        List<String> list = JSON.parseArray(searchHistory, String.class);

        AutoEditTextAdapter etAdapter = new AutoEditTextAdapter(list, mContext);
        auto.setAdapter(etAdapter);

        etAdapter.notifyDataSetChanged();
        auto.showDropDown();
    }
}

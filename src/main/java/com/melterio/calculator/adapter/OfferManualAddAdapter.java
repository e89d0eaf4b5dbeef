/*
 * Binds a list of OfferAddBean rows, each holding a product name, a price and a converted price,
 * in one of two layouts that the constructor's type picks once for the whole list. Type 1 rows let
 * the user type the name and price, and each price edit is written back to the bean and run
 * through FormulaUtil with the current rate and formula. Type 2 and 3 rows show the price as text
 * and convert it on click or after a long-press edit. Every non-empty result is formatted to three
 * decimals and stored as the bean's exchange price. setFormula and setRate recompute already
 * converted rows before redrawing, and editListener hears of edits.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.R;
import com.melterio.calculator.dto.OfferAddBean;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.utils.FormulaUtil;
import com.melterio.calculator.utils.InputFilterUtils;
import com.melterio.calculator.utils.SpUtils;
import com.melterio.calculator.view.base.BaseAdapter;
import com.melterio.calculator.view.widgets.ScrollTextView;
import com.melterio.calculator.view.widgets.autoText.AutoEditTextAdapter;
import com.melterio.calculator.view.widgets.autoText.InstantAutoComplete;
import com.melterio.calculator.view.widgets.dialog.SaveNameDialog;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class OfferManualAddAdapter extends BaseAdapter<OfferAddBean> {
    private Context mContext;
    private String mFormula;
    private String mRate;
    /**
     * When true, type 1 name and price fields and the type 2/3 price text are disabled;
     * setDisEnable redraws every row so the change shows at once.
     */
    private boolean disEnable = false;
    OnItemClick mListener;

    /**
     * 设置是否允许再编辑
     */
    public void setDisEnable(boolean disEnable) {
        this.disEnable = disEnable;
        notifyDataSetChanged();
    }

    /**
     * The delegate ignores the bean and returns the constructor's type, so all rows share one
     * layout. Types 2 and 3 map to the same text layout and both take the else branch in convert.
     */
    public OfferManualAddAdapter(Context context, final List<OfferAddBean> dataList, final int type) {
        super(dataList, context);
        mContext = context;
        setMultiTypeDelegate(new MultiTypeDelegate<OfferAddBean>() {
            @Override
            protected int getItemType(OfferAddBean ob) {
                return type;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.item_offer_add)
                .registerItemType(2, R.layout.item_offer_add_text)
                .registerItemType(3, R.layout.item_offer_add_text);
    }

    /**
     * refreshData runs before notifyDataSetChanged so that rebinding already shows values computed
     * with the new formula; setRate follows the same order for the rate.
     */
    public void setFormula(String formulaId) {
        mFormula = formulaId;
        refreshData();
        notifyDataSetChanged();
    }

    public void setRate(String currId) {
        mRate = currId;
        refreshData();
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder holder, final OfferAddBean data) {
        if (holder.getItemViewType() == 1) {
            final InstantAutoComplete etName = holder.getView(R.id.et_name);
            final EditText et_price = holder.getView(R.id.et_price);
            final ScrollTextView tv_price = holder.getView(R.id.tv_price);
            etName.setEnabled(!disEnable);
            et_price.setEnabled(!disEnable);
            etName.setThreshold(0);
            // Shows the saved name suggestions only while the field is empty. Returning false lets
            // the touch still reach the view for focus and cursor handling.
            etName.setOnTouchListener((v, event) -> {
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    showHotKeywords(etName, 0);
                }
                return false;
            });
            // 设置输入过滤
            etName.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter()});
            et_price.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter()});
            holder.setText(R.id.et_name, data.getProduct());
            holder.setText(R.id.et_price, data.getPrice());
            tv_price.setText(data.getExchange_price());
            // The watcher is kept as its view's tag, so a rebind of this recycled row takes the
            // last one off before adding its own, and watchers do not pile up.
            etName.removeTextChangedListener((TextWatcher) etName.getTag());
            etName.setTag(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (editListener != null) {
                        editListener.onEditChange();
                    }
                    // The bean is looked up by the holder's position at the time of the edit, not
                    // by the bean captured at bind time.
                    getData().get(holder.getAdapterPosition()).setProduct(s.toString());
                }
            });
            etName.addTextChangedListener((TextWatcher) etName.getTag());
            et_price.removeTextChangedListener((TextWatcher) et_price.getTag());
            et_price.setTag(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // With no formula chosen, any typed price is cleared with a toast. Clearing
                    // calls this watcher again with empty text, which passes this check and
                    // continues with an empty price.
                    if (TextUtils.isEmpty(mFormula) && !TextUtils.isEmpty(s)) {

                        ToastUtils.showCenterToast("您还没选择计算公式，请您先选择或创建一个公式！");
                        et_price.setText("");
                        return;
                    }
                    // 小数最多保留三位
                    String value = s.toString().trim();
                    // Only a dot after the first character counts. Typing "6" after "12.345" gives
                    // p = 2 and 7 - 2 - 1 = 4 decimals, so delete(6, 7) drops that fourth decimal
                    // and leaves "12.345". Changing the Editable here runs the watcher again, and
                    // each run removes one more extra digit.
                    int p = value.indexOf(".");
                    if (p > 0 && value.length() - p -1 > 3) {
                        s.delete(p + 4, p + 5);
                    }
                    if (editListener != null) {
                        editListener.onEditChange();
                    }
                    getData().get(holder.getAdapterPosition()).setPrice(s.toString());
                    // A non-empty result is parsed as BigDecimal and padded or rounded to three
                    // decimals, so "7.1" becomes "7.100". An empty result is still stored and
                    // shown, which blanks the converted price.
                    String rs = FormulaUtil.get().doCalc(s.toString(), mRate, mFormula);
                    if (!TextUtils.isEmpty(rs)) {
                        DecimalFormat df3 = new DecimalFormat("0.000");
                        rs = df3.format(new BigDecimal(rs));
                    }
                    getData().get(holder.getAdapterPosition()).setExchange_price(rs);
                    tv_price.setText(rs);
                }
            });
            et_price.addTextChangedListener((TextWatcher) et_price.getTag());
        } else {
            // In these layouts both values are ScrollTextViews: tv_price holds the entered price
            // and tv_price_rate holds the converted one, despite the local names.
            ScrollTextView et_price = holder.getView(R.id.tv_price);
            ScrollTextView tv_price = holder.getView(R.id.tv_price_rate);
            et_price.setEnabled(!disEnable);
            et_price.setText(data.getPrice());
            tv_price.setText(data.getExchange_price());
            // Recomputes only rows that have a price and already hold a result, so a row that was
            // never converted stays blank until it is clicked. Every row, also one without a
            // price, gets this bind's click and long-press handlers.
            if (!TextUtils.isEmpty(data.getPrice()) && !TextUtils.isEmpty(data.getExchange_price())) {
                String rs = FormulaUtil.get().doCalc(data.getPrice(), mRate, mFormula);
                if (!TextUtils.isEmpty(rs)) {
                    DecimalFormat df3 = new DecimalFormat("0.000");
                    rs = df3.format(new BigDecimal(rs));
                }
                getData().get(holder.getAdapterPosition()).setExchange_price(rs);
                tv_price.setText(rs);
            }
            // The click needs both a formula and a rate, so it stops with a toast if either is
            // empty. The listener is told only when a result comes back. An empty result still
            // overwrites the stored and shown conversion after the toast.
            et_price.setOnClickListener((view) -> {
                vibrate();
                if (TextUtils.isEmpty(mFormula)) {
                    ToastUtils.showCenterToast("请选择公式");
                    return;
                }
                if (TextUtils.isEmpty(mRate)) {
                    ToastUtils.showCenterToast("请选择汇率");
                    return;
                }
                String rs = FormulaUtil.get().doCalc(data.getPrice(), mRate, mFormula);
                if (!TextUtils.isEmpty(rs)) {
                    DecimalFormat df3 = new DecimalFormat("0.000");
                    rs = df3.format(new BigDecimal(rs));
                    if (editListener != null) {
                        editListener.onEditChange();
                    }
                } else {
                    ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                }
                getData().get(holder.getAdapterPosition()).setExchange_price(rs);
                tv_price.setText(rs);

            });
            // The long press opens a dialog prefilled with the current price. On save, the new
            // price is always stored. It is converted only when it is non-empty and the row
            // already had a result, the same rule refreshData uses. Returning true consumes the
            // long press so the click handler does not also fire.
            et_price.setOnLongClickListener(view -> {
                new SaveNameDialog.Builder(mContext).setTitle("修改内容").setDesc("")
                        .setEditLength(15)
                        .setContent(data.getPrice())
                        .setOnSaveClickListener((dialog, describe) -> {
                            et_price.setText(describe);
                            getData().get(holder.getAdapterPosition()).setPrice(describe);
                            if (!TextUtils.isEmpty(describe) && !TextUtils.isEmpty(getData().get(holder.getAdapterPosition()).getExchange_price())) {
                                String rs = FormulaUtil.get().doCalc(describe, mRate, mFormula);
                                if (!TextUtils.isEmpty(rs)) {
                                    DecimalFormat df3 = new DecimalFormat("0.000");
                                    rs = df3.format(new BigDecimal(rs));
                                }
                                getData().get(holder.getAdapterPosition()).setExchange_price(rs);
                                tv_price.setText(rs);
                                if (editListener != null) {
                                    editListener.onEditChange();
                                }
                            }
                            dialog.dismiss();
                        }).show();
                return true;
            });
        }

    }

    public void setOnItemClickListener(OnItemClick listener) {
        mListener = listener;
    }

    /**
     * Suggestions are read on each call from the JSON string list saved under "offer_name_list";
     * the "[]" default gives an empty list. A fresh adapter is set every time, and nothing happens
     * while the popup is already open.
     */
    private void showHotKeywords(AutoCompleteTextView autoTextView, int position) {
        if (autoTextView.isPopupShowing())
            return;
        String listStr = SpUtils.getString("offer_name_list", "[]");
        List<String> suggestions = JSON.parseArray(listStr, String.class);
        AutoEditTextAdapter adapter = new AutoEditTextAdapter(suggestions, mContext);
        autoTextView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        autoTextView.showDropDown();
    }

    /**
     * Changes the beans in place and does not notify, so callers must redraw afterwards. Rows
     * lacking a price or an earlier result are left untouched.
     */
    private void refreshData() {
        for (OfferAddBean offerAddBean : getData()) {
            if (!TextUtils.isEmpty(offerAddBean.getPrice()) && !TextUtils.isEmpty(offerAddBean.getExchange_price())) {
                String rs = FormulaUtil.get().doCalc(offerAddBean.getPrice(), mRate, mFormula);
                if (!TextUtils.isEmpty(rs)) {
                    DecimalFormat df3 = new DecimalFormat("0.000");
                    rs = df3.format(new BigDecimal(rs));
                }
                offerAddBean.setExchange_price(rs);
            }
        }
    }

    public interface OnItemClick {
        void onItemClick(int item);
    }

    /**
     * Each price click in the type 2/3 rows calls this for a 100 ms buzz.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    /**
     * May be null; every use checks for null before calling onEditChange.
     */
    OnEditChangeListener editListener;

    public void setOnEditChangeListener(OnEditChangeListener listener) {
        editListener = listener;
    }

    public interface OnEditChangeListener {
        void onEditChange();
    }
}

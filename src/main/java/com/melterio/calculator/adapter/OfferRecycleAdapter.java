/*
 * Binds OfferAddBean rows into a list where each row shows its rank, an editable name, an editable
 * price and the converted price, with the three column widths taken from mComWeights. Price edits
 * are written back to the bean, run through FormulaUtil with the current rate and formula, rounded
 * half-up to two decimals and stored as the exchange price. ChangedListener hears of each edit
 * through onEditChange and of the keyboard's Done action through notifyChanged. The plus and minus
 * buttons post EventBus messages and do not change the list here. setFormula and setRate only
 * store the id and redraw, so existing rows keep their result until their price is edited again.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.R;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.OfferAddBean;
import com.melterio.calculator.network.utils.KeyBoardUtils;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.utils.FormulaUtil;
import com.melterio.calculator.utils.InputFilterUtils;
import com.melterio.calculator.utils.SpUtils;
import com.melterio.calculator.view.widgets.autoText.AutoEditTextAdapter;
import com.melterio.calculator.view.widgets.autoText.InstantAutoComplete;
import com.melterio.calculator.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.view.widgets.hrecyclerview.CommonViewHolder;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OfferRecycleAdapter extends BaseHAdapter<OfferAddBean> {
    private ChangedListener mListener;
    /**
     * Entries 0, 1 and 2 size the name, price and converted columns, so the list needs at least
     * three. Each value is assigned as the layout width in pixels, not as a LinearLayout weight.
     */
    private List<Integer> mComWeights;
    private Context mContext;
    private String mFormula;
    private String mRate;
    /**
     * Used only to decide whether the first row grabs focus and opens the keyboard.
     */
    private boolean isNewCreate;

    public OfferRecycleAdapter(Context context, List<OfferAddBean> dataList, List<Integer> comWeights, boolean isNewCreate) {
        super(context, dataList, R.layout.item_offer_add);
        mComWeights = comWeights;
        mContext = context;
        this.isNewCreate = isNewCreate;
    }


    @Override
    public void bindData(final CommonViewHolder holder, OfferAddBean data, int position) {
        // The rank is the 1-based adapter position, so the first row shows "1".
        holder.setText(R.id.tv_rank, String.valueOf(holder.getAdapterPosition() + 1));
        final InstantAutoComplete etName = holder.getView(R.id.et_name);
        final EditText et_price = holder.getView(R.id.et_price);
        final TextView tv_price = holder.getView(R.id.tv_price);
        RelativeLayout layoutAdd = holder.getView(R.id.layout_add);
        ImageView ivSub = holder.getView(R.id.iv_sub);
        ImageView ivAdd = holder.getView(R.id.iv_add);
        ivSub.setOnClickListener(v -> {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_SUB_CLICK));
        });
        ivAdd.setOnClickListener(v -> {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_ADD_CLICK));
        });
        setViewWeight(etName, mComWeights.get(0));
        setViewWeight(et_price, mComWeights.get(1));
        setViewWeight(tv_price, mComWeights.get(2));
        // The add block depends on the list size, so when a row is appended, the former last row
        // keeps showing it until that row is rebound.
        layoutAdd.setVisibility(holder.getAdapterPosition() == mDataList.size() - 1 ? View.VISIBLE : View.GONE);
        // 设置输入过滤
        etName.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter()});
        et_price.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter()});
        etName.setThreshold(0);
        etName.setOnTouchListener((v, event) -> {
            if (TextUtils.isEmpty(etName.getText().toString())) {
                showHotKeywords(etName, 0);
            }
            return false;
        });
        etName.setText(data.getProduct());
        et_price.setText(data.getPrice());
        // Rounding here affects only the text shown, for example "12.345" shows as "12.35". A
        // value that does not parse is caught and shown as stored.
        String rs = data.getExchange_price();
        if (!TextUtils.isEmpty(rs)) {
            try {
                rs = new BigDecimal(rs).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tv_price.setText(rs);
        // The watcher is kept as its view's tag, so a rebind of this recycled row takes the last
        // one off before adding its own, and watchers do not pile up.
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
                getData().get(holder.getAdapterPosition()).setProduct(s.toString());
                if (mListener != null) {
                    mListener.onEditChange();
                }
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
                // With no formula chosen, typed text is cleared with a toast. The clear runs this
                // watcher again with empty text, which passes the check and stores an empty price.
                if (TextUtils.isEmpty(mFormula) && !TextUtils.isEmpty(s)) {

                    ToastUtils.showCenterToast("您还没选择计算公式，请您先选择或创建一个公式！");
                    et_price.setText("");
                    return;
                }
                // 小数最多保留三位
                String value = s.toString().trim();
                // The same three-decimal trim as typing: "1.2345" has p = 1 and four decimals, so
                // delete(5, 6) leaves "1.234". The change reruns the watcher.
                int p = value.indexOf(".");
                if (p > 0 && value.length() - p -1 > 3) {
                    s.delete(p + 4, p + 5);
                }
                getData().get(holder.getAdapterPosition()).setPrice(s.toString());
                // Unlike the bind step, the stored exchange price itself is rounded to two places,
                // so "3.14159" is saved as "3.14". An empty result is stored and shown as blank.
                String rs = FormulaUtil.get().doCalc(s.toString(), mRate, mFormula);
                if (!TextUtils.isEmpty(rs)) {
                    BigDecimal b = new BigDecimal(rs);
                    rs = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                }
                getData().get(holder.getAdapterPosition()).setExchange_price(rs);
                tv_price.setText(rs);
                if (mListener != null) {
                    mListener.onEditChange();
                }
            }
        });
        et_price.addTextChangedListener((TextWatcher) et_price.getTag());
        // A new listener is set on each bind. Done calls notifyChanged and consumes the action.
        // Any other action returns false, so the default handling applies.
        et_price.setOnEditorActionListener(new MyOnEditorActionListener());
        etName.setOnEditorActionListener(new MyOnEditorActionListener());

        // This runs on every rebind of row 0 while its price stays empty and the list is new. The
        // keyboard opens only when a formula is already set, because the price watcher would clear
        // input otherwise.
        if (position == 0 && TextUtils.isEmpty(data.getPrice()) && isNewCreate) {
            // 报价
            if (!TextUtils.isEmpty(mFormula)) {
                // 计算公式不为空
                et_price.setFocusable(true);
                et_price.setFocusableInTouchMode(true);
                et_price.requestFocus();
                KeyBoardUtils.openKeyboard(et_price, mContext);
            }

        }
    }

    /**
     * Replaces the column widths and rebinds every row so each column picks up the new sizes.
     */
    public void notifyViewChanged(List<Integer> comWeights) {
        mComWeights = comWeights;
        notifyDataSetChanged();
    }

    public class MyOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (mListener != null) {
                    mListener.notifyChanged();
                }
                return true;
            }
            return false;
        }
    }

    public void setChangedListener(ChangedListener listener) {
        mListener = listener;
    }

    public interface ChangedListener {
        void notifyChanged();

        void onEditChange();
    }

    /**
     * The cast requires each view's parent to be a LinearLayout. The value is written to width
     * directly.
     */
    private void setViewWeight(View view, int weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = weight;
        view.setLayoutParams(params);
    }

    /**
     * Unlike OfferManualAddAdapter, neither setter recomputes stored results. Rebinding shows the
     * old exchange prices until a price is edited.
     */
    public void setFormula(String formulaId) {
        mFormula = formulaId;
        notifyDataSetChanged();
    }

    public void setRate(String currId) {
        mRate = currId;
        notifyDataSetChanged();
    }

    /**
     * Same suggestion popup as the manual adapter: a JSON list from "offer_name_list", with an
     * empty list by default, and skipped while the popup is already open.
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
}

/*
 * Binds rows of a quick price entry list; each row has an optional product name, a price and an
 * exchange value. The two numbers are linked through a formula and rate held by the adapter.
 * Typing in the focused price field computes the exchange value with FormulaUtil, and typing in
 * the exchange field computes the price back; both results go into the row's bean and the other
 * field. Button taps, focus changes and the keyboard's done action are posted on EventBus as
 * MessageEvents carrying the row position, so the listening screen does the saving and piece
 * changes. setFormula, setRate and setShowName change this shared state and rebind every row.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.R;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.QuickOfferAddBean;
import com.melterio.calculator.network.utils.KeyBoardUtils;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.utils.FormulaUtil;
import com.melterio.calculator.utils.InputFilterUtils;
import com.melterio.calculator.utils.SpUtils;
import com.melterio.calculator.view.base.BaseAdapter;
import com.melterio.calculator.view.widgets.autoText.AutoEditTextAdapter;
import com.melterio.calculator.view.widgets.autoText.InstantAutoComplete;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuickOfferAddAdapter extends BaseAdapter<QuickOfferAddBean> {
    private Context mContext;
    /**
     * Shared by all rows: it shows or hides the name field and picks the check icon.
     */
    private boolean isShowName;
    /**
     * With an empty formula, any non-empty price or exchange entry is refused with a toast. The
     * formula and rate are read only inside the two price watchers.
     */
    private String mFormula;
    private String mRate;


    public QuickOfferAddAdapter(Context context, List<QuickOfferAddBean> arr, boolean isShowName, String formula, String rate) {
        super(context, R.layout.item_quick_offer_add, arr);
        mContext = context;
        this.isShowName = isShowName;
        this.mFormula = formula;
        this.mRate = rate;
    }

    @Override
    protected void convert(BaseViewHolder holder, QuickOfferAddBean item) {
        InstantAutoComplete etName = holder.getView(R.id.et_name);
        EditText etPrice1 = holder.getView(R.id.et_price1);
        EditText etPrice2 = holder.getView(R.id.et_price2);
        RelativeLayout layoutAdd = holder.getView(R.id.layout_add);
        ImageView ivSub = holder.getView(R.id.iv_sub);
        ImageView ivAdd = holder.getView(R.id.iv_add);
        ImageView ivCheck = holder.getView(R.id.iv_check);
        // The toggle is only posted; isShowName changes only when setShowName is called.
        ivCheck.setImageResource(isShowName?R.mipmap.ic_checked: R.mipmap.ic_uncheck);
        ivSub.setOnClickListener(view -> {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_SUB_CLICK));
        });
        ivAdd.setOnClickListener(view -> {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_ADD_CLICK));
        });
        ivCheck.setOnClickListener(view -> {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PRODUCT_SHOW_CLICK));
        });
        etName.setVisibility(isShowName?View.VISIBLE:View.GONE);

        // Only the last row shows the add and subtract controls, so with three rows only position
        // 2 has them.
        layoutAdd.setVisibility(holder.getAdapterPosition() == mData.size() - 1?View.VISIBLE: View.GONE);

        etName.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter()});
        etPrice1.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter()});
        etPrice2.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter()});
        // Threshold 0 plus the touch listener lets the saved names drop down on an empty field.
        // Returning false leaves the touch to the field's normal focus and cursor handling.
        etName.setThreshold(0);
        etName.setOnTouchListener((view, motionEvent) -> {
            if (TextUtils.isEmpty(etName.getText().toString())){
                showHotKeywords(etName, 0);
            }
            return false;
        });


        etName.setText(item.getProduct());
        etPrice1.setText(item.getPrice());
        // Stored exchange text is shown rounded half up to two places, e.g. 3.14159 shows 3.14 and
        // 2.675 shows 2.68. Text that is not a number throws inside the try and is shown
        // unchanged.
        String exchange = item.getExchange();
        if (!TextUtils.isEmpty(exchange)) {
            try {
                exchange = new BigDecimal(exchange).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        etPrice2.setText(exchange);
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
            public void afterTextChanged(Editable editable) {
                // Name edits go straight into the bean at the row's current position, with no
                // other checks.
                getData().get(holder.getAdapterPosition()).setProduct(editable.toString());

            }
        });
        etName.addTextChangedListener((TextWatcher) etName.getTag());
        etPrice1.removeTextChangedListener((TextWatcher) etPrice1.getTag());
        etPrice1.setTag(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Returning when the text already equals the stored price stops the loop between
                // the two fields. The exchange watcher writes the price into the bean before
                // calling setText here, so that change ends at this check.
                if (ObjUtil.equal(getData().get(holder.getAdapterPosition()).getPrice(),editable.toString())){
                    return;
                }
                // Only the field the user is typing in computes the other one. Text set on an
                // unfocused field by code, as during binding, is not recalculated.
                if (etPrice1.hasFocus()){
                    if (TextUtils.isEmpty(mFormula) && !TextUtils.isEmpty(editable)){
                        ToastUtils.showCenterToast("您还没选择计算公式，请您先选择或创建一个公式！");
                        // Clearing the field runs this watcher again with empty text, which skips
                        // the message and goes on to store the empty price.
                        etPrice1.setText("");
                        return;
                    }

                    // keep at most four decimal places
                    String sPrice = editable.toString().trim();
                    // Only a point past the first character is checked, and one character is
                    // removed per pass. For example, 12.34567 has its point at 2 and five
                    // decimals, so delete(6, 7) leaves 12.3457; the delete itself runs this
                    // watcher again.
                    int index = sPrice.indexOf(".");
                    if (index > 0) {
                        if (sPrice.length() - index - 1 > 3) {
                            editable.delete(index + 4, index + 5);
                        }
                    }
                    // The price is stored before calculating, so the bean keeps the typed text
                    // even when the calculation returns nothing.
                    getData().get(holder.getAdapterPosition()).setPrice(editable.toString());
                    String exchangePrice = FormulaUtil.get().doCalc(editable.toString(), mRate, mFormula);

                    // An empty result is stored and shown as empty; otherwise it is rounded half
                    // up to two places. The exchange is set in the bean before setText, so the
                    // exchange watcher returns at its equality check.
                    if (!TextUtils.isEmpty(exchangePrice)){
                        exchangePrice = new BigDecimal(exchangePrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    }
                    getData().get(holder.getAdapterPosition()).setExchange(exchangePrice);
                    etPrice2.setText(exchangePrice);
                }

            }
        });
        etPrice1.addTextChangedListener((TextWatcher) etPrice1.getTag());
        etPrice2.removeTextChangedListener((TextWatcher) etPrice2.getTag());
        etPrice2.setTag(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirror of the price watcher: the equality check ends the loop when the price
                // watcher sets this field, and only the focused field recalculates.
                if (ObjUtil.equal(getData().get(holder.getAdapterPosition()).getExchange(),editable.toString())){
                    return;
                }

                if (etPrice2.hasFocus()){

                    if (TextUtils.isEmpty(mFormula)&& !TextUtils.isEmpty(editable)){
                        ToastUtils.showCenterToast("您还没选择计算公式，请您先选择或创建一个公式！");
                        etPrice2.setText("");
                        return;
                    }

                    String sPrice = editable.toString().trim();
                    int index = sPrice.indexOf(".");
                    if (index > 0) {
                        if (sPrice.length() - index - 1 > 3) {
                            editable.delete(index + 4, index + 5);
                        }
                    }
                    getData().get(holder.getAdapterPosition()).setExchange(editable.toString());
                    // solve gets the typed exchange, the rate and the formula. Its result, rounded
                    // half up to two places unless empty, becomes the row's price and the price
                    // field's text.
                    String exchangePrice = FormulaUtil.get().solve(editable.toString(), mRate,mFormula);

                    if (!TextUtils.isEmpty(exchangePrice)){
                        exchangePrice = new BigDecimal(exchangePrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    }
                    getData().get(holder.getAdapterPosition()).setPrice(exchangePrice);
                    etPrice1.setText(exchangePrice);
                }

            }
        });
        etPrice2.addTextChangedListener((TextWatcher) etPrice2.getTag());
        // Each action listener keeps the position the row had at bind time, while the focus
        // listeners read the holder's position when focus changes.
        etPrice1.setOnEditorActionListener(new MyOnEditorActionListener(holder.getAdapterPosition()));
        etPrice2.setOnEditorActionListener(new MyOnEditorActionListener(holder.getAdapterPosition()));
        etName.setOnEditorActionListener(new MyOnEditorActionListener(holder.getAdapterPosition()));
        // On losing focus, the field closes the keyboard, asks for a save of its row, drops its
        // key listener so it takes no typed input, and ellipsizes long text. On gaining focus this
        // is undone, and the listener is told which row has focus.
        etPrice1.setOnFocusChangeListener((view, focus) -> {
            if (!focus) {
                KeyBoardUtils.closeKeyboard(etPrice1, mContext);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_QUICK_OFFER_SAVE, holder.getAdapterPosition()));
                etPrice1.setKeyListener(null);
                etPrice1.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                etPrice1.setEllipsize(null);
                // setKeyListener also sets the field's input type from the key listener, so the
                // signed decimal number type has to be set again after it.
                etPrice1.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
                etPrice1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                KeyBoardUtils.openKeyboard(etPrice1, mContext);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_HAS_FOCUS, holder.getAdapterPosition()));
            }
        });

        etPrice2.setOnFocusChangeListener((view, focus) -> {
            if (!focus) {
                KeyBoardUtils.closeKeyboard(etPrice1, mContext);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_QUICK_OFFER_SAVE, holder.getAdapterPosition()));
                etPrice2.setKeyListener(null);
                etPrice2.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                etPrice2.setEllipsize(null);
                etPrice2.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
                etPrice2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                KeyBoardUtils.openKeyboard(etPrice2, mContext);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_HAS_FOCUS, holder.getAdapterPosition()));
            }
        });
        etName.setOnFocusChangeListener((view, focus) -> {
            if (!focus) {
                KeyBoardUtils.closeKeyboard(etPrice1, mContext);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_QUICK_OFFER_SAVE, holder.getAdapterPosition()));
                etName.setKeyListener(null);
                etName.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                etName.setEllipsize(null);
                etName.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
                // The name field goes back to plain text input instead of the number type used by
                // the price fields.
                etName.setInputType(InputType.TYPE_CLASS_TEXT);
                KeyBoardUtils.openKeyboard(etName, mContext);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_HAS_FOCUS, holder.getAdapterPosition()));
            }
        });
    }
    /**
     * Only stores the formula and rebinds. The formula is applied inside the price watchers, so it
     * takes effect when a price or exchange field is next edited.
     */
    public void setFormula(String formula){
        this.mFormula = formula;
        notifyDataSetChanged();
    }
    public void setRate(String rate){
        this.mRate = rate;
        notifyDataSetChanged();
    }
    /**
     * Reads the saved names as a JSON string array under offer_name_list, defaulting to an empty
     * array, and shows them as the drop-down. It returns at once if the drop-down is already open,
     * so repeated touches do not rebuild it.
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

    public void setShowName(boolean showName) {
        isShowName = showName;
        notifyDataSetChanged();
    }

    /**
     * Posts a save for the stored row when the keyboard's done action fires, and consumes that
     * action. Other actions return false so the field handles them as usual.
     */
    public class MyOnEditorActionListener implements TextView.OnEditorActionListener {
        private int mPosition;
        public MyOnEditorActionListener(int position) {
            mPosition = position;
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_QUICK_OFFER_SAVE, mPosition));
                return true;
            }
            return false;
        }
    }
}

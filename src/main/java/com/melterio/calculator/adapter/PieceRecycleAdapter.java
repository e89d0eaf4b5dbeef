/*
 * Edits a list of PieceAddBean rows, each with a product name, count, weight, price, second price,
 * computed line price and weight share, followed by a footer row of controls. Each field's
 * TextWatcher writes changes straight into the bean at the holder's current adapter position,
 * recomputes the line price from weight and price, and reports the edit through ChangedListener;
 * pressing Done reports notifyChanged. Leaving a weight field recomputes every row's share of the
 * total weight and writes it to the beans and to bound ratio views through textViewMap. The footer
 * toggles three display flags and posts EventBus messages for the owner to act on, and column
 * widths from mComWeights are reapplied on every bind.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.R;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.PieceAddBean;
import com.melterio.calculator.utils.SpUtils;
import com.melterio.calculator.view.widgets.autoText.AutoEditTextAdapter;
import com.melterio.calculator.view.widgets.autoText.InstantAutoComplete;
import com.melterio.calculator.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.view.widgets.hrecyclerview.CommonViewHolder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PieceRecycleAdapter extends BaseHAdapter<PieceAddBean> {

    /**
     * Receives onEditChange(true) after each stored edit and notifyChanged on Done; it may stay
     * null, and every call site checks for that.
     */
    private ChangedListener mListener;

    /**
     * Seven pixel widths in column order: name, count, weight, price, second price, line price,
     * ratio. bindData reads indices 0 to 6, so the list needs at least seven entries.
     */
    private List<Integer> mComWeights;
    /**
     * Maps the adapter position at bind time to that row's ratio view, so setRatio can update
     * visible rows without a rebind. A recycled view stays only under its latest position.
     */
    private Map<Integer, TextView> textViewMap = new HashMap<>();
    /**
     * The footer flips these flags itself and redraws only its own icons; other rows pick up a new
     * value only when rebound, as setShowCount does.
     */
    private boolean isShowCount;
    private boolean isShowPrice2;
    private boolean isShowRatio;
    private Context mContext;
    private boolean isNewCreate;

    public PieceRecycleAdapter(Context context, List<PieceAddBean> dataList, List<Integer> comWeights, boolean isShowCount,
                               boolean isShowPrice2, boolean isShowRatio, boolean isNew) {
        super(context, dataList, R.layout.item_piece_add);
        this.mComWeights = comWeights;
        this.isShowCount = isShowCount;
        this.isShowPrice2 = isShowPrice2;
        this.isShowRatio = isShowRatio;
        this.mContext = context;
        this.isNewCreate = isNew;
    }

    @Override
    public void bindData(CommonViewHolder holder, PieceAddBean item, int pos) {
        // The footer binds only its controls and returns before the field and watcher setup below.
        if(getItemViewType(pos)==TYPE_FOOTER) {
            ImageView ivSub = holder.getView(R.id.iv_sub);
            ImageView ivAdd = holder.getView(R.id.iv_add);
            ImageView ivCheck = holder.getView(R.id.iv_check);
            ImageView ivCheck2 = holder.getView(R.id.iv_check2);
            ImageView ivCheck3 = holder.getView(R.id.iv_check3);
            // Clear, minus and plus only post events; the owner changes the data.
            holder.getView(R.id.iv_clear_price).setOnClickListener(v -> {
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PRICE_CLEAR_CLICK));
            });
            ivSub.setOnClickListener(v -> EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_SUB_CLICK)));
            ivAdd.setOnClickListener(v -> EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_ADD_CLICK)));
            ivCheck.setImageResource(isShowCount ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
            ivCheck2.setImageResource(isShowPrice2 ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
            ivCheck3.setImageResource(isShowRatio ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
            // The icon and its label each toggle the same flag, so both paths update the icon and
            // post the same event.
            ivCheck.setOnClickListener(v -> {
                isShowCount = !isShowCount;
                ivCheck.setImageResource(isShowCount?R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_COUNT_CLICK));
            });
            holder.getView(R.id.tv_show_count).setOnClickListener(v -> {
                isShowCount = !isShowCount;
                ivCheck.setImageResource(isShowCount ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_COUNT_CLICK));
            });
            ivCheck2.setOnClickListener(v -> {
                isShowPrice2 = !isShowPrice2;
                ivCheck2.setImageResource(isShowPrice2?R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_PRICE2_CLICK));
            });
            holder.getView(R.id.tv_price2).setOnClickListener(v -> {
                isShowPrice2 = !isShowPrice2;
                ivCheck2.setImageResource(isShowPrice2?R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_PRICE2_CLICK));
            });
            ivCheck3.setOnClickListener(v -> {
                isShowRatio = !isShowRatio;
                ivCheck3.setImageResource(isShowRatio?R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_RATIO_CLICK));
            });
            holder.getView(R.id.tv_price3).setOnClickListener(v -> {
                isShowRatio = !isShowRatio;
                ivCheck3.setImageResource(isShowRatio?R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_RATIO_CLICK));
            });
            // A single-button help dialog that closes on any press.
            holder.getView(R.id.iv_help).setOnClickListener(v -> new CommonDialog.Builder(mContext).setTitle("提示")
                .setDesc("您可以多输入一组价格进行对比")
                .setSingleBtn(true)
                .setOnClickListener((dialog, which) -> dialog.dismiss())
                .setButton("", "确定")
                .show());
            return;
        }
        // Adapter position plus one, so the first data row shows 1.
        holder.setText(R.id.tv_rank, String.valueOf(holder.getAdapterPosition() + 1));
        InstantAutoComplete etName = holder.getView(R.id.et_name);
        EditText etCount = holder.getView(R.id.et_count);
        EditText etWeight = holder.getView(R.id.et_weight);
        EditText etPrice = holder.getView(R.id.et_price);
        EditText etPrice2 = holder.getView(R.id.et_price2);
        TextView etPrice3 = holder.getView(R.id.et_price3);
        TextView tvWeightRatio = holder.getView(R.id.tv_weight_ratio);

        setViewWeight(etName, mComWeights.get(0));
        setViewWeight(etCount, mComWeights.get(1));
        setViewWeight(etWeight, mComWeights.get(2));
        setViewWeight(etPrice, mComWeights.get(3));
        setViewWeight(etPrice2, mComWeights.get(4));
        setViewWeight(etPrice3, mComWeights.get(5));
        setViewWeight(tvWeightRatio, mComWeights.get(6));

        // The second price and the line price share one slot: showing one hides the other.
        etCount.setVisibility(isShowCount?View.VISIBLE:View.GONE);
        etPrice2.setVisibility(isShowPrice2 ? View.VISIBLE : View.GONE);
        etPrice3.setVisibility(isShowPrice2 ? View.GONE : View.VISIBLE);
        tvWeightRatio.setVisibility(isShowRatio? View.VISIBLE : View.GONE);
        // These setText calls run while the previous bind's watchers are still attached. Those
        // watchers hold this same holder, so they read the new position, find text equal to the
        // stored value (or both empty), and record no edit.
        etName.setText(item.getProduct());
        etCount.setText(item.getCount());
        etWeight.setText(item.getWeight());
        etPrice.setText(item.getPrice());
        etPrice2.setText(item.getPrice2());
        etPrice3.setText(item.getLinePrice());
        // The percent sign is added only to a non-empty ratio; a null or empty ratio is set as is.
        tvWeightRatio.setText(ObjUtil.isNotEmpty(item.getWeight_ratio())? item.getWeight_ratio()+"%" : item.getWeight_ratio());

        // A threshold of 0, together with the touch hook, opens the suggestion list as soon as an
        // empty name field is touched. Returning false lets normal touch handling, such as focus
        // and cursor placement, continue.
        etName.setThreshold(0);
        etName.setOnTouchListener((v, motionEvent) -> {
            if(TextUtils.isEmpty(etName.getText().toString()))
             showHotKeywords(etName, 0);
            return false;
        });

        // Every put is preceded by this removal, so the map holds this view under one key at most.
        // That is why values().remove, which deletes only the first match, is enough.
        textViewMap.values().remove(tvWeightRatio);
        textViewMap.put(holder.getAdapterPosition(), tvWeightRatio);
        // Ratios for all rows are recomputed only when a weight field loses focus, not on each
        // keystroke.
        etWeight.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus)
                setRatio();
        });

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
                // Empty text over an empty stored name is a no-op, and so is text equal to the
                // stored name, so rebinding never reports an edit; any other text is stored and
                // reported.
                if(TextUtils.isEmpty(s) && TextUtils.isEmpty(getData().get(holder.getAdapterPosition()).getProduct()))
                    return;
                if(s.toString().equals(getData().get(holder.getAdapterPosition()).getProduct()))
                    return;
                getData().get(holder.getAdapterPosition()).setProduct(s.toString());
                if(mListener!=null)
                    mListener.onEditChange(true);
            }
        });
        etName.addTextChangedListener((TextWatcher) etName.getTag());

        etCount.removeTextChangedListener((TextWatcher) etCount.getTag());
        etCount.setTag(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s) && TextUtils.isEmpty(getData().get(holder.getAdapterPosition()).getCount()))
                    return;
                if(s.toString().equals(getData().get(holder.getAdapterPosition()).getCount()))
                    return;
                // Count may not start with "0"; the field is cleared, which re-enters this watcher
                // with empty text, and that call stores the count.
                if(s.toString().startsWith("0")) {
                    etCount.setText("");
                    return;
                }
                getData().get(holder.getAdapterPosition()).setCount(s.toString());
                // The line price uses only weight and price; it is recomputed here so the shown
                // value and the bean stay in step.
                setLinePrice(getData().get(holder.getAdapterPosition()), etPrice3);
                if(mListener!=null)
                    mListener.onEditChange(true);
            }
        });
        etCount.addTextChangedListener((TextWatcher) etCount.getTag());
        etWeight.removeTextChangedListener((TextWatcher) etWeight.getTag());
        etWeight.setTag(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s) && TextUtils.isEmpty(getData().get(holder.getAdapterPosition()).getWeight()))
                    return;
                if(s.toString().equals(getData().get(holder.getAdapterPosition()).getWeight()))
                    return;

                // Keep at most three decimal places
                String temp = s.toString().trim();
                int posDot = temp.indexOf(".");
                // Example: for "1.2345" the dot is at index 1 and four decimals follow, so the
                // character at index 5 is removed, giving "1.234". Only one character is deleted,
                // and the delete re-enters this watcher with the shorter text; the outer call then
                // stores that same text. The check applies only when a character precedes the dot.
                if (posDot > 0 && temp.length() - posDot - 1 > 3) {
                    s.delete(posDot + 4, posDot + 5);
                }
                // Weight is stored as typed, so a cleared weight is kept as an empty string,
                // whereas the price fields store null.
                getData().get(holder.getAdapterPosition()).setWeight(s.toString());

                setLinePrice(getData().get(holder.getAdapterPosition()), etPrice3);
                if(mListener!=null)
                    mListener.onEditChange(true);
            }
        });
        etWeight.addTextChangedListener((TextWatcher) etWeight.getTag());
        etPrice.removeTextChangedListener((TextWatcher) etPrice.getTag());
        etPrice.setTag(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s) && TextUtils.isEmpty(getData().get(holder.getAdapterPosition()).getPrice()))
                    return;
                if(s.toString().equals(getData().get(holder.getAdapterPosition()).getPrice()))
                    return;

                // The same three-decimal limit as the weight field.
                String temp = s.toString().trim();
                int posDot = temp.indexOf(".");
                if (posDot > 0 && temp.length() - posDot - 1 > 3) {
                    s.delete(posDot + 4, posDot + 5);
                }
                // An empty price is stored as null, which makes setLinePrice clear the line price.
                getData().get(holder.getAdapterPosition()).setPrice(TextUtils.isEmpty(s.toString()) ? null :s.toString());
                setLinePrice(getData().get(holder.getAdapterPosition()), etPrice3);
                if(mListener!=null)
                    mListener.onEditChange(true);
            }
        });
        etPrice.addTextChangedListener((TextWatcher) etPrice.getTag());

        etPrice2.removeTextChangedListener((TextWatcher) etPrice2.getTag());
        etPrice2.setTag(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s) && TextUtils.isEmpty(getData().get(holder.getAdapterPosition()).getPrice2()))
                    return;
                if(s.toString().equals(getData().get(holder.getAdapterPosition()).getPrice2()))
                    return;

                String temp = s.toString().trim();
                int posDot = temp.indexOf(".");
                if (posDot > 0 && temp.length() - posDot - 1 > 3) {
                    s.delete(posDot + 4, posDot + 5);
                }
                // The second price feeds no computed value; it is only stored and reported.
                getData().get(holder.getAdapterPosition()).setPrice2(TextUtils.isEmpty(s.toString()) ? null : s.toString());

                if(mListener!=null)
                    mListener.onEditChange(true);
            }
        });
        etPrice2.addTextChangedListener((TextWatcher) etPrice2.getTag());
        // Every bind sets fresh listeners; each instance holds no state and reads mListener when
        // it fires.
        etCount.setOnEditorActionListener(new MyOnEditorActionListener());
        etWeight.setOnEditorActionListener(new MyOnEditorActionListener());
        etPrice.setOnEditorActionListener(new MyOnEditorActionListener());
        etPrice2.setOnEditorActionListener(new MyOnEditorActionListener());
        etName.setOnEditorActionListener(new MyOnEditorActionListener());
    }

    /**
     * Done consumes the action by returning true, so TextView's default Done handling, which would
     * close the keyboard, does not run. Any other action returns false and is handled as usual.
     */
    public class MyOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if(mListener!=null)
                    mListener.notifyChanged();
                return true;
            }
            return false;
        }
    }

    /**
     * Line price equals weight times price, rounded half-up to 2 decimals: "2.5" times "3.333" is
     * 8.3325, which gives "8.33". A missing weight or price, or text BigDecimal cannot parse such
     * as ".", clears both the view and the bean's line price.
     */
    private void setLinePrice(PieceAddBean bean, TextView tvLinePrice) {
        if(TextUtils.isEmpty(bean.getWeight()) || TextUtils.isEmpty(bean.getPrice())) {
            tvLinePrice.setText("");
            bean.setLinePrice(null);
            return;
        }
        try {
            BigDecimal linePrice = new BigDecimal(bean.getWeight())
                    .multiply(new BigDecimal(bean.getPrice())).setScale(2, BigDecimal.ROUND_HALF_UP);
            tvLinePrice.setText(linePrice.toString());
            bean.setLinePrice(linePrice.toString());
        } catch (Exception e) {
            e.printStackTrace();
            tvLinePrice.setText("");
            bean.setLinePrice(null);
        }
    }

    // Recomputes each row's percentage of the total weight
    private void setRatio() {
        // Nothing is done until at least one row has been bound.
        if(textViewMap.isEmpty())
            return;
        try {
            // Sums every non-empty weight; one unparsable weight throws here, and the outer catch
            // abandons the whole update.
            BigDecimal allWeightDecimal = BigDecimal.ZERO;
            for (PieceAddBean bean : getData()) {
                if(!TextUtils.isEmpty(bean.getWeight()))
                    allWeightDecimal = allWeightDecimal.add(new BigDecimal(bean.getWeight()));
            }
            // Each row's share is weight times 100 divided by the total, to one decimal, rounded
            // half-up: weights 1 and 2 give 33.3 and 66.7. A zero total makes divide throw; this
            // is caught per row, and that row's ratio is cleared. Only rows present in textViewMap
            // change on screen; the others update only their beans.
            for (int i = 0; i < getData().size(); i++) {
                // A null or empty weight clears both the stored ratio and its view.
                if(!ObjUtil.isNotEmpty(getData().get(i).getWeight())) {
                    getData().get(i).setWeight_ratio(null);
                    if(textViewMap.containsKey(i))
                        textViewMap.get(i).setText("");
                    continue;
                }
                try {
                    BigDecimal ratio = new BigDecimal(getData().get(i).getWeight())
                            .multiply(new BigDecimal(100))
                            .divide(allWeightDecimal, 1, BigDecimal.ROUND_HALF_UP);
                    getData().get(i).setWeight_ratio(ratio.toString());
                    if(textViewMap.containsKey(i))
                        textViewMap.get(i).setText(ratio.toString()+"%");
                } catch (Exception e) {
                    e.printStackTrace();
                    getData().get(i).setWeight_ratio(null);
                    if(textViewMap.containsKey(i))
                        textViewMap.get(i).setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the width list and rebinds every row so the new widths take effect.
     */
    public void notifyViewChanged(List<Integer> comWeights) {
        this.mComWeights = comWeights;
        notifyDataSetChanged();
    }

    public void setChangedListener(ChangedListener changedListener) {
        this.mListener = changedListener;
    }

    /**
     * Sets the view's width to this many pixels; the view's params must be
     * LinearLayout.LayoutParams, or the cast throws.
     */
    private void setViewWeight(View view, int weight) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.width = weight;
        view.setLayoutParams(lp);
    }

    /**
     * Rows read the flag only when bound, so notifying rebinds them, and the footer icon follows
     * the new value.
     */
    public void setShowCount(boolean isShowCount) {
        this.isShowCount = isShowCount;
        notifyDataSetChanged();
    }

    /**
     * Does nothing if the list is already open. Suggestions come from a JSON string array stored
     * under "offer_name_list"; the default "[]" yields an empty list. The array is wrapped in a
     * new adapter on each call.
     */
    private void showHotKeywords(AutoCompleteTextView acEditView, int id) {
        if(acEditView.isPopupShowing())
            return;
        List<String> list = JSON.parseArray(SpUtils.getString("offer_name_list", "[]"), String.class);
        AutoEditTextAdapter adapter = new AutoEditTextAdapter(list, mContext);
        acEditView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        acEditView.showDropDown();
    }

    /**
     * Implemented by the owner to learn of field edits and Done presses.
     */
    public interface ChangedListener {
        void onEditChange(boolean isChange);
        void notifyChanged();
    }
}

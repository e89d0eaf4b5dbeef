/*
 * Binds a list of piece rows plus a footer row, all inflated from item_piece_delete. Each data row
 * shows product, count, weight, an editable unit price, an optional second price, a line price
 * computed as weight times price, and the row's share of total weight. Which columns appear
 * depends on flags set in the constructor or the setters, and every setter rebinds the whole list.
 * Edits are written back into the PieceAddBean objects from getData() and reported through
 * ChangedListener. Footer buttons and deletes are announced as MessageEvent posts on the default
 * EventBus. textViewMap lets setRatio push recomputed shares straight into the visible ratio views
 * after a weight edit.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjUtil;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.PieceAddBean;
import com.melterio.calculator.network.utils.KeyBoardUtils;
import com.melterio.calculator.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.view.widgets.dialog.SaveNameDialog;
import com.melterio.calculator.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.view.widgets.hrecyclerview.CommonViewHolder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PieceAutoAddAdapter2 extends BaseHAdapter<PieceAddBean> {
    /**
     * Read at indices 0 to 6 on every data-row bind and applied by setViewWeight as the widths of
     * the product, count, weight, price, price2, line price and ratio views, in that order. It
     * must therefore hold at least seven entries.
     */
    private List<Integer> mComWeights;
    private ChangedListener mListener;
    private boolean isDeleteMode = true;//是否是删除模式
    private boolean isShowCount;//是否显示个数
    private boolean isShowPrice2;//是否显示价格2
    private boolean isShowRatio;//是否显示占比
    /**
     * Set to a row's bind-time position when that row's price field sends IME_ACTION_NEXT.
     */
    private int selectEdPosition = -1;
    /**
     * Starts true so the first data row can take focus and open the keyboard. The footer's clear,
     * subtract and add buttons set it to false, and nothing here sets it back, so after any of
     * those taps a rebind no longer auto-focuses.
     */
    private boolean isShowKeyBoard = true;
    /**
     * Maps adapter position to that row's ratio view, so setRatio can update the text without a
     * rebind. A recycled view stays only under its latest position.
     */
    private Map<Integer, TextView> textViewMap = new HashMap<>();
    private Context mContext;

    /**
     * The flags are copied into fields as given; only setDeleteMode later ties the ratio flag to
     * delete mode.
     */
    public PieceAutoAddAdapter2(Context context, List<PieceAddBean> list, List<Integer> weights, boolean showCount, boolean showPrice2, boolean showRatio, boolean deleteMode) {
        super(context, list, R.layout.item_piece_delete);
        this.mComWeights = weights;
        isShowCount = showCount;
        isShowPrice2 = showPrice2;
        isShowRatio = showRatio;
        isDeleteMode = deleteMode;
        mContext = context;
    }

    /**
     * Footer and data rows share one layout, so each branch sets the visibility of the parts it
     * uses. A data row goes through these steps: set widths, apply visibility rules, register the
     * ratio view, fill texts, optionally take focus, then attach listeners that write edits back
     * into the item.
     */
    @Override
    public void bindData(CommonViewHolder holder, PieceAddBean item, int position) {
        // the footer row holds the display toggles
        if (getItemViewType(position) == TYPE_FOOTER) {
            // In delete mode the footer's toggle area is hidden entirely.
            holder.getView(R.id.rl_content).setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
            ImageView ivSub = holder.getView(R.id.iv_sub);
            ImageView ivAdd = holder.getView(R.id.iv_add);
            ImageView ivCheck = holder.getView(R.id.iv_check);
            ImageView ivCheck2 = holder.getView(R.id.iv_check2);
            ImageView ivCheck3 = holder.getView(R.id.iv_check3);
            ivCheck.setImageResource(isShowCount ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
            ivCheck2.setImageResource(isShowPrice2 ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
            ivCheck3.setImageResource(isShowRatio ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
            // The clear, subtract and add buttons turn off auto-focus so that rows rebound after
            // these actions do not pop the keyboard open again.
            holder.getView(R.id.iv_clear_price).setOnClickListener(v -> {
                isShowKeyBoard = false;
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PRICE_CLEAR_CLICK));
            });
            ivSub.setOnClickListener(v -> {
                isShowKeyBoard = false;
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_SUB_CLICK));
            });
            ivAdd.setOnClickListener(v -> {
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_ADD_CLICK));
                isShowKeyBoard = false;
            });
            // The count check and its label do not flip isShowCount here. The icon changes only
            // when setShowCount stores a new value and rows rebind.
            ivCheck.setOnClickListener(v -> {
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_COUNT_CLICK));
            });
            holder.getView(R.id.tv_show_count).setOnClickListener(v -> {
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_COUNT_CLICK));
            });
            // The price2 check and its label flip isShowPrice2 and the icon at once, before
            // posting. Data rows pick up the new flag only on their next bind.
            ivCheck2.setOnClickListener(v -> {
                isShowPrice2 = !isShowPrice2;
                ivCheck2.setImageResource(isShowPrice2 ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_PRICE2_CLICK));
            });
            holder.getView(R.id.tv_price2).setOnClickListener(v -> {
                isShowPrice2 = !isShowPrice2;
                ivCheck2.setImageResource(isShowPrice2 ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_PRICE2_CLICK));
            });
            // The ratio check and its label redraw the icon from the current isShowRatio without
            // flipping it. The icon changes only after setShowRatio sets the flag and the footer
            // rebinds.
            ivCheck3.setOnClickListener(v -> {
                ivCheck3.setImageResource(isShowRatio ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_RATIO_CLICK));
            });
            holder.getView(R.id.tv_price3).setOnClickListener(v -> {
                ivCheck3.setImageResource(isShowRatio ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SHOW_RATIO_CLICK));
            });
            // Opens a single-button info dialog whose button only dismisses it.
            holder.getView(R.id.iv_help).setOnClickListener(v -> {
                new CommonDialog.Builder(mContext).setTitle("提示").setDesc("您可以多输入一组价格进行对比").setSingleBtn(true).setOnClickListener((dialog, isPositive) -> {
                    dialog.dismiss();
                }).setButton("", "确定").show();
            });
            return;
        }
        ImageView ivDelete = holder.getView(R.id.iv_delete);
        TextView tvProduct = holder.getView(R.id.tv_0);
        TextView tvCount = holder.getView(R.id.tv_1);
        TextView tvWeight = holder.getView(R.id.tv_2);
        TextView tvRank = holder.getView(R.id.tv_rank);
        EditText etPrice = holder.getView(R.id.tv_3);
        EditText etPrice2 = holder.getView(R.id.tv_4);
        TextView tvLinePrice = holder.getView(R.id.tv_5);
        // Ranks are 1-based, so position 0 shows "1".
        tvRank.setText(String.valueOf(position + 1));
        TextView tvWeightRatio = holder.getView(R.id.tv_weight_ratio);
        setViewWeight(tvProduct, mComWeights.get(0));
        setViewWeight(tvCount, mComWeights.get(1));
        setViewWeight(tvWeight, mComWeights.get(2));
        setViewWeight(etPrice, mComWeights.get(3));
        setViewWeight(etPrice2, mComWeights.get(4));
        setViewWeight(tvLinePrice, mComWeights.get(5));
        setViewWeight(tvWeightRatio, mComWeights.get(6));
        // In delete mode the price field, rank, price2, line price and ratio are hidden, and the
        // delete icon is shown. The count column follows its own flag in both modes.
        tvCount.setVisibility(isShowCount ? View.VISIBLE : View.GONE);
        etPrice.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
        ivDelete.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
        tvRank.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
        if (isDeleteMode) {
            etPrice2.setVisibility(View.GONE);
            tvLinePrice.setVisibility(View.GONE);
            tvWeightRatio.setVisibility(View.GONE);
        } else {
            // Outside delete mode, price2 and the line price take turns in one slot: turning
            // price2 on hides the line price, and turning it off shows it again.
            etPrice2.setVisibility(isShowPrice2 ? View.VISIBLE : View.GONE);
            tvLinePrice.setVisibility(isShowPrice2 ? View.GONE : View.VISIBLE);
            tvWeightRatio.setVisibility(isShowRatio ? View.VISIBLE : View.GONE);
        }
        // Removing by value first means a view recycled from another position no longer answers to
        // its old key. setRatio therefore cannot write another row's share into it.
        textViewMap.values().remove(tvWeightRatio);
        textViewMap.put(holder.getAdapterPosition(), tvWeightRatio);
        tvProduct.setText(item.getProduct());
        tvCount.setText(item.getCount());
        tvWeight.setText(item.getWeight());
        etPrice.setText(item.getPrice());
        etPrice2.setText(item.getPrice2());
        tvLinePrice.setText(item.getLinePrice());
        // A stored ratio such as "25.0" shows as "25.0%". A null or empty ratio is passed through
        // as is, without the sign.
        tvWeightRatio.setText(ObjUtil.isNotEmpty(item.getWeight_ratio()) ? item.getWeight_ratio() + "%" : item.getWeight_ratio());
        // The keyboard opens automatically only when all of these hold: normal mode, auto-focus
        // still enabled, the first row, and that row's price is empty.
        if (!isDeleteMode && isShowKeyBoard && position == 0 && TextUtils.isEmpty(item.getPrice())) {
            etPrice.setFocusable(true);
            etPrice.setFocusableInTouchMode(true);
            etPrice.requestFocus();
            KeyBoardUtils.openKeyboard(etPrice, mContext);
        }
        // Removes the item at the position captured when this row was bound, then calls
        // notifyChanged and posts TYPE_ON_DELETE_CLICK. The adapter itself does not rebind here.
        ivDelete.setOnClickListener(v -> {
            getData().remove(position);
            if (mListener != null) {
                mListener.notifyChanged();
            }
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_DELETE_CLICK));
        });
        // The watcher is kept as its view's tag, so a rebind of this recycled row takes the last
        // one off before adding its own, and watchers do not pile up.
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
                String temp = s.toString().trim();
                int posDot = temp.indexOf(".");
                // The check keeps at most three decimals, and only when at least one digit
                // precedes the dot. Example: "1.2345" has the dot at 1 and 4 digits after it, so
                // the character at index 5 is deleted, giving "1.234".
                if (posDot > 0 && (temp.length() - posDot - 1) > 3) {
                    s.delete(posDot + 4, posDot + 5);
                }
                // An empty field is stored as null. The item is looked up by
                // holder.getAdapterPosition() at edit time rather than by the bind-time position.
                // The line price is then recomputed from the new price and the stored weight.
                getData().get(holder.getAdapterPosition()).setPrice(TextUtils.isEmpty(s.toString()) ? null : s.toString());
                setLinePrice(getData().get(holder.getAdapterPosition()), tvLinePrice);
                if (mListener != null) {
                    mListener.onEditChange();
                }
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
                String temp = s.toString().trim();
                int posDot = temp.indexOf(".");
                if (posDot > 0 && (temp.length() - posDot - 1) > 3) {
                    s.delete(posDot + 4, posDot + 5);
                }
                // Same three-decimal limit as the first price, but price2 feeds no derived value.
                getData().get(holder.getAdapterPosition()).setPrice2(TextUtils.isEmpty(s.toString()) ? null : s.toString());
                if (mListener != null) {
                    mListener.onEditChange();
                }
            }
        });
        etPrice2.addTextChangedListener((TextWatcher) etPrice2.getTag());
        // Returning true consumes the NEXT action so the IME does not move focus itself; other
        // actions fall through to default handling.
        etPrice.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                selectEdPosition = position;
                if (mListener != null) {
                    mListener.notifyChanged();
                }
                return true;
            }
            return false;
        });
        // Each long-click editor opens pre-filled with the value from the item captured at bind,
        // and saves into the item at the bind-time position.
        tvProduct.setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext).setTitle("修改内容").setDesc("").setContent(item.getProduct()).setOnSaveClickListener((dialog, name) -> {
                getData().get(position).setProduct(name);
                tvProduct.setText(name);
                if (mListener != null) {
                    mListener.notifyChanged();
                }
                dialog.dismiss();
            }).show();
            return true;
        });
        tvCount.setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext).setTitle("修改内容").setDesc("").setContent(item.getCount()).setOnSaveClickListener((dialog, content) -> {
                getData().get(position).setCount(content);
                tvCount.setText(content);
                if (mListener != null) {
                    mListener.notifyChanged();
                }
                if (mListener != null) {
                    mListener.onEditChange();
                }
                dialog.dismiss();
            }).show();
            return true;
        });
        tvWeight.setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext).setTitle("修改内容").setDesc("").setContent(item.getWeight()).setOnSaveClickListener((dialog, content) -> {
                getData().get(position).setWeight(content);
                tvWeight.setText(content);
                if (mListener != null) {
                    mListener.notifyChanged();
                }
                if (mListener != null) {
                    mListener.onEditChange();
                }
                dialog.dismiss();
                // Only weight edits trigger setRatio, because every row's share depends on the
                // total weight.
                setRatio();
            }).show();
            return true;
        });
    }

    /**
     * Sums every non-empty weight, then sets each row's ratio to weight × 100 / total, rounded
     * HALF_UP to one decimal. The result is stored on the bean and written to the mapped view when
     * one is registered. If no ratio view is registered yet, it returns before touching any bean.
     */
    private void setRatio() {
        if (textViewMap.isEmpty()) {
            return;
        }
        BigDecimal totalWeight;
        try {
            totalWeight = BigDecimal.ZERO;
            for (PieceAddBean pieceBean : getData()) {
                if (!TextUtils.isEmpty(pieceBean.getWeight())) {
                    BigDecimal weight = new BigDecimal(pieceBean.getWeight());
                    totalWeight = totalWeight.add(weight);
                }
            }
            for (int i = 0; i < getData().size(); i++) {
                try {
                    // Rows without a weight get a null ratio and an empty label; they were already
                    // left out of the total.
                    if (!ObjUtil.isNotEmpty(getData().get(i).getWeight())) {
                        getData().get(i).setWeight_ratio(null);
                        if (textViewMap.containsKey(i)) {
                            textViewMap.get(i).setText("");
                        }
                        continue;
                    }
                    BigDecimal weight = new BigDecimal(getData().get(i).getWeight());
                    // Example: weights "3" and "1" give a total of 4, so the shares are 300/4 =
                    // 75.0 and 100/4 = 25.0, shown as "75.0%" and "25.0%". A total of zero makes
                    // divide throw ArithmeticException.
                    BigDecimal ratio = weight.multiply(new BigDecimal(100)).divide(totalWeight, 1, BigDecimal.ROUND_HALF_UP);
                    getData().get(i).setWeight_ratio(ratio.toString());
                    if (textViewMap.containsKey(i)) {
                        textViewMap.get(i).setText(ratio.toString() + "%");
                    }
                } catch (Exception e) {
                    // A failure for one row, such as a zero total, clears only that row's ratio
                    // and label, and the loop moves on.
                    e.printStackTrace();
                    getData().get(i).setWeight_ratio(null);
                    if (textViewMap.containsKey(i)) {
                        textViewMap.get(i).setText("");
                    }
                }
            }
        } catch (Exception e) {
            // A weight that does not parse as a number throws while summing, so this outer catch
            // is reached and no row's ratio is updated.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the width list and rebinds every row with it.
     */
    public void notifyViewChanged(List<Integer> weight) {
        mComWeights = weight;
        notifyDataSetChanged();
    }

    /**
     * notifyChanged is called after a delete, a NEXT action on the price field and any long-click
     * edit. onEditChange is called after each price or price2 keystroke and after count or weight
     * edits.
     */
    public interface ChangedListener {
        void notifyChanged();

        void onEditChange();

        void onEditTextSelect();
    }

    public void setChangedListener(ChangedListener listener) {
        mListener = listener;
    }

    /**
     * Sets the width in pixels on LinearLayout.LayoutParams, so the view must sit in a
     * LinearLayout or the cast throws ClassCastException. Values -1 and -2 act as MATCH_PARENT and
     * WRAP_CONTENT.
     */
    private void setViewWeight(View view, int weight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = weight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Entering delete mode also clears isShowRatio. Leaving it later does not bring the ratio
     * column back until setShowRatio(true) is called.
     */
    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
        if (isDeleteMode) {
            isShowRatio = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Each of these setters stores its flag and rebinds every row, footer included, so the check
     * icons and the columns change together.
     */
    public void setShowCount(boolean showCount) {
        isShowCount = showCount;
        notifyDataSetChanged();
    }

    public void setShowPrice2(boolean showPrice2) {
        isShowPrice2 = showPrice2;
        notifyDataSetChanged();
    }

    public void setShowRatio(boolean showRatio) {
        isShowRatio = showRatio;
        notifyDataSetChanged();
    }

    /**
     * Line price is weight × price, rounded HALF_UP to two decimals. Example: weight "2.5" and
     * price "3.333" give 8.3325, stored and shown as "8.33". An empty or unparsable weight or
     * price clears both the label and the stored value.
     */
    private void setLinePrice(PieceAddBean bean, TextView tvLinePrice) {
        if (TextUtils.isEmpty(bean.getWeight()) || TextUtils.isEmpty(bean.getPrice())) {
            tvLinePrice.setText("");
            bean.setLinePrice(null);
            return;
        }
        try {
            BigDecimal weight = new BigDecimal(bean.getWeight());
            BigDecimal singlePrice = new BigDecimal(bean.getPrice());
            BigDecimal linePrice = weight.multiply(singlePrice).setScale(2, BigDecimal.ROUND_HALF_UP);
            tvLinePrice.setText(linePrice.toString());
            bean.setLinePrice(linePrice.toString());
        } catch (Exception e) {
            e.printStackTrace();
            tvLinePrice.setText("");
            bean.setLinePrice(null);
        }
    }
}

/*
 * Binds rows whose data holds up to twenty column pairs: an input text cell and a result cell,
 * with each result field numbered one hundred above its input. Binding fills the first mColumn
 * pairs using per-column mComWeights entries, recolors inputs that already have a result, and
 * shows the add and subtract controls only on the last row. Tapping an input runs
 * FormulaUtil.doCalc with the rate and formula from setRate and setFormula, stores the
 * three-decimal answer and posts an EventBus event. Long-pressing edits the input in a
 * SaveNameDialog, recalculates an existing result and calls the ChangedListener.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.OfferAutoAddBean;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.utils.FormulaUtil;
import com.melterio.calculator.utils.NumberUtil;
import com.melterio.calculator.view.widgets.dialog.SaveNameDialog;
import com.melterio.calculator.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.view.widgets.hrecyclerview.CommonViewHolder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows come from the list handed to the base class, read back here as mDataList and through
 * getData(); edits are written into those same OfferAutoAddBean objects, so the caller's list
 * holds every input change and computed result.
 */
public class OfferAutoRecycleAdapter extends BaseHAdapter<OfferAutoAddBean> {

    /**
     * Count of column pairs bound per row, checked as mColumn > i for i from 0 to 19. Zero or a
     * negative value binds no pair, and any value of twenty or more binds all twenty. Click
     * listeners are set on all twenty input cells whatever this value is.
     */
    private int mColumn;
    /**
     * Per-column values indexed by column number; entry i is passed to both the input and the
     * result cell of column i. The list needs at least mColumn entries, since get(i) on a shorter
     * list throws inside the bind's try block.
     */
    private List<Integer> mComWeights;
    /**
     * Both stay null until setFormula and setRate are called. Every tap handler checks mFormula
     * first, then mRate, and stops with a toast if either is empty, so no calculation runs before
     * both are set. The long-press save path does not check them.
     */
    private String mFormula, mRate;
    /**
     * Single optional listener; null is allowed because each save path checks it before calling
     * onEditChange.
     */
    private ChangedListener mListener;
    /**
     * Used for color lookups, the vibrator system service and as the owner of each SaveNameDialog.
     */
    private Context mContext;

    /**
     * Passes the row layout to the base class, which inflates it for every row. The weights list
     * is kept by reference, so changes the caller makes to that same list are seen on the next
     * bind without calling notifyViewChanged.
     */
    public OfferAutoRecycleAdapter(Context context, List<OfferAutoAddBean> datas, int column, List<Integer> comWeights) {
        super(context, datas, R.layout.item_layout_auto_offer);
        mColumn = column;
        mContext = context;
        mComWeights = comWeights;
    }

    @Override
    public void bindData(CommonViewHolder holder, final OfferAutoAddBean bean, final int position) {
        RelativeLayout relativeLayout = holder.getView(R.id.layout_add);
        ImageView ivSub = holder.getView(R.id.iv_sub);
        ImageView ivAdd = holder.getView(R.id.iv_add);
        // Only the final row shows the add/subtract layout. With five rows, the holder at adapter
        // position 4 shows it and positions 0 to 3 hide it; with an empty list no row is bound at
        // all.
        if (holder.getAdapterPosition() == mDataList.size() - 1) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
        // The event carries only its type and no row index, so whoever receives it cannot tell
        // which row posted it; since the layout is visible only on the last row, in practice it
        // comes from there.
        ivSub.setOnClickListener(v -> {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_SUB_CLICK));
        });
        // Same as the subtract button but with the add event type; both are posted to the default
        // EventBus and handled elsewhere.
        ivAdd.setOnClickListener(v -> {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_ADD_CLICK));
        });
        // Any exception in the column blocks, such as get(i) on an mComWeights list shorter than
        // mColumn, skips every later column for this row; the listener setup after the catch still
        // runs.
        try {
            // Column 0: the input text str0 is shown in tv_0 and its computed result str100 in
            // tv_100. Either highlight or normal runs on every bind, because the holder may be
            // reused from another row.
            if (mColumn > 0) {
                // The input cell uses the overload that takes a text color, color_333, while the
                // result cell below uses the overload that takes the adapter position and the
                // context.
                holder.setText(R.id.tv_0, mComWeights.get(0), bean.str0, mContext.getResources().getColor(R.color.color_333));
                // The adapter position passed here is the same value highlight uses to pick the
                // row color, so result and input text can be styled consistently by row.
                holder.setText(R.id.tv_100, mComWeights.get(0), bean.str100, holder.getAdapterPosition(), mContext);
                // A row counts as calculated for this column once str100 is non-empty, which
                // happens after a tap that got a result or a save that recalculated one.
                if (!TextUtils.isEmpty(bean.str100)) {
                    highlight(holder.getView(R.id.tv_0), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_0));
                }

            }
            // Column 1 follows the same pattern with weight index 1, input field str1 and result
            // field str101; with mColumn = 1 this block is skipped and tv_1 keeps whatever the
            // reused holder last showed.
            if (mColumn > 1) {
                holder.setText(R.id.tv_1, mComWeights.get(1), bean.str1, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_101, mComWeights.get(1), bean.str101, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str101)) {
                    highlight(holder.getView(R.id.tv_1), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_1));
                }
            }
            // Column 2 reads mComWeights.get(2), so from here on the weights list needs at least
            // three entries.
            if (mColumn > 2) {
                holder.setText(R.id.tv_2, mComWeights.get(2), bean.str2, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_102, mComWeights.get(2), bean.str102, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str102)) {
                    highlight(holder.getView(R.id.tv_2), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_2));
                }
            }
            // Column 3 pairs str3 with str103; the result index is always the input index plus one
            // hundred.
            if (mColumn > 3) {
                holder.setText(R.id.tv_3, mComWeights.get(3), bean.str3, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_103, mComWeights.get(3), bean.str103, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str103)) {
                    highlight(holder.getView(R.id.tv_3), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_3));
                }
            }
            // Column 4 is bound only when mColumn is at least five.
            if (mColumn > 4) {
                holder.setText(R.id.tv_4, mComWeights.get(4), bean.str4, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_104, mComWeights.get(4), bean.str104, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str104)) {
                    highlight(holder.getView(R.id.tv_4), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_4));
                }
            }
            // Column 5 uses tv_5 and tv_105; a missing weight at index 5 stops binding here and
            // leaves columns 5 to 19 unbound for this row.
            if (mColumn > 5) {
                holder.setText(R.id.tv_5, mComWeights.get(5), bean.str5, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_105, mComWeights.get(5), bean.str105, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str105)) {
                    highlight(holder.getView(R.id.tv_5), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_5));
                }
            }
            // Column 6 needs seven weight entries.
            if (mColumn > 6) {
                holder.setText(R.id.tv_6, mComWeights.get(6), bean.str6, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_106, mComWeights.get(6), bean.str106, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str106)) {
                    highlight(holder.getView(R.id.tv_6), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_6));
                }
            }
            // Column 7: str7 into tv_7, str107 into tv_107.
            if (mColumn > 7) {
                holder.setText(R.id.tv_7, mComWeights.get(7), bean.str7, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_107, mComWeights.get(7), bean.str107, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str107)) {
                    highlight(holder.getView(R.id.tv_7), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_7));
                }
            }
            // Column 8 is bound when mColumn is nine or more.
            if (mColumn > 8) {
                holder.setText(R.id.tv_8, mComWeights.get(8), bean.str8, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_108, mComWeights.get(8), bean.str108, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str108)) {
                    highlight(holder.getView(R.id.tv_8), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_8));
                }
            }
            // Column 9 pairs str9 with str109.
            if (mColumn > 9) {
                holder.setText(R.id.tv_9, mComWeights.get(9), bean.str9, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_109, mComWeights.get(9), bean.str109, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str109)) {
                    highlight(holder.getView(R.id.tv_9), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_9));
                }
            }
            // Column 10: indices run past single digits, but the rule stays the same, so the
            // result field is str110.
            if (mColumn > 10) {
                holder.setText(R.id.tv_10, mComWeights.get(10), bean.str10, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_110, mComWeights.get(10), bean.str110, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str110)) {
                    highlight(holder.getView(R.id.tv_10), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_10));
                }
            }
            // Column 11 needs twelve weight entries.
            if (mColumn > 11) {
                holder.setText(R.id.tv_11, mComWeights.get(11), bean.str11, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_111, mComWeights.get(11), bean.str111, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str111)) {
                    highlight(holder.getView(R.id.tv_11), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_11));
                }
            }
            // Column 12 pairs str12 with str112.
            if (mColumn > 12) {
                holder.setText(R.id.tv_12, mComWeights.get(12), bean.str12, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_112, mComWeights.get(12), bean.str112, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str112)) {
                    highlight(holder.getView(R.id.tv_12), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_12));
                }
            }
            // Column 13 is bound when mColumn is fourteen or more.
            if (mColumn > 13) {
                holder.setText(R.id.tv_13, mComWeights.get(13), bean.str13, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_113, mComWeights.get(13), bean.str113, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str113)) {
                    highlight(holder.getView(R.id.tv_13), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_13));
                }
            }
            // Column 14: weight index 14, fields str14 and str114.
            if (mColumn > 14) {
                holder.setText(R.id.tv_14, mComWeights.get(14), bean.str14, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_114, mComWeights.get(14), bean.str114, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str114)) {
                    highlight(holder.getView(R.id.tv_14), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_14));
                }
            }
            // Column 15 needs sixteen weight entries.
            if (mColumn > 15) {
                holder.setText(R.id.tv_15, mComWeights.get(15), bean.str15, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_115, mComWeights.get(15), bean.str115, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str115)) {
                    highlight(holder.getView(R.id.tv_15), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_15));
                }
            }
            // Column 16 pairs str16 with str116.
            if (mColumn > 16) {
                holder.setText(R.id.tv_16, mComWeights.get(16), bean.str16, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_116, mComWeights.get(16), bean.str116, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str116)) {
                    highlight(holder.getView(R.id.tv_16), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_16));
                }
            }
            // Column 17 is bound when mColumn is eighteen or more.
            if (mColumn > 17) {
                holder.setText(R.id.tv_17, mComWeights.get(17), bean.str17, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_117, mComWeights.get(17), bean.str117, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str117)) {
                    highlight(holder.getView(R.id.tv_17), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_17));
                }
            }
            // Column 18: weight index 18, fields str18 and str118.
            if (mColumn > 18) {
                holder.setText(R.id.tv_18, mComWeights.get(18), bean.str18, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_118, mComWeights.get(18), bean.str118, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str118)) {
                    highlight(holder.getView(R.id.tv_18), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_18));
                }
            }
            // Column 19 is the last block, so twenty is the most column pairs a row can show; a
            // larger mColumn binds the same twenty.
            if (mColumn > 19) {
                holder.setText(R.id.tv_19, mComWeights.get(19), bean.str19, mContext.getResources().getColor(R.color.color_333));
                holder.setText(R.id.tv_119, mComWeights.get(19), bean.str119, holder.getAdapterPosition(), mContext);
                if (!TextUtils.isEmpty(bean.str119)) {
                    highlight(holder.getView(R.id.tv_19), holder.getAdapterPosition());
                } else {
                    normal(holder.getView(R.id.tv_19));
                }
            }
        } catch (Exception e) {
            // The failure is only printed, so the row is shown partly bound instead of failing the
            // whole list.
            e.printStackTrace();
        }
        // Tap flow for column 0: check formula, rate and that the input is numeric, each failure
        // showing a toast and returning; then color and vibrate, calculate, format, store into
        // str100, show it and post a change event. The same flow is repeated below for columns 1
        // to 19 with their own fields.
        holder.getView(R.id.tv_0).setOnClickListener(v -> {
            String result;
            // Toast text asks the user to choose a formula; it is checked before the rate, so with
            // neither set only this toast appears.
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            // Toast text asks the user to choose an exchange rate.
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Tests the bean captured at bind time; a non-numeric or empty cell, such as a header
            // label, is rejected with a toast saying the tap was not on a number.
            if (!NumberUtil.isNumeric(bean.str0)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            // Runs only after all three checks pass, so a rejected tap gives neither color nor
            // vibration.
            vibrate(holder.getView(R.id.tv_0), holder.getAdapterPosition());
            // The cell text, the rate and the formula are passed as strings; an empty return is
            // treated as a failed calculation.
            result = FormulaUtil.get().doCalc(bean.str0, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                // The pattern always gives three decimals and at least one integer digit:
                // "12.3456" becomes "12.346", "2" becomes "2.000", "0.5" becomes "0.500". Digits
                // beyond the third are rounded with DecimalFormat's default HALF_EVEN mode, and
                // the decimal separator follows the default locale.
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                // Formatting through BigDecimal keeps every digit of the string until rounding,
                // avoiding a trip through double; new BigDecimal throws NumberFormatException if
                // doCalc returns text that is not a plain decimal.
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                // Execution continues after this toast: the empty or null result is still written
                // to str100 and shown, and the change event is still posted.
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // The row is looked up by the holder's position at tap time, not by the bean captured
            // at bind.
            getData().get(holder.getAdapterPosition()).str100 = result;
            // Uses the overload with position and context, matching how result cells are bound.
            holder.setText(R.id.tv_100, result, holder.getAdapterPosition(), mContext);
            // Posted after every tap that passes the three checks, whether or not a result came
            // back.
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Long press on the input cell opens an edit dialog; changes are saved only through its
        // save callback.
        holder.getView(R.id.tv_0).setOnLongClickListener(v -> {
            // The dialog is pre-filled with the bean's current input text and shows an empty
            // description; its title reads "edit content".
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str0)
                    .setOnSaveClickListener((dialog, content) -> {
                        // The new text is shown and stored before any recalculation, so it is kept
                        // even if the calculation later fails.
                        holder.setText(R.id.tv_0, content);
                        // This path uses the position captured when the row was bound, while the
                        // tap path uses the holder's position at tap time.
                        getData().get(position).str0 = content;
                        // Recalculates only when the new text is non-empty and the column already
                        // has a result. A column never tapped keeps an empty result after editing,
                        // and clearing the text leaves the old result in place.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str100)) {
                            // Formula, rate and numeric checks are not repeated here; whatever is
                            // stored in mRate and mFormula is used as is.
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                // Same three-decimal formatting as the tap path, for example "7.1"
                                // becomes "7.100".
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            // An empty value is written as is, which clears the old result without
                            // a toast.
                            getData().get(position).str100 = value;
                            // Uses the two-argument setText, so no position or context is passed,
                            // unlike the tap path.
                            holder.setText(R.id.tv_100, value);
                        }
                        // Dismissed only after the bean and views are updated.
                        dialog.dismiss();
                        // This path notifies the listener instead of posting the EventBus change
                        // event that the tap path uses.
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            // Returning true consumes the long press, so the tap listener does not also run when
            // the finger lifts.
            return true;
        });
        // Column 1 tap: same checks and steps as column 0, reading str1 and writing str101 shown
        // in tv_101.
        holder.getView(R.id.tv_1).setOnClickListener(v -> {
            String result;
            // Formula is checked before rate, as in every column.
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // The numeric test reads bean.str1 from the bean captured at bind.
            if (!NumberUtil.isNumeric(bean.str1)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_1), holder.getAdapterPosition());
            // For example, if doCalc returns "3.14159", the next step turns it into "3.142".
            result = FormulaUtil.get().doCalc(bean.str1, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // The result goes to str101 of the row at the current adapter position.
            getData().get(holder.getAdapterPosition()).str101 = result;
            holder.setText(R.id.tv_101, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 1 long press edits str1 and, when str101 is already set, recalculates it.
        holder.getView(R.id.tv_1).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str1)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_1, content);
                        getData().get(position).str1 = content;
                        // With str101 empty the edit only changes the input text.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str101)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str101 = value;
                            holder.setText(R.id.tv_101, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 2 tap computes str102 from str2.
        holder.getView(R.id.tv_2).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str2 for a numeric value before any color or vibration.
            if (!NumberUtil.isNumeric(bean.str2)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_2), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str2, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                // A result of "10" is shown as "10.000".
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Stored as str102 on the row at the holder's current position.
            getData().get(holder.getAdapterPosition()).str102 = result;
            holder.setText(R.id.tv_102, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 2 long press edits str2 and refreshes str102 if it already has a value.
        holder.getView(R.id.tv_2).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str2)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_2, content);
                        getData().get(position).str2 = content;
                        // Requires both a non-empty new text and a non-empty str102.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str102)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str102 = value;
                            holder.setText(R.id.tv_102, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 3 tap writes str103 and tv_103.
        holder.getView(R.id.tv_3).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // bean.str3 must pass NumberUtil.isNumeric.
            if (!NumberUtil.isNumeric(bean.str3)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_3), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str3, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                // "0.0005" becomes "0.000" under HALF_EVEN rounding, since the digit before the
                // dropped 5 is even.
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Stored on the row found by the holder's current position.
            getData().get(holder.getAdapterPosition()).str103 = result;
            holder.setText(R.id.tv_103, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 3 long press edits str3 and recalculates str103 when present.
        holder.getView(R.id.tv_3).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str3)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_3, content);
                        getData().get(position).str3 = content;
                        // Same guard on content and str103.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str103)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str103 = value;
                            holder.setText(R.id.tv_103, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 4 tap computes str104 from str4.
        holder.getView(R.id.tv_4).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Non-numeric bean.str4 stops the tap with a toast.
            if (!NumberUtil.isNumeric(bean.str4)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_4), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str4, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                // "1.9999" rounds to "2.000".
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result is written to str104.
            getData().get(holder.getAdapterPosition()).str104 = result;
            holder.setText(R.id.tv_104, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 4 long press edits str4 and refreshes str104.
        holder.getView(R.id.tv_4).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str4)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_4, content);
                        getData().get(position).str4 = content;
                        // Only an existing str104 is recalculated.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str104)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str104 = value;
                            holder.setText(R.id.tv_104, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 5 tap writes str105 shown in tv_105.
        holder.getView(R.id.tv_5).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str5.
            if (!NumberUtil.isNumeric(bean.str5)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_5), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str5, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                // "-3.2" keeps its sign and becomes "-3.200".
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str105.
            getData().get(holder.getAdapterPosition()).str105 = result;
            holder.setText(R.id.tv_105, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 5 long press edits str5 and refreshes str105.
        holder.getView(R.id.tv_5).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str5)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_5, content);
                        getData().get(position).str5 = content;
                        // Guard on the new content and str105.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str105)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str105 = value;
                            holder.setText(R.id.tv_105, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 6 tap computes str106 from str6.
        holder.getView(R.id.tv_6).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str6.
            if (!NumberUtil.isNumeric(bean.str6)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_6), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str6, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str106.
            getData().get(holder.getAdapterPosition()).str106 = result;
            holder.setText(R.id.tv_106, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 6 long press edits str6.
        holder.getView(R.id.tv_6).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str6)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_6, content);
                        getData().get(position).str6 = content;
                        // Recalculates only an existing str106.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str106)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str106 = value;
                            holder.setText(R.id.tv_106, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 7 tap writes str107.
        holder.getView(R.id.tv_7).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str7.
            if (!NumberUtil.isNumeric(bean.str7)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_7), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str7, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str107.
            getData().get(holder.getAdapterPosition()).str107 = result;
            holder.setText(R.id.tv_107, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 7 long press edits str7 and refreshes str107.
        holder.getView(R.id.tv_7).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str7)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_7, content);
                        getData().get(position).str7 = content;
                        // Guard on content and str107.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str107)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str107 = value;
                            holder.setText(R.id.tv_107, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 8 tap computes str108.
        holder.getView(R.id.tv_8).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str8.
            if (!NumberUtil.isNumeric(bean.str8)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_8), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str8, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str108.
            getData().get(holder.getAdapterPosition()).str108 = result;
            holder.setText(R.id.tv_108, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 8 long press edits str8.
        holder.getView(R.id.tv_8).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str8)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_8, content);
                        getData().get(position).str8 = content;
                        // Recalculates str108 only if set.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str108)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str108 = value;
                            holder.setText(R.id.tv_108, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 9 tap computes str109 from str9.
        holder.getView(R.id.tv_9).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str9.
            if (!NumberUtil.isNumeric(bean.str9)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_9), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str9, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str109.
            getData().get(holder.getAdapterPosition()).str109 = result;
            holder.setText(R.id.tv_109, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 9 long press edits str9.
        holder.getView(R.id.tv_9).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str9)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_9, content);
                        getData().get(position).str9 = content;
                        // Guard on content and str109.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str109)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str109 = value;
                            holder.setText(R.id.tv_109, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 10 tap writes str110 in tv_110.
        holder.getView(R.id.tv_10).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str10.
            if (!NumberUtil.isNumeric(bean.str10)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_10), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str10, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str110.
            getData().get(holder.getAdapterPosition()).str110 = result;
            holder.setText(R.id.tv_110, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 10 long press edits str10.
        holder.getView(R.id.tv_10).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str10)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_10, content);
                        getData().get(position).str10 = content;
                        // Recalculates str110 only if set.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str110)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str110 = value;
                            holder.setText(R.id.tv_110, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 11 tap computes str111.
        holder.getView(R.id.tv_11).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str11.
            if (!NumberUtil.isNumeric(bean.str11)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_11), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str11, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str111.
            getData().get(holder.getAdapterPosition()).str111 = result;
            holder.setText(R.id.tv_111, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 11 long press edits str11.
        holder.getView(R.id.tv_11).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str11)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_11, content);
                        getData().get(position).str11 = content;
                        // Guard on content and str111.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str111)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str111 = value;
                            holder.setText(R.id.tv_111, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 12 tap computes str112.
        holder.getView(R.id.tv_12).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str12.
            if (!NumberUtil.isNumeric(bean.str12)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_12), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str12, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str112.
            getData().get(holder.getAdapterPosition()).str112 = result;
            holder.setText(R.id.tv_112, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 12 long press edits str12.
        holder.getView(R.id.tv_12).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str12)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_12, content);
                        getData().get(position).str12 = content;
                        // Recalculates str112 only if set.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str112)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str112 = value;
                            holder.setText(R.id.tv_112, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 13 tap computes str113.
        holder.getView(R.id.tv_13).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str13.
            if (!NumberUtil.isNumeric(bean.str13)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_13), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str13, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str113.
            getData().get(holder.getAdapterPosition()).str113 = result;
            holder.setText(R.id.tv_113, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 13 long press edits str13.
        holder.getView(R.id.tv_13).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str13)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_13, content);
                        getData().get(position).str13 = content;
                        // Guard on content and str113.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str113)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str113 = value;
                            holder.setText(R.id.tv_113, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 14 tap computes str114.
        holder.getView(R.id.tv_14).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str14.
            if (!NumberUtil.isNumeric(bean.str14)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_14), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str14, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str114.
            getData().get(holder.getAdapterPosition()).str114 = result;
            holder.setText(R.id.tv_114, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 14 long press edits str14.
        holder.getView(R.id.tv_14).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str14)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_14, content);
                        getData().get(position).str14 = content;
                        // Recalculates str114 only if set.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str114)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str114 = value;
                            holder.setText(R.id.tv_114, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 15 tap computes str115.
        holder.getView(R.id.tv_15).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str15.
            if (!NumberUtil.isNumeric(bean.str15)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_15), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str15, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str115.
            getData().get(holder.getAdapterPosition()).str115 = result;
            holder.setText(R.id.tv_115, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 15 long press edits str15.
        holder.getView(R.id.tv_15).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str15)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_15, content);
                        getData().get(position).str15 = content;
                        // Guard on content and str115.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str115)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str115 = value;
                            holder.setText(R.id.tv_115, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 16 tap computes str116.
        holder.getView(R.id.tv_16).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str16.
            if (!NumberUtil.isNumeric(bean.str16)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_16), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str16, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str116.
            getData().get(holder.getAdapterPosition()).str116 = result;
            holder.setText(R.id.tv_116, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 16 long press edits str16.
        holder.getView(R.id.tv_16).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str16)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_16, content);
                        getData().get(position).str16 = content;
                        // Recalculates str116 only if set.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str116)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str116 = value;
                            holder.setText(R.id.tv_116, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 17 tap computes str117.
        holder.getView(R.id.tv_17).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str17.
            if (!NumberUtil.isNumeric(bean.str17)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_17), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str17, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str117.
            getData().get(holder.getAdapterPosition()).str117 = result;
            holder.setText(R.id.tv_117, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 17 long press edits str17.
        holder.getView(R.id.tv_17).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str17)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_17, content);
                        getData().get(position).str17 = content;
                        // Guard on content and str117.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str117)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str117 = value;
                            holder.setText(R.id.tv_117, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 18 tap computes str118.
        holder.getView(R.id.tv_18).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str18.
            if (!NumberUtil.isNumeric(bean.str18)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_18), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str18, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str118.
            getData().get(holder.getAdapterPosition()).str118 = result;
            holder.setText(R.id.tv_118, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 18 long press edits str18.
        holder.getView(R.id.tv_18).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str18)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_18, content);
                        getData().get(position).str18 = content;
                        // Recalculates str118 only if set.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str118)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str118 = value;
                            holder.setText(R.id.tv_118, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
        // Column 19 tap, the last of the twenty, computes str119 from str19.
        holder.getView(R.id.tv_19).setOnClickListener(v -> {
            String result;
            if (TextUtils.isEmpty(mFormula)) {
                ToastUtils.showCenterToast("请选择公式");
                return;
            }
            if (TextUtils.isEmpty(mRate)) {
                ToastUtils.showCenterToast("请选择汇率");
                return;
            }
            // Checks bean.str19.
            if (!NumberUtil.isNumeric(bean.str19)) {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
                return;
            }
            vibrate(holder.getView(R.id.tv_19), holder.getAdapterPosition());
            result = FormulaUtil.get().doCalc(bean.str19, mRate, mFormula);
            if (!TextUtils.isEmpty(result)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                result = decimalFormat.format(new BigDecimal(result));
            } else {
                ToastUtils.showCenterToast("您点击的不是数字，请重新点击！");
            }
            // Result stored as str119.
            getData().get(holder.getAdapterPosition()).str119 = result;
            holder.setText(R.id.tv_119, result, holder.getAdapterPosition(), mContext);
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_CHANGE_ENABLE));
        });
        // Column 19 long press edits str19 and refreshes str119.
        holder.getView(R.id.tv_19).setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(bean.str19)
                    .setOnSaveClickListener((dialog, content) -> {
                        holder.setText(R.id.tv_19, content);
                        getData().get(position).str19 = content;
                        // Guard on content and str119.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(getData().get(position).str119)) {
                            String value = FormulaUtil.get().doCalc(content, mRate, mFormula);
                            if (!TextUtils.isEmpty(value)) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化设置
                                value = decimalFormat.format(new BigDecimal(value));
                            }
                            getData().get(position).str119 = value;
                            holder.setText(R.id.tv_119, value);
                        }
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                    })
                    .show();
            return true;
        });
    }

    /**
     * Read by every tap and save handler when it runs, so a new formula applies to the next tap
     * without rebinding; rows already calculated keep their old results.
     */
    public void setFormula(String formula) {
        mFormula = formula;
    }

    /**
     * Like setFormula, takes effect at the next tap or save; an empty or null rate makes taps stop
     * at the rate check.
     */
    public void setRate(String rate) {
        mRate = rate;
    }


    /**
     * Replaces the weights and rebinds every row, so both cells of each column pick up their new
     * entry.
     */
    public void notifyViewChanged(List<Integer> comWeights) {
        mComWeights = comWeights;
        notifyDataSetChanged();
    }


    /**
     * Replaces any earlier listener; passing null stops the save callbacks from notifying anyone.
     */
    public void setChangedListener(ChangedListener listener) {
        mListener = listener;
    }

    /**
     * Callback for saves made through the long-press dialog; taps report through the EventBus
     * event instead.
     */
    public interface ChangedListener {
        /**
         * Called after the dialog is dismissed, once the input and any recalculated result are
         * stored in the row.
         */
        void onEditChange();
    }

    /**
     * Calls highlight first so the tapped cell takes its row color, then vibrates for 100 ms.
     * Vibrator.vibrate throws SecurityException if the app lacks the VIBRATE permission.
     */
    public void vibrate(View v, int position) {
        // Every tap handler reaches this only after its checks pass.
        highlight(v, position);
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    /**
     * Picks the text color from the row position modulo 3: 0 gives color_F06000, 1 color_blue, 2
     * color_green. Position 4 gives 4 % 3 = 1, so blue; position 5 gives green. A negative
     * position gives a negative remainder in Java and so falls through to green.
     */
    public void highlight(View v, int position) {
        // Views that are not TextViews are left unchanged.
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(mContext.getResources().getColor((position % 3) == 0 ? R.color.color_F06000 : (position % 3) == 1 ? R.color.color_blue : R.color.color_green));
        }
    }

    /**
     * Changes only the typeface style to NORMAL on the default family; the text color is not
     * touched here.
     */
    public void normal(View v) {
        // Views that are not TextViews are left unchanged.
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(null, Typeface.NORMAL);
        }
    }
}

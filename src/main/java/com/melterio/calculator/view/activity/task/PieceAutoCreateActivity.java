/*
 * Runs a five-step wizard that turns an OCR table, passed in as a JSON grid, into a saved piece
 * list with weights, prices and totals. In steps 0 to 2 the user picks the weight, name and
 * optional count columns in the first grid; the chosen columns are then sent to mPresenter for
 * reformatting. The reply fills a second, editable table where extra rows are deleted and, at the
 * last step, prices are entered. mStep and the three column positions are shared by the click
 * handler, onChecked and the presenter callbacks. EventBus messages from the tables toggle columns
 * and add or remove rows, and most of them rerun refreshWeight, whose totals are what saveTask
 * sends.
 */
package com.melterio.calculator.view.activity.task;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.melterio.calculator.R;
import com.melterio.calculator.adapter.PieceAutoAddAdapter;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.PieceAddBean;
import com.melterio.calculator.dto.PieceAutoAddBean;
import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.dto.QuickChooseNameBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.utils.KeyBoardUtils;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.PiecePresenter;
import com.melterio.calculator.presenter.PieceUtilPresenter;
import com.melterio.calculator.utils.NumberUtil;
import com.melterio.calculator.utils.OfferAutoDataUtils;
import com.melterio.calculator.utils.Utils;
import com.melterio.calculator.view.activity.HomeActivity;
import com.melterio.calculator.view.activity.PhotoViewActivity;
import com.melterio.calculator.view.activity.RegisterActivity;
import com.melterio.calculator.view.iview.IPieceUtilView;
import com.melterio.calculator.view.iview.IPieceView;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.view.widgets.dialog.QuickChooseNameDialog;
import com.melterio.calculator.view.widgets.dialog.SaveNameDialog;
import com.melterio.calculator.view.widgets.hrecyclerview.HRecyclerView;
import com.melterio.calculator.view.widgets.hrecyclerview.HRecyclerView2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 表格识别（件套自动计算）
 */
public class PieceAutoCreateActivity extends BaseTaskActivity implements HRecyclerView.OnCheckedListener, IPieceView, HRecyclerView2.OnEditChange, IPieceUtilView {

    @BindView(R.id.iv_watch)
    ImageView mIvWatch;
    @BindView(R.id.tv_lsat_step)
    TextView mTvLastStep;
    @BindView(R.id.tv_choose)
    TextView mTvChoose;
    @BindView(R.id.tv_choose_desc)
    TextView mTvChooseDesc;
    @BindView(R.id.tv_next_step)
    TextView mTvNextStep;
    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.mRecyclerView)
    HRecyclerView mRecyclerView;
    @BindView(R.id.tv_piece_name_quick)
    TextView mTvQuickChoose;
    @BindView(R.id.layout_desc)
    LinearLayout mLayoutDesc;
    @BindView(R.id.mRecyclerView_2)
    HRecyclerView2 mRecyclerView2;
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.tv_mean_price)
    TextView mTvMeanPrice;
    @BindView(R.id.tv_mean_price_2)
    TextView mTvMeanPrice2;
    @BindView(R.id.tv_total_weight)
    TextView mTvTotalWeight;
    @BindView(R.id.tv_total_money)
    TextView mTvTotalMoney;
    @BindView(R.id.tv_total_money_2)
    TextView mTvTotalMoney2;
    @BindView(R.id.ll_total_2)
    LinearLayout mLlTotal2;
    @BindView(R.id.ll_remark)
    LinearLayout mLayoutRemark;
    @BindView(R.id.tv_edit_desc)
    TextView mTvEditDesc;
    @BindView(R.id.tv_remark)
    EditText mEtRemark;


    /**
     * Rows of the editable second table. They are filled from the server's reformatted grid in
     * initRecyclerView2Data, rebuilt by quick name choice, and then handed to
     * mRecyclerView2.setData.
     */
    private List<PieceAddBean> mList = new ArrayList<>();

    /**
     * One bean per OCR row, with cells copied into str0..str19 by formatData; it backs the
     * column-choosing grid and is the source for the reformat request.
     */
    private List<PieceAutoAddBean> mData = new ArrayList<>();
    private PieceAutoAddAdapter mAdapter;
    private PiecePresenter mPresenter;
    /**
     * Wizard step: 0 weight column, 1 name column, 2 optional count column, 3 delete extra rows, 4
     * totals and save. Both buttons branch on it and pass it to mRecyclerView through setStep.
     */
    private int mStep = 0;

    /**
     * Column indexes chosen in steps 0 to 2; -1 means nothing is chosen, and the count position
     * stays -1 when its step is skipped.
     */
    private int mWeightPosition = -1;
    private int mNamePosition = -1;
    private int mCountPosition = -1;

    /**
     * Display toggles for the ratio, count and second price columns. They feed the show_* flags at
     * save time, and the count and price2 flags also decide whether refreshWeight sums counts and
     * second-price money.
     */
    private boolean isShowRatio;
    private boolean mIsShowCount;
    private boolean mIsShowPrice2;

    private List<Integer> mComWeights;//每一列的最小宽度
    private double mTotalWeight;//总重量
    private double mTotalMoney;//总金额
    private int mTotalCount;//总件数
    private double mMeanPrice;//平均价格（单价）
    private double mTotalMoney2;//总金额2
    private double mMeanPrice2;//平均价格2
    private double mTotalWeight2;//填写了单价的总重量
    private double mTotalWeight2_2;//填写了单价2的总重量

    @Override
    public void initView() {
        mTitleBar.setTitle("件套计算-表格识别");
        mTitleBar.setLeftListener(view -> onBackPressed());

        // Must run before the adapter is built, because it fills mData and mComWeights, which the
        // next lines hand to the adapter and the grid.
        formatData();

        // column defaults to 0 when the extra is absent and is passed to both the adapter and
        // setHeaderList.
        int column = getIntent().getIntExtra("column", 0);
        // Kept for the view-original button and sent as imgurl when saving.
        imageUrl = getIntent().getStringExtra("imageUrl");
        mAdapter = new PieceAutoAddAdapter(this, mData, column);

        mRecyclerView.setComWeight(mComWeights);
        mRecyclerView.setHeaderList(column);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnCheckedListener(this);

        // Edits in the second table call back onEditChange, which reruns refreshWeight so the
        // totals follow the typing.
        mRecyclerView2.setOnEditChange(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_piece_auto_create;
    }

    @Override
    public void initData() {
        // Loads existing task names; getTaskNamesSuccess stores them as autocomplete entries for
        // the save dialog.
        pieceUtilPresenter.getPieceTaskNames();
    }


    @Override
    protected void initPresenter() {
        // mPresenter handles reformatting and saving, while pieceUtilPresenter only fetches task
        // names for initData.
        mPresenter = new PiecePresenter(this);
        pieceUtilPresenter = new PieceUtilPresenter(this);
    }

    @OnClick({R.id.tv_lsat_step, R.id.tv_next_step, R.id.iv_watch, R.id.tv_piece_name_quick})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_lsat_step://上一步
                // There is no step before the weight-column step to return to.
                if (mStep == 0) return;

                KeyBoardUtils.closeKeyboard(mTvLastStep, this);
                mTvChooseDesc.setVisibility(View.GONE);

                // Going back from the name step undoes any name pick (icon, title text and status
                // 0) and shows the confirmed weight column as selected again (status 1), so a
                // different weight column can be picked.
                if (mStep == 1) {
                    mTvLastStep.setVisibility(View.GONE);

                    if (mNamePosition != -1) {
                        mRecyclerView.getAllCheckView().get(mNamePosition).setImageResource(R.mipmap.ic_uncheck_2);
                        mRecyclerView.getAllCheckTitle().get(mNamePosition).setText("");
                        mRecyclerView.getAllCheckViewStatus().set(mNamePosition, 0);
                        mNamePosition = -1;
                    }

                    mRecyclerView.getAllCheckView().get(mWeightPosition).setImageResource(R.mipmap.ic_checked_2);
                    mRecyclerView.getAllCheckViewStatus().set(mWeightPosition, 1);
                    mRecyclerView.changeSelected(mWeightPosition);
                    mTvChoose.setText("请选择重量列");
                } else if (mStep == 2) {
                    if (mCountPosition != -1) {
                        mRecyclerView.getAllCheckView().get(mCountPosition).setImageResource(R.mipmap.ic_uncheck_2);
                        mRecyclerView.getAllCheckTitle().get(mCountPosition).setText("");
                        mRecyclerView.getAllCheckViewStatus().set(mCountPosition, 0);
                        mCountPosition = -1;
                    }

                    mRecyclerView.getAllCheckView().get(mNamePosition).setImageResource(R.mipmap.ic_checked_2);
                    mRecyclerView.getAllCheckViewStatus().set(mNamePosition, 1);
                    mRecyclerView.changeSelected(mNamePosition);
                    mTvChoose.setText("请您选择商品名称列");
                    mTvNextStep.setText("下一步");
                } else if (mStep == 3) {
                    if (mCountPosition != -1) {
                        mRecyclerView.getAllCheckView().get(mCountPosition).setImageResource(R.mipmap.ic_checked_2);
                        mRecyclerView.getAllCheckViewStatus().set(mCountPosition, 1);
                        mRecyclerView.changeSelected(mCountPosition);
                    }

                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerView2.setVisibility(View.GONE);
                    mTvChoose.setText("请您选择商品件数列");
                    mTvChooseDesc.setVisibility(View.VISIBLE);
                    mTvNextStep.setText(mCountPosition != -1 ? "下一步" : "跳过");
                } else if (mStep == 4) {
                    mLayoutDesc.setVisibility(View.GONE);
                    mLayoutRemark.setVisibility(View.GONE);
                    mTvEditDesc.setVisibility(View.GONE);
                    mTvChoose.setVisibility(View.VISIBLE);
                    mTvChoose.setText("请您删除多余行数");
                    mTvNextStep.setText("下一步");

                    isShowRatio = false;
                    mRecyclerView2.setDeleteMode(true);
                    mIsShowCount = mCountPosition > -1;
                    mRecyclerView2.setShowCount(mCountPosition > -1);
                }
                // All four branches share this decrement; for example, mStep 3 becomes 2 and the
                // grid is told the new step.
                mStep--;
                mRecyclerView.setStep(mStep);
                break;
            case R.id.tv_next_step://下一步
                KeyBoardUtils.closeKeyboard(mTvLastStep, this);
                mTvChooseDesc.setVisibility(View.GONE);
                // Clears the grid's highlighted column before the step moves on.
                mRecyclerView.changeSelected(-1);
                if (mStep == 0) {//选择了重量列
                    if (mWeightPosition < 0) {
                        ToastUtils.showCenterToast("请选择重量列");
                        return;
                    }

                    // The weight column is checked against the raw parsed grid in ocrList, not
                    // mData, and a column without numbers is rejected.
                    if (!NumberUtil.isHasNumber(ocrList, mWeightPosition)) {
                        ToastUtils.showCenterToast("该列不是重量列，请重新选择");
                        return;
                    }

                    mTvLastStep.setVisibility(View.VISIBLE);

                    // The weight column's icon and status move to the confirmed state 2, which the
                    // back branch for step 1 reverses.
                    mRecyclerView.getAllCheckView().get(mWeightPosition).setImageResource(R.mipmap.ic_check_yet_2);
                    mRecyclerView.getAllCheckViewStatus().set(mWeightPosition, 2);

                    mTvChoose.setText("请您选择商品名称列");
                } else if (mStep == 1) {//选择了商品名称列
                    if (mNamePosition < 0) {
                        ToastUtils.showCenterToast("请您选择商品名称列");
                        return;
                    }

                    mRecyclerView.getAllCheckView().get(mNamePosition).setImageResource(R.mipmap.ic_check_yet_2);
                    mRecyclerView.getAllCheckViewStatus().set(mNamePosition, 2);

                    mTvChoose.setText("请您选择商品件数列");
                    mTvChooseDesc.setVisibility(View.VISIBLE);
                    // The count column is optional: the button reads 跳过 until onChecked records a
                    // count column.
                    mTvNextStep.setText("跳过");
                } else if (mStep == 2) {//选择了商品件数列
                    // The chosen columns are packed into a list and sent for reformatting, and the
                    // reply arrives in formatPieceSuccess or formatPieceFail. The indexes 0, 1 and
                    // 2 are fixed rather than the picked positions, and count_index is -1 when no
                    // count column was picked. initRecyclerView2Data reads product, weight and
                    // count from those same positions of each returned row.
                    Map<String, Object> params = HttpsUtil.getCommonPostRequest();
                    params.put("product_index", 0);
                    params.put("weight_index", 1);
                    params.put("count_index", mCountPosition == -1 ? -1 : 2);
                    params.put("list", JSON.toJSONString(OfferAutoDataUtils.formatPieceChooseData(mData, mNamePosition, mWeightPosition, mCountPosition)));
                    mPresenter.formatPiece(params);
                } else if (mStep == 3) {//选择删除多余行
                    // Ratios are computed from the rows left after deletion, before delete mode is
                    // switched off.
                    mRecyclerView2.calWeightRatio();
                    mRecyclerView2.setDeleteMode(false);

                    // Entering the totals step always starts with price 2 and the ratio column
                    // hidden, whatever they were last time; the summary rows follow the flags.
                    mIsShowPrice2 = false;
                    mRecyclerView2.setShowPrice2(false);
                    mLlTotal2.setVisibility(View.GONE);
                    mTvTotal.setVisibility(mIsShowCount ? View.VISIBLE : View.GONE);

                    isShowRatio = false;
                    mRecyclerView2.setShowRatio(false);

                    mRecyclerView2.resetDrawable();

                    mTvNextStep.setText("保存");
                    mTvChoose.setVisibility(View.GONE);
                    mLayoutDesc.setVisibility(View.VISIBLE);
                    mLayoutRemark.setVisibility(View.VISIBLE);
                    mTvEditDesc.setVisibility(View.VISIBLE);

                    // Totals are computed once on entry so the labels match the remaining rows.
                    refreshWeight();
                } else if (mStep == 4) {//保存
                    // The return skips the increment because step 4 is the last; saving goes on
                    // through the name dialog.
                    onSavePressed();
                    return;
                }
                // At step 2 this runs without waiting for the reformat reply and advances to 3;
                // formatPieceFail undoes it with its own decrement.
                mStep++;
                mRecyclerView.setStep(mStep);
                break;
            case R.id.iv_watch://查看原图
            case R.id.tv_watch_img:
                // The original image is opened by its URL in PhotoViewActivity.
                Intent intent = new Intent(this, PhotoViewActivity.class);
                intent.putExtra("url", imageUrl);
                startActivity(intent);
                break;
            case R.id.tv_piece_name_quick:
                // The dialog receives the current rows, and a pick comes back as a
                // TYPE_ON_QUICK_CHOOSE_ITEM_CLICK event, which is handled by onQuickChoose.
                new QuickChooseNameDialog.Builder(this)
                        .setData(mList)
                        .show();
                break;
        }
    }

    /**
     * 保存
     */
    private void onSavePressed() {
        // Asks for the piece name and offers mTaskNames as autocomplete; that list is null until
        // getTaskNamesSuccess runs. A logged-in user with user info saves at once, and anyone else
        // is offered registration first. The name is stored before either path so that saveTask
        // can send it.
        new SaveNameDialog.Builder(this)
                .setTitle("件套名称")
                .setDesc("件套名称")
                .setEditLength(6)
                .setAutoCompleteData(mTaskNames)
                .setOnSaveClickListener((dialog, name) -> {
                    mPieceName = name;
                    LoginBean bean = ConfigStorage.getInstance().getUserBean();
                    if (bean != null && bean.getUserinfo() != null) {
                        saveTask();
                    } else {
                        showUnRegisterDialog();
                    }
                    dialog.dismiss();
                })
                .show();
    }

    //保存任务
    private void saveTask() {
        // Rows with none of product, price, price2, count or weight filled are left out, so blank
        // rows added with the add button are not sent. A ratio or line price alone does not keep a
        // row.
        List<PieceAddBean> list = new ArrayList<>();
        for (PieceAddBean bean : mRecyclerView2.getData()) {
            if (!TextUtils.isEmpty(bean.getProduct()) || !TextUtils.isEmpty(bean.getPrice()) || !TextUtils.isEmpty(bean.getPrice2()) || !TextUtils.isEmpty(bean.getCount()) || !TextUtils.isEmpty(bean.getWeight())) {
                list.add(bean);
            }
        }

        if (list.isEmpty()) {
            ToastUtils.showCenterToast("数据为空");
            return;
        }

        // Totals and averages are the values last set by refreshWeight and are not recomputed
        // here. The title is left out when the name is empty, type is fixed at 2 and id at 0, and
        // a blank remark is sent as an empty string.
        Map<String, Object> params = HttpsUtil.getCommonPostRequest();
        if (!TextUtils.isEmpty(mPieceName)) {
            params.put("title", mPieceName);
        }
        params.put("type", 2);
        params.put("imgurl", imageUrl);
        // show_count follows the count toggle, which also decides whether mTotalCount sums counts.
        params.put("show_count", mIsShowCount ? 1 : 0);
        params.put("show_price2", mIsShowPrice2 ? 1 : 0);
        params.put("show_weight_ratio", isShowRatio ? 1 : 0);
        params.put("total_price", mTotalMoney);
        params.put("total_weight", mTotalWeight);
        params.put("total_count", mTotalCount);
        params.put("avg_price", mMeanPrice);
        params.put("total_price2", mTotalMoney2);
        params.put("avg_price2", mMeanPrice2);
        // WriteMapNullValue keeps null bean fields in the JSON as null instead of dropping their
        // keys.
        params.put("list", JSON.toJSONString(list, SerializerFeature.WriteMapNullValue));
        params.put("id", 0);
        params.put("remark", TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());
        mPresenter.savePiece(params);
    }

    /**
     * Confirming opens registration flagged as a visitor saving a task. Finishing registration
     * posts TYPE_FINISH_REGISTER_ACTIVITY, which onMessage turns into saveTask. Cancelling saves
     * right away without an account.
     */
    private void showUnRegisterDialog() {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("建议您注册账号，这样如果更换手机也可登录账号查询已保存的数据和保存的预设名称")
                .setButton("取消", "确定")
                .setOnClickListener((dialog, isPositive) -> {
                    if (isPositive) {
                        Intent intent = new Intent(PieceAutoCreateActivity.this, RegisterActivity.class);
                        intent.putExtra("isFormVisitor", true);
                        intent.putExtra("isSaveTask", true);
                        startActivity(intent);
                    } else {
                        saveTask();
                    }
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The right title view is set up again through the base class on every resume.
        initRightTitle(mTitleBar.getRightTv());
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the title bar's left button land here. The keyboard is closed
        // first, and the screen closes only after the user confirms discarding the data.
        KeyBoardUtils.closeKeyboard(mTitleBar, this);
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("是否放弃当前数据，重新选择数据图?")
                .setButton("取消", "确定")
                .setOnClickListener((dialog, isPositive) -> {
                    if (isPositive) {
                        finish();
                    }
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    public void onChecked(int position) {
        if (mStep == 0) mWeightPosition = position;
        if (mStep == 1) mNamePosition = position;
        if (mStep == 2) {
            mCountPosition = position;
            mTvNextStep.setText("下一步");
        }
    }

    @Override
    @Subscribe
    public void onMessage(MessageEvent event) {
        // The base handler runs first, then the events this screen handles.
        super.onMessage(event);
        switch (event.getType()) {
            case MessageType.TYPE_FINISH_REGISTER_ACTIVITY:
                // Registration offered by showUnRegisterDialog has finished, so the pending save
                // continues.
                saveTask();
                break;
            case MessageType.TYPE_ON_OCR_PIECE_ROW_CLICKED:
                // The event's position is forwarded to the grid's onChecked, as if that column had
                // been checked directly.
                mRecyclerView.onChecked(event.getPosition());
                break;
            case MessageType.TYPE_ON_DELETE_CLICK:
                // A delete in the table changes the button from 跳过 to 下一步, which
                // formatPieceSuccess had set.
                mTvNextStep.setText("下一步");
                break;
            case MessageType.TYPE_ON_SHOW_COUNT_CLICK:
                // Toggling count flips both the column and the 总件数 label, and refreshWeight then
                // either sums the counts or leaves the total at 0.
                mIsShowCount = !mIsShowCount;
                mTvTotal.setVisibility(mIsShowCount ? View.VISIBLE : View.GONE);
                mRecyclerView2.setShowCount(mIsShowCount);
                refreshWeight();
                break;
            case MessageType.TYPE_ON_PIECE_SUB_CLICK://删除行
                // At least one row must remain, and removal always takes the final row rather than
                // a selected one.
                if (mRecyclerView2.getData().size() == 1) {
                    ToastUtils.showCenterToast("至少需要一行数据");
                    return;
                }

                View focus = getCurrentFocus();
                if (focus != null) focus.clearFocus();

                mRecyclerView2.remove(mRecyclerView2.getData().size() - 1);
                refreshWeight();
                mRecyclerView2.scrollToEnd();
                break;
            case MessageType.TYPE_ON_PIECE_ADD_CLICK://增加行
                // A blank row changes no total, so refreshWeight is not rerun.
                mRecyclerView2.addData(new PieceAddBean());
                mRecyclerView2.scrollToEnd();
                break;
            case MessageType.TYPE_ON_PRICE_CLEAR_CLICK:
                // Clearing all prices needs confirmation, and refreshWeight then reruns so the
                // totals reflect the cleared prices.
                new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setDesc("您是否要清除所有单价？")
                        .setButton("取消", "确认")
                        .setOnClickListener((dialog, isPositive) -> {
                            if (isPositive) {
                                mRecyclerView2.clearPrice();
                                refreshWeight();
                            }
                            dialog.dismiss();
                        }).show();
                break;
            case MessageType.TYPE_ON_SHOW_PRICE2_CLICK:
                // The second price column and its total row follow this flag, and refreshWeight
                // sums price2 money only while it is on.
                mIsShowPrice2 = !mIsShowPrice2;
                mLlTotal2.setVisibility(mIsShowPrice2 ? View.VISIBLE : View.GONE);
                mRecyclerView2.setShowPrice2(mIsShowPrice2);
                refreshWeight();
                break;
            case MessageType.TYPE_ON_SHOW_RATIO_CLICK:
                // The ratio display affects no total, so no recompute follows.
                isShowRatio = !isShowRatio;
                mRecyclerView2.setShowRatio(isShowRatio);
                break;
            case MessageType.TYPE_ON_QUICK_CHOOSE_ITEM_CLICK:
                // The event position carries the mode (0 replaces, other values append) and the
                // message carries the chosen products as JSON.
                onQuickChoose(event.getPosition(), JSON.parseArray(event.getMsg(), QuickChooseNameBean.ProductBean.class));
                break;
        }
    }

    /**
     * Recomputes every total from the rows in mRecyclerView2 and writes the labels. Each weight is
     * rounded to 3 places before summing, and each row's money is the unrounded weight times the
     * price, rounded to 2 places. A row without a weight adds only its count, and a row with a
     * weight but no price adds to the total weight only. Example: rows (2, price 10) and (3, no
     * price) give total weight 5, priced weight 2, money 20 and average 20 / 2 = 10.000.
     */
    private void refreshWeight() {
        List<PieceAddBean> beans = mRecyclerView2.getData();
        mTotalWeight = 0;
        mTotalWeight2 = 0;
        mTotalWeight2_2 = 0;
        mTotalCount = 0;
        mTotalMoney = 0;
        mMeanPrice = 0;
        mTotalMoney2 = 0;
        mMeanPrice2 = 0;
        try {
            for (PieceAddBean bean : beans) {
                if (mIsShowCount) {
                    int count = 0;
                    // A blank or non-numeric count counts as 0.
                    try {
                        count = Integer.parseInt(bean.getCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mTotalCount += count;
                }

                if (!TextUtils.isEmpty(bean.getWeight())) {
                    double weight = 0;
                    try {
                        // An unparseable weight becomes 0 yet still enters the sums below.
                        // Likewise, an unparseable price becomes 0 while its weight still counts
                        // toward the priced weight.
                        weight = Double.parseDouble(bean.getWeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BigDecimal weightDecimal = BigDecimal.valueOf(weight);
                    // Example: weight 1.2345 adds 1.235 here, and with price 10 it adds 12.345,
                    // rounded to 12.35, as money below.
                    mTotalWeight += weightDecimal.setScale(3, RoundingMode.HALF_UP).doubleValue();

                    if (!TextUtils.isEmpty(bean.getPrice())) {
                        // Only the weight of priced rows is the divisor for the average price, so
                        // unpriced rows do not lower it.
                        mTotalWeight2 += weightDecimal.setScale(3, RoundingMode.HALF_UP).doubleValue();

                        double price = 0;
                        try {
                            price = Double.parseDouble(bean.getPrice());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        BigDecimal priceDecimal = BigDecimal.valueOf(price);
                        mTotalMoney += weightDecimal.multiply(priceDecimal).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    }

                    // Second-price totals are gathered only while the price2 column is shown;
                    // otherwise they stay at 0 from the reset above.
                    if (mIsShowPrice2) {
                        if (!TextUtils.isEmpty(bean.getPrice2())) {
                            mTotalWeight2_2 += weightDecimal.setScale(3, RoundingMode.HALF_UP).doubleValue();

                            double price2 = 0;
                            try {
                                price2 = Double.parseDouble(bean.getPrice2());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            BigDecimal price2Decimal = BigDecimal.valueOf(price2);
                            mTotalMoney2 += weightDecimal.multiply(price2Decimal).setScale(2, RoundingMode.HALF_UP).doubleValue();
                        }
                    }
                }
            }

            // Guards the division, so with no priced weight the average stays 0. Averages are kept
            // to 3 places.
            if (mTotalWeight2 > 0) {
                mMeanPrice = BigDecimal.valueOf(mTotalMoney).divide(BigDecimal.valueOf(mTotalWeight2), 3, RoundingMode.HALF_UP).doubleValue();
            }

            if (mTotalWeight2_2 > 0) {
                mMeanPrice2 = BigDecimal.valueOf(mTotalMoney2).divide(BigDecimal.valueOf(mTotalWeight2_2), 3, RoundingMode.HALF_UP).doubleValue();
            }
        } catch (Exception e) {
            // An exception here leaves the totals partly summed, and the labels below are still
            // written.
            e.printStackTrace();
        }

        // All labels are rewritten even when their column is hidden, and the money labels are
        // shown at 2 places.
        mTvMeanPrice.setText(Utils.formatNumber("平均价格：" + NumberUtil.formatNumber(mMeanPrice)));
        mTvTotalWeight.setText("总重量：" + NumberUtil.formatNumber(mTotalWeight));
        mTvTotalMoney.setText("总金额：" + NumberUtil.formatNumber(new BigDecimal(mTotalMoney).setScale(2, RoundingMode.HALF_UP).toString()));
        mTvTotal.setText("总件数：" + mTotalCount);
        mTvMeanPrice2.setText(Utils.formatNumber("平均价格2：" + NumberUtil.formatNumber(mMeanPrice2)));
        mTvTotalMoney2.setText("总金额2：" + NumberUtil.formatNumber(new BigDecimal(mTotalMoney2).setScale(2, RoundingMode.HALF_UP).toString()));
    }

    /**
     * The parsed OCR grid, one list of cell strings per row, used to check the weight column at
     * step 0.
     */
    private List<List<String>> ocrList;

    /**
     * Parses the data extra into ocrList, measures column widths for the grid, and copies each row
     * into a PieceAutoAddBean.
     */
    private void formatData() {
        try {
            String jsonArray = getIntent().getStringExtra("data");
            // With no "data" extra, ocrList and mComWeights stay null and mData stays empty.
            if (TextUtils.isEmpty(jsonArray)) return;

            ocrList = JSON.parseObject(jsonArray, new TypeReference<List<List<String>>>() {
            });
            mComWeights = NumberUtil.getTextWidth(ocrList, getResources().getDimension(R.dimen.sp_14));
            for (List<String> list : ocrList) {
                // The first null or empty row ends the copy, so any rows after it are dropped.
                if (list == null || list.size() == 0) {
                    break;
                }
                PieceAutoAddBean bean = new PieceAutoAddBean();
                // Only the first 20 cells of a row are copied. Extra cells are ignored, and
                // missing cells leave their fields unset.
                if (list.size() > 0) bean.str0 = list.get(0);
                if (list.size() > 1) bean.str1 = list.get(1);
                if (list.size() > 2) bean.str2 = list.get(2);
                if (list.size() > 3) bean.str3 = list.get(3);
                if (list.size() > 4) bean.str4 = list.get(4);
                if (list.size() > 5) bean.str5 = list.get(5);
                if (list.size() > 6) bean.str6 = list.get(6);
                if (list.size() > 7) bean.str7 = list.get(7);
                if (list.size() > 8) bean.str8 = list.get(8);
                if (list.size() > 9) bean.str9 = list.get(9);
                if (list.size() > 10) bean.str10 = list.get(10);
                if (list.size() > 11) bean.str11 = list.get(11);
                if (list.size() > 12) bean.str12 = list.get(12);
                if (list.size() > 13) bean.str13 = list.get(13);
                if (list.size() > 14) bean.str14 = list.get(14);
                if (list.size() > 15) bean.str15 = list.get(15);
                if (list.size() > 16) bean.str16 = list.get(16);
                if (list.size() > 17) bean.str17 = list.get(17);
                if (list.size() > 18) bean.str18 = list.get(18);
                if (list.size() > 19) bean.str19 = list.get(19);
                mData.add(bean);
            }
        } catch (Exception e) {
            // A parse failure is printed and leaves whatever was copied so far.
            e.printStackTrace();
        }
    }

    /**
     * Builds the editable rows from the reformatted grid: cell 0 is the product, 1 the weight and
     * 2 the count. The count is read only when a count column was chosen and the row has exactly 3
     * cells. A row with fewer than 2 cells is still added, keeping whatever was set before the
     * exception.
     */
    private void initRecyclerView2Data(List<List<String>> data) {
        mList.clear();
        for (List<String> rowList : data) {
            PieceAddBean bean = new PieceAddBean();
            try {
                bean.setProduct(rowList.get(0));
                bean.setWeight(rowList.get(1));
                if (mCountPosition > -1 && rowList.size() == 3) {
                    bean.setCount(rowList.get(2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mList.add(bean);
        }
    }

    @Override
    public void onEditChange() {
        // Fired by the second table on edits, so the totals are recomputed on each change.
        refreshWeight();
    }

    private String mPieceName;
    private String imageUrl;

    @Override
    public void getPieceListSuccess(List<PieceBean> list) {
    }

    @Override
    public void getPieceListFail(String msg) {
    }

    @Override
    public void addPieceSuccess() {
        // After saving, listeners are told to refresh with the "new_create" tag and HomeActivity
        // is started; this screen is not finished here.
        ToastUtils.showCenterToast("保存成功");
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_REFRESH, "new_create"));
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void addPieceFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void formatPieceSuccess(List<List<String>> data) {
        // Runs when the reformat succeeds: any count column is marked confirmed, the grid is
        // swapped for the editable table in delete mode, and the rows are loaded. The count flag
        // starts from whether a count column was chosen, and the button reads 跳过 until a delete
        // event changes it.
        if (mCountPosition > -1) {
            mRecyclerView.getAllCheckView().get(mCountPosition).setImageResource(R.mipmap.ic_check_yet_2);
            mRecyclerView.getAllCheckViewStatus().set(mCountPosition, 2);
        }

        mTvChoose.setText("请您删除多余行数");
        mTvNextStep.setText("跳过");
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView2.setVisibility(View.VISIBLE);
        mRecyclerView2.setDeleteMode(true);
        mIsShowCount = mCountPosition > -1;
        mRecyclerView2.setShowCount(mCountPosition > -1);

        initRecyclerView2Data(data);
        mRecyclerView2.setData(mList);
    }

    @Override
    public void formatPieceFail(String msg) {
        ToastUtils.showCenterToast(msg);
        // Undoes the step increment made when the request was sent, leaving the user on the
        // count-column step.
        mStep--;
        mRecyclerView.setStep(mStep);
    }

    @Override
    public void delPieceSuccess() {

    }

    @Override
    public void delPieceFail(String msg) {

    }


    /**
     * Task names for the save dialog's autocomplete; null until getTaskNamesSuccess runs.
     */
    private List<String> mTaskNames;
    private PieceUtilPresenter pieceUtilPresenter;

    @Override
    public void getTaskNamesSuccess(List<String> data) {
        mTaskNames = data;
    }

    /**
     * Type 0 replaces all rows with the chosen names. Any other value first drops fully empty rows
     * and appends after the rows that remain. Products with an empty name are skipped. Example:
     * rows [A, blank] with type 1 and choice B become [A, B].
     */
    private void onQuickChoose(int type, List<QuickChooseNameBean.ProductBean> beans) {
        if (type == 0) {
            mList.clear();
        } else {
            clearEmptyData();
        }
        for (QuickChooseNameBean.ProductBean bean : beans) {
            if (ObjUtil.isNotEmpty(bean.getProduct_name())) {
                PieceAddBean pieceAddBean = new PieceAddBean();
                pieceAddBean.setProduct(bean.getProduct_name());
                mList.add(pieceAddBean);
            }
        }
        mRecyclerView2.setData(mList);

        refreshWeight();
    }

    private void clearEmptyData() {
        // Keeps a row if any of its seven fields is non-empty, and refills mList in place rather
        // than replacing the list object.
        if (ObjUtil.isEmpty(mList)) {
            return;
        }
        List<PieceAddBean> pieceAddBeanList = new ArrayList<>();
        for (PieceAddBean pieceAddBean : mList) {
            if (ObjUtil.isNotEmpty(pieceAddBean.getProduct()) || ObjUtil.isNotEmpty(pieceAddBean.getPrice()) ||
                    ObjUtil.isNotEmpty(pieceAddBean.getWeight()) || ObjUtil.isNotEmpty(pieceAddBean.getCount())
                    || ObjUtil.isNotEmpty(pieceAddBean.getPrice2()) || ObjUtil.isNotEmpty(pieceAddBean.getWeight_ratio())
                    || ObjUtil.isNotEmpty(pieceAddBean.getLinePrice())) {
                pieceAddBeanList.add(pieceAddBean);
            }
        }
        mList.clear();
        mList.addAll(pieceAddBeanList);
    }
}

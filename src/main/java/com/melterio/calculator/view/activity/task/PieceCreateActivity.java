/*
 * Runs the editor for one piece-set calculation task: a list of rows with product, weight, price
 * and an optional count and second price, plus live totals and a remark. After the login check,
 * initView2 loads an existing PieceBean from the intent or starts a new task, initPresenter2
 * creates the presenters and initData2 fills the row list. Edits in the recycler run
 * refreshWeight, which writes recomputed totals into label texts, and changeEnable, which marks
 * the task dirty. Saving filters rows into realData, makes sure a name exists and sends params
 * built from those labels through PiecePresenter; success and deletion are broadcast with EventBus
 * carrying mPosition. Column toggles and row actions arrive as EventBus messages in onMessage, and
 * an existing task gets a menu to share, save as image or delete.
 */
package com.melterio.calculator.view.activity.task;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.melterio.calculator.R;
import com.melterio.calculator.dto.BaseChooseBean;
import com.melterio.calculator.dto.ChooseGoodsNameBean;
import com.melterio.calculator.dto.CommonBean;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.PieceAddBean;
import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.dto.QuickChooseNameBean;
import com.melterio.calculator.dto.SavePieceImgDto;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.network.utils.KeyBoardUtils;
import com.melterio.calculator.network.utils.MyDateUtils;
import com.melterio.calculator.network.utils.NetUtils;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.PiecePresenter;
import com.melterio.calculator.presenter.PieceUtilPresenter;
import com.melterio.calculator.presenter.ProductPresenter;
import com.melterio.calculator.utils.ImageUtils;
import com.melterio.calculator.utils.NumberUtil;
import com.melterio.calculator.utils.PermissionsUtils;
import com.melterio.calculator.utils.Utils;
import com.melterio.calculator.view.activity.HomeActivity;
import com.melterio.calculator.view.activity.LoginActivity;
import com.melterio.calculator.view.activity.MemberActivity;
import com.melterio.calculator.view.activity.PhotoViewActivity;
import com.melterio.calculator.view.activity.RegisterActivity;
import com.melterio.calculator.view.iview.IPieceUtilView;
import com.melterio.calculator.view.iview.IPieceView;
import com.melterio.calculator.view.iview.IProductView;
import com.melterio.calculator.view.widgets.SavePieceLayout;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.dialog.CommonChooseDialog;
import com.melterio.calculator.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.view.widgets.dialog.QuickChooseNameDialog;
import com.melterio.calculator.view.widgets.dialog.SaveNameDialog;
import com.melterio.calculator.view.widgets.hrecyclerview.PieceRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter results arrive through the IProductView, IPieceView and IPieceUtilView callbacks
 * below; the task is treated as existing when the intent carries a PieceBean and as new otherwise.
 */
public class PieceCreateActivity extends BaseTaskActivity implements IProductView, IPieceView, IPieceUtilView {
    /**
     * Built in initView2 for the product preset dialog; getProductListSuccess gives it each
     * freshly loaded list.
     */
    private CommonChooseDialog.Builder mGoodsBuilder;
    private ProductPresenter productPresenter;
    /**
     * Read from the "position" extra, default 0, and put into each MessageEvent this screen posts
     * after save, delete or back.
     */
    private int mPosition;
    private PiecePresenter mPresenter;
    /**
     * Row list given to the recycler; for an existing task it is the list from pieceBean,
     * otherwise it starts empty and initData2 adds four blank rows.
     */
    private List<PieceAddBean> mList = new ArrayList<>();
    private List<BaseChooseBean> mGoodsNameList = new ArrayList<>();
    private PieceUtilPresenter pieceUtilPresenter;
    /**
     * Autocomplete names for the name dialogs; it stays null until getTaskNamesSuccess answers.
     */
    private List<String> mTaskNames;
    private boolean isNewCreate = true;//是否是新创建任务
    private PieceBean pieceBean;//如果点击已存在任务进入的，会有本类数据
    /**
     * 0 means the task has no server id yet; saveTask sends it as "id" and addPieceSuccess uses it
     * to choose between the refresh event and the edit event.
     */
    private int mTaskId = 0;
    private String mTaskName;

    // 1：手动输入，2：表格识别
    private int mType = 1;
    /**
     * Image of a table-recognition task; it is sent only when mType is 2 and opened by the
     * tv_add_name click in that mode.
     */
    private String mImgUrl = null;

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;

    @BindView(R.id.tv_add_name)
    TextView mTvAddName;

    @BindView(R.id.layout_save)
    SavePieceLayout mLayoutSave;

    @BindView(R.id.tv_create_time)
    TextView mTvCreate;

    @BindView(R.id.tv_total)
    TextView mTvTotal;

    @BindView(R.id.ll_total_2)
    LinearLayout mLlTotal2;

    @BindView(R.id.tv_total_weight)
    TextView mTvTotalWeight;
    @BindView(R.id.tv_total_money)
    TextView mTvTotalMoney;
    @BindView(R.id.tv_mean_price)
    TextView mTvMeanPrice;
    @BindView(R.id.tv_total_money_2)
    TextView mTvTotalMoney2;
    @BindView(R.id.tv_mean_price_2)
    TextView mTvMeanPrice2;
    @BindView(R.id.tv_notice)
    TextView mTvNotice;
    @BindView(R.id.tv_piece_name)
    TextView mTvPieceName;
    @BindView(R.id.tv_piece_name_desc)
    TextView mTvPieceNameDesc;
    @BindView(R.id.recyclerView)
    PieceRecyclerView mRecyclerView;
    @BindView(R.id.tv_piece_name_quick)
    TextView mTvPieceNameQuick;
    @BindView(R.id.iv_save)
    TextView mTvSave;
    @BindView(R.id.tv_remark)
    EditText mEtRemark;

    /**
     * Column switches loaded from pieceBean's show flags (1 means on), flipped by the EventBus
     * toggles and saved back as 1 or 0.
     */
    private boolean mIsShowCount;//是否显示件数
    private boolean mIsShowPrice2;
    private boolean mIsShowRatio;

    private double mLineMoney; //每一行的总价

    private double mTotalWeight;//总重量
    private double mTotalWeight2;//有单价的行的总重量
    private double mTotalWeight2_2;//有单价2的行的总重量
    private int mTotalCount;//总件数

    private double mTotalMoney;//总金额
    private double mTotalMoney2;//总金额2

    private double mMeanPrice2;//平均单价2
    private double mMeanPrice;//平均单价
    /**
     * Set by changeEnable and never cleared here; onBackPressed lets an unchanged existing task
     * leave without a warning.
     */
    private boolean isChanged = false;

    /**
     * Read from the "formSearch" extra; after a save it decides between finish and opening
     * HomeActivity.
     */
    private boolean mIsFromSearch;//是否是从搜索过来

    /**
     * Left empty: the presenters are created in initPresenter2, only after initView has checked
     * the login.
     */
    @Override
    protected void initPresenter() {

    }

    /**
     * Left empty; initData2 does the loading once the presenters exist.
     */
    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_piece_manual;
    }

    @Override
    public void initView() {
        // Without a login the presenters, the goods dialog builder and the rows are never set up,
        // so this activity finishes once it has opened the login screen, which opens the editor
        // again after a login.
        if (ConfigStorage.getInstance().isLogin()) {
            // initView2 must run first because it sets the column flags, mList and mGoodsBuilder
            // that initData2 and the presenter callbacks use.
            initView2();
            // Presenters are created before initData2, whose first two calls go through them.
            initPresenter2();
            initData2();

            checkVisitor();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("formShortCuts", 2);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Logged-in users who have not registered get this dialog. Both buttons finish this screen;
     * only the isConfirm branch opens LoginActivity first.
     */
    private void checkVisitor() {
        if (!ConfigStorage.getInstance().isRegister()) {
            new CommonDialog.Builder(this)
                    .setTitle("提示")
                    .setDesc("登录后可创建任务")
                    .setButton("取消登录", "去登录")
                    .setOnClickListener((dialog, isConfirm) -> {
                        dialog.dismiss();
                        if (isConfirm) {
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.putExtra("isFormVisitor", true);
                            startActivity(intent);
                        }
                        finish();
                    }).show();
        }
    }

    /**
     * Asks the server whether another task may be added; only a code of 1 together with can not
     * equal to 1 triggers anything. A message containing "VIP" gets a non-cancelable dialog whose
     * true flag (named isLeft) opens MemberActivity; any other message is toasted. A failed
     * request toasts its error text.
     */
    private void checkVip() {
        NetworkMaster.getInstance().getCommonService().canAddOrder(new ServiceCallback<BaseResp<CommonBean>>() {
            @Override
            public void onSuccess(BaseResp<CommonBean> data) {
                if (data.getCode() == 1 && data.getData().can != 1) {
                    if (data.getMsg().contains("VIP")) {
                        new CommonDialog.Builder(PieceCreateActivity.this)
                                .setTitle("提示")
                                .setDesc(data.getMsg())
                                .setCancelable(false)
                                .setButton("取消", "去升级")
                                .setOnClickListener((dialog, isLeft) -> {
                                    dialog.dismiss();
                                    if (isLeft) {
                                        startActivity(new Intent(PieceCreateActivity.this, MemberActivity.class));
                                    }
                                }).show();
                    } else {
                        ToastUtils.showCenterToast(data.getMsg());
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.showCenterToast(e.errorInfo.error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initRightTitle(mTitleBar.getRightTv());
        // Runs on every resume, so the check repeats whenever the user comes back to this screen,
        // for example from MemberActivity.
        checkVip();
    }

    private void initView2() {
        // Intent extras: "formSearch", "position" and the serialized "pieceBean", whose presence
        // marks an existing task.
        mIsFromSearch = getIntent().getBooleanExtra("formSearch", false);
        mTitleBar.setLeftListener(v -> onBackPressed());
        mPosition = getIntent().getIntExtra("position", 0);
        pieceBean = (PieceBean) getIntent().getSerializableExtra("pieceBean");
        mTvPieceNameQuick.setVisibility(View.VISIBLE);
        if (pieceBean != null) {
            isNewCreate = false;
            // Type, image, title, id and rows all come from the saved task.
            mType = pieceBean.getType();
            mImgUrl = pieceBean.getImgurl();
            mTaskName = pieceBean.getTitle();
            mTaskId = pieceBean.getId();
            mList = pieceBean.getList();
            mIsShowCount = pieceBean.getShow_count() == 1;
            mIsShowPrice2 = pieceBean.getShow_price2() == 1;
            mIsShowRatio = pieceBean.getShow_weight_ratio() == 1;
            // Saved totals are shown in the same label-colon-value texts that refreshWeight
            // writes, so getNumberFromText can read them back even before any edit.
            mTvMeanPrice.setText("平均价格：" + NumberUtil.formatNumber(pieceBean.getAvg_price()));
            mTvTotalWeight.setText("总重量：" + NumberUtil.formatNumber(pieceBean.getTotal_weight()));
            mTvTotalMoney.setText("总金额：" + NumberUtil.formatTotalMoney(pieceBean.getTotal_price()));
            mTvTotal.setText("总件数：" + NumberUtil.formatNumber(pieceBean.getTotal_count()));

            mTvMeanPrice2.setText(Utils.formatNumber("平均价格2：" + NumberUtil.formatNumber(pieceBean.getAvg_price2())));
            mTvTotalMoney2.setText("总金额2：" + NumberUtil.formatNumber(pieceBean.getTotal_price2()));

            // Quick naming stays hidden for an existing task, and the save button stays hidden
            // until changeEnable shows it.
            mTvPieceNameQuick.setVisibility(View.GONE);
            mTvSave.setVisibility(View.GONE);
            // Set before the remark watcher is added further down, so loading the saved remark
            // does not mark the task changed.
            mEtRemark.setText(pieceBean.getRemark());

            mTvPieceName.setVisibility(View.VISIBLE);
            mTvPieceNameDesc.setVisibility(View.VISIBLE);
            mTvPieceName.setText(mTaskName);
            mTvCreate.setVisibility(View.VISIBLE);
            // Creation time is reformatted from seconds precision to minutes.
            mTvCreate.setText(MyDateUtils.getStringDate2StringFormat(pieceBean.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            mTitleBar.setRightResource(R.mipmap.ic_drop_more_1);
            // The drop-down menu is wired only for an existing task, which is why showDelDialog
            // can read pieceBean's id.
            mTitleBar.getRightIv().setOnClickListener(v -> showMenu());
        }
        // Type 1 (manual) opens product presets from this text; type 2 (table) shows the original
        // image instead.
        mTvAddName.setText(mType == 1 ? "添加商品名称" : "查看原图");
        mTitleBar.setTitle(mType == 1 ? "件套计算-手动输入" : "件套计算-表格识别");
        mTvTotal.setVisibility(mIsShowCount ? View.VISIBLE : View.GONE);
        mLlTotal2.setVisibility(mIsShowPrice2 ? View.VISIBLE : View.GONE);
        // Preset dialog: "新建" opens a six-character name dialog and hands that dialog to
        // addProduct so addProductSuccess can close it; deleting a preset asks for confirmation
        // first.
        mGoodsBuilder = new CommonChooseDialog.Builder(this)
                .setTitle("预设管理")
                .setButton("新建")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        new SaveNameDialog.Builder(PieceCreateActivity.this)
                                .setTitle("新增商品名称")
                                .setDesc("商品名称")
                                .setEditLength(6)
                                .setOnSaveClickListener((dialog1, content) -> productPresenter.addProduct(content, dialog1))
                                .show();
                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, int position) {
                        new CommonDialog.Builder(PieceCreateActivity.this)
                                .setTitle("提示")
                                .setDesc("您确定要删除该预设吗")
                                .setButton("取消", "确定")
                                .setOnClickListener((dialog1, isConfirm) -> {
                                    if (isConfirm) {
                                        // position indexes mGoodsNameList, the list last given to
                                        // the builder, and that list is only filled from
                                        // ChooseGoodsNameBean items, so the cast holds.
                                        productPresenter.delProduct(((ChooseGoodsNameBean) mGoodsNameList.get(position)).getId());
                                    }
                                    dialog1.dismiss();
                                }).show();
                    }

                    @Override
                    public void onItemClick(Dialog dialog, int position) {

                    }
                });

        // Each edit in the rows recomputes the totals before marking the task changed.
        mRecyclerView.setOnEditChange(() -> {
            refreshWeight();
            changeEnable();
        });

        mEtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any remark edit marks the task changed.
                changeEnable();
            }
        });
    }

    /**
     * Marks unsaved edits and reveals the save button, which an existing task hides at first.
     */
    private void changeEnable() {
        isChanged = true;
        mTvSave.setVisibility(View.VISIBLE);
    }


    /**
     * Rebuilds every total from the recycler's rows and writes them to the labels. Worked example:
     * row A weight 2 price 10, row B weight 3 without price, row C weight "abc" price 5. Total
     * weight is 2 + 3 + 0 = 5, priced weight is 2 + 0 = 2, money is 20 + 0 = 20, and the mean
     * price is 20 / 2 = 10.000.
     */
    private void refreshWeight() {
        List<PieceAddBean> data = mRecyclerView.getData();
        mTotalWeight = 0;
        mTotalWeight2 = 0;
        mTotalWeight2_2 = 0;
        mTotalCount = 0;
        mTotalMoney = 0;
        mMeanPrice = 0;

        mTotalMoney2 = 0;
        mMeanPrice2 = 0;
        // If anything in the loop or the divisions throws, the totals summed so far are still
        // written to the labels below.
        try {
            for (PieceAddBean bean : data) {
                if (mIsShowCount) {//显示件数时累计总件数
                    int count;
                    try {
                        // An empty or non-numeric count adds 0.
                        count = Integer.parseInt(bean.getCount());
                    } catch (Exception e) {
                        count = 0;
                        e.printStackTrace();
                    }
                    mTotalCount += count;
                }
                // A row without weight adds nothing to weight or money, even if it has a price.
                if (!TextUtils.isEmpty(bean.getWeight())) {
                    double weightValue;
                    double priceValue;
                    try {
                        weightValue = Double.parseDouble(bean.getWeight());
                    } catch (Exception e) {
                        weightValue = 0;
                        e.printStackTrace();
                    }
                    BigDecimal weight = BigDecimal.valueOf(weightValue);
                    // Weight is rounded to three decimals before it is added: 1.2345 adds 1.235.
                    mTotalWeight += weight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (!TextUtils.isEmpty(bean.getPrice())) {//可以参与平均价格及总金额计算
                        // Only priced rows add to the mean-price divisor, so unpriced weight does
                        // not pull the mean down.
                        mTotalWeight2 += weight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

                        try {
                            priceValue = Double.parseDouble(bean.getPrice());
                        } catch (Exception e) {
                            priceValue = 0;
                            e.printStackTrace();
                        }
                        BigDecimal price = BigDecimal.valueOf(priceValue);
                        // Row money uses the unrounded weight and is rounded to two decimals:
                        // weight 1.2345 times price 10 is 12.345, which adds 12.35. A price that
                        // fails to parse still counts the row's weight, with money 0.
                        mTotalMoney += weight.multiply(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    //计算第二套
                    if (mIsShowPrice2 && !TextUtils.isEmpty(bean.getPrice2())) {
                        // The second set sums its own weight only for rows with a second price,
                        // and only while that column is shown, so turning the column off leaves
                        // the second totals at 0.
                        mTotalWeight2_2 += weight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                        try {
                            priceValue = Double.parseDouble(bean.getPrice2());
                        } catch (Exception e) {
                            priceValue = 0;
                            e.printStackTrace();
                        }
                        BigDecimal price = BigDecimal.valueOf(priceValue);
                        mTotalMoney2 += weight.multiply(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                }
            }
            // With no priced weight the mean stays 0 instead of dividing by zero; the quotient
            // keeps three decimals, rounded half up.
            if (mTotalWeight2 > 0) {
                BigDecimal totalMoney = BigDecimal.valueOf(mTotalMoney);
                mMeanPrice = totalMoney.divide(BigDecimal.valueOf(mTotalWeight2), 3, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
            if (mTotalWeight2_2 > 0) {
                BigDecimal totalMoney = BigDecimal.valueOf(mTotalMoney2);
                mMeanPrice2 = totalMoney.divide(BigDecimal.valueOf(mTotalWeight2_2), 3, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All the labels below use the full-width colon "：". getNumberFromText and
        // getNumberFromText2 split on it, and saveTask, saveImage and share read the totals back
        // from these texts, so changing a label's separator changes what is saved and rendered.
        String meanPrice = NumberUtil.formatNumber(mMeanPrice);
        mTvMeanPrice.setText(Utils.formatNumber("平均价格：" + meanPrice));
        mTvTotalWeight.setText("总重量：" + NumberUtil.formatNumber(mTotalWeight));
        // The summed double is rounded to two decimals before formatting, which hides float drift
        // from adding many rounded row amounts.
        mTvTotalMoney.setText("总金额：" + NumberUtil.formatNumber(new BigDecimal(mTotalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        // Written even while the count label is hidden, so saveTask and the image still read a
        // count, 0 when counting is off.
        mTvTotal.setText("总件数：" + mTotalCount);

        mTvMeanPrice2.setText(Utils.formatNumber("平均价格2：" + NumberUtil.formatNumber(mMeanPrice2)));
        mTvTotalMoney2.setText("总金额2：" + NumberUtil.formatNumber(new BigDecimal(mTotalMoney2).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
    }

    /**
     * Starts the product list and task name requests, whose answers arrive later in
     * getProductListSuccess and getTaskNamesSuccess, then fills the rows. A new task, or a saved
     * one with an empty list, gets four blank rows.
     */
    private void initData2() {
        productPresenter.getProductList();
        pieceUtilPresenter.getPieceTaskNames();

        if (pieceBean == null || mList.isEmpty()) {
            for (int i = 0; i < 4; i++) {
                mList.add(new PieceAddBean());
            }
        }
        // The recycler gets the column flags and then the rows; isNewCreate tells it whether this
        // is a new task.
        mRecyclerView.setShowCount(mIsShowCount, mIsShowPrice2, mIsShowRatio);
        mRecyclerView.setData(mList, isNewCreate);
    }

    private void initPresenter2() {
        productPresenter = new ProductPresenter(this);
        mPresenter = new PiecePresenter(this);
        pieceUtilPresenter = new PieceUtilPresenter(this);
    }


    /**
     * One handler for the two name texts, the add-name text, quick naming and save.
     */
    @OnClick({R.id.tv_piece_name, R.id.tv_piece_name_desc, R.id.tv_add_name, R.id.tv_piece_name_quick, R.id.iv_save})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_save:
                onSavePressed();
                break;
            case R.id.tv_piece_name_quick:
                // The quick dialog gets the current rows; a choice comes back through onMessage's
                // TYPE_ON_QUICK_CHOOSE_ITEM_CLICK case into onQuickChoose.
                new QuickChooseNameDialog.Builder(this)
                        .setData(mList)
                        .show();
                break;
            case R.id.tv_piece_name:
            case R.id.tv_piece_name_desc:
                // Renaming only changes mTaskName and the label and marks the task changed;
                // nothing is sent until save.
                new SaveNameDialog.Builder(this)
                        .setTitle("件套名称")
                        .setDesc("件套名称")
                        .setEditLength(6)
                        .setAutoCompleteData(mTaskNames)
                        .setContent(mTaskName)
                        .setOnSaveClickListener((dialog, content) -> {
                            mTaskName = content;
                            mTvPieceName.setText(mTaskName);
                            changeEnable();
                            dialog.dismiss();
                        })
                        .show();
                break;
            case R.id.tv_add_name:
                if (mType == 1) {
                    // The builder is given the latest preset list each time it opens.
                    mGoodsBuilder.setData(mGoodsNameList).show();
                } else {
                    PhotoViewActivity.start(this, mImgUrl);
                }
                break;
        }
    }

    private void onSavePressed() {
        // Without a network no rows are gathered and no dialog opens.
        if (!NetUtils.isConnected(this)) {
            ToastUtils.showCenterToast("网络差,请检查网络!");
            return;
        }
        // realData is a field, assigned only here, because saveTask also runs later from the name
        // dialog, showUnRegisterDialog and event type 3. A row is kept if product, price, price2,
        // count or weight is non-empty. Unlike clearEmptyData, a weight ratio or line price alone
        // does not keep it.
        realData = new ArrayList<>();
        List<PieceAddBean> data = mRecyclerView.getData();

        for (PieceAddBean bean : data) {
            if (!TextUtils.isEmpty(bean.getProduct()) || !TextUtils.isEmpty(bean.getPrice()) || !TextUtils.isEmpty(bean.getPrice2()) || !TextUtils.isEmpty(bean.getCount()) || !TextUtils.isEmpty(bean.getWeight())) {
                realData.add(bean);
            }
        }

        // Only blank rows: nothing is saved.
        if (realData.isEmpty()) {
            ToastUtils.showCenterToast("请您录入内容");
            return;
        }

        // Without a name the user must enter one first, and the save goes on from the dialog's
        // callback.
        if (TextUtils.isEmpty(mTaskName)) {
            new SaveNameDialog.Builder(this)
                    .setTitle("件套名称")
                    .setDesc("件套名称")
                    .setEditLength(6)
                    .setAutoCompleteData(mTaskNames)
                    .setContent(mTaskName)
                    .setOnSaveClickListener((dialog, content) -> {
                        mTaskName = content;
                        mTvPieceName.setText(mTaskName);
                        LoginBean userBean = ConfigStorage.getInstance().getUserBean();
                        // A stored user with user info saves at once; otherwise the register
                        // suggestion comes first.
                        if (userBean != null && userBean.getUserinfo() != null) {
                            saveTask();
                        } else {
                            showUnRegisterDialog();
                        }
                        dialog.dismiss();
                    })
                    .show();
        } else {
            LoginBean userBean = ConfigStorage.getInstance().getUserBean();
            if (userBean != null && userBean.getUserinfo() != null) {
                saveTask();
            } else {
                showUnRegisterDialog();
            }
        }
    }

    /**
     * Sends the whole task in one request. Totals are read back from the labels, and
     * getNumberFromText gives null for a label ending in the colon. The local pieceBean is updated
     * to match, so the edit event in addPieceSuccess carries the saved values.
     */
    private void saveTask() {
        Map<String, Object> params = HttpsUtil.getCommonPostRequest();
        // An id of 0 is sent for a task not saved yet.
        params.put("id", mTaskId);
        if (!TextUtils.isEmpty(mTaskName)) {
            params.put("title", mTaskName);
            if (pieceBean != null) {
                pieceBean.setTitle(mTaskName);
            }
        }
        params.put("type", mType);
        if (mType == 2 && mImgUrl != null) {
            params.put("imgurl", mImgUrl);
        }
        params.put("show_count", mIsShowCount ? 1 : 0);
        params.put("total_price", getNumberFromText(mTvTotalMoney));
        params.put("total_weight", getNumberFromText(mTvTotalWeight));
        params.put("total_count", getNumberFromText(mTvTotal));
        params.put("avg_price", getNumberFromText(mTvMeanPrice));

        // Rows are sent as a JSON string; WriteMapNullValue writes null fields as explicit nulls
        // instead of dropping them.
        params.put("list", JSON.toJSONString(realData, SerializerFeature.WriteMapNullValue));
        // An empty remark is sent as an empty string.
        params.put("remark", TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());

        params.put("show_price2", mIsShowPrice2 ? 1 : 0);
        params.put("show_weight_ratio", mIsShowRatio ? 1 : 0);
        params.put("avg_price2", getNumberFromText(mTvMeanPrice2));
        params.put("total_price2", getNumberFromText(mTvTotalMoney2));

        // Only an existing task has a pieceBean to update; for a new task the refresh event
        // carries no task data.
        if (pieceBean != null) {
            pieceBean.setShow_count(mIsShowCount ? 1 : 0);
            pieceBean.setShow_price2(mIsShowPrice2 ? 1 : 0);
            pieceBean.setShow_weight_ratio(mIsShowRatio ? 1 : 0);

            pieceBean.setTotal_price(getNumberFromText(mTvTotalMoney));
            pieceBean.setTotal_price2(getNumberFromText(mTvTotalMoney2));
            pieceBean.setTotal_weight(getNumberFromText(mTvTotalWeight));
            pieceBean.setAvg_price(getNumberFromText(mTvMeanPrice));
            pieceBean.setAvg_price2(getNumberFromText(mTvMeanPrice2));
            pieceBean.setTotal_count(getNumberFromText(mTvTotal));

            pieceBean.setList(realData);
            pieceBean.setRemark(TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());
        }
        mPresenter.savePiece(params);
    }


    /**
     * Suggests registering. Confirm opens RegisterActivity with isSaveTask and saves nothing now;
     * the TYPE_FINISH_REGISTER_ACTIVITY case in onMessage calls saveTask. Cancel saves right away
     * without registering.
     */
    private void showUnRegisterDialog() {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("建议您注册账号，这样如果更换手机也可登录账号查询已保存的数据和保存的预设名称")
                .setButton("取消", "确定")
                .setOnClickListener((dialog, isConfirm) -> {
                    if (isConfirm) {
                        Intent intent = new Intent(this, RegisterActivity.class);
                        intent.putExtra("isFormVisitor", true);
                        intent.putExtra("isSaveTask", true);
                        startActivity(intent);
                    } else {
                        saveTask();
                    }
                    dialog.dismiss();
                }).show();
    }

    /**
     * Reachable only from the menu of an existing task, so pieceBean is set here.
     */
    private void showDelDialog() {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("是否确认删除该任务？")
                .setButton("取消", "确认")
                .setOnClickListener((dialog, isConfirm) -> {
                    if (isConfirm) {
                        mPresenter.delPiece(pieceBean.getId());
                    }
                    dialog.dismiss();
                }).show();
    }

    @Override
    public void getProductListSuccess(List<ChooseGoodsNameBean> list) {
        // A new list object replaces the old one and is handed to the builder, so later deletes
        // index the same list the dialog shows.
        mGoodsNameList = new ArrayList<>();
        mGoodsNameList.addAll(list);
        mGoodsBuilder.setData(mGoodsNameList);
    }

    @Override
    public void getProductListFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void delProductSuccess() {
        ToastUtils.showCenterToast("删除成功");
        // Reloads the presets so the deleted one leaves the dialog's list.
        productPresenter.getProductList();
    }

    @Override
    public void delProductFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void addProductSuccess(Dialog dialog) {
        productPresenter.getProductList();
        // The name dialog is dismissed only while the activity is not finishing.
        if (!isFinishing()) {
            dialog.dismiss();
        }
        ToastUtils.showCenterToast("保存成功");
    }

    @Override
    public void addProductFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void addPieceSuccess() {
        ToastUtils.showCenterToast("保存成功");
        // A new task posts a refresh marked "new_create"; an existing one posts an edit event with
        // the updated pieceBean as JSON. Both carry mPosition.
        if (mTaskId == 0) {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_REFRESH, "new_create", mPosition));
        } else {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_EDIT, JSON.toJSONString(pieceBean), mPosition));
        }
        // Coming from search finishes this screen; otherwise HomeActivity is started.
        if (mIsFromSearch) {
            finish();
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    @Override
    public void addPieceFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void formatPieceSuccess(List<List<String>> list) {

    }

    @Override
    public void formatPieceFail(String msg) {

    }

    @Override
    public void getPieceListSuccess(List<PieceBean> list) {

    }

    @Override
    public void getPieceListFail(String msg) {

    }

    @Subscribe
    @Override
    public void onMessage(MessageEvent messageEvent) {
        super.onMessage(messageEvent);
        int type = messageEvent.getType();
        switch (type) {
            case MessageType.TYPE_ON_QUICK_CHOOSE_ITEM_CLICK:
                // The message is a JSON array of products, and the event's position is the mode
                // onQuickChoose uses (0 replaces all rows).
                onQuickChoose(messageEvent.getPosition(), JSON.parseArray(messageEvent.getMsg(), QuickChooseNameBean.ProductBean.class));
                break;
            case MessageType.TYPE_ON_SHOW_RATIO_CLICK:
                // The ratio column feeds no total, so no refreshWeight is needed.
                mIsShowRatio = !mIsShowRatio;
                mRecyclerView.setShowCount(mIsShowCount, mIsShowPrice2, mIsShowRatio);
                changeEnable();
                break;
            case MessageType.TYPE_ON_PIECE_ADD_CLICK:
                mRecyclerView.addData(new PieceAddBean());
                mRecyclerView.scrollToEnd();
                changeEnable();
                break;
            case MessageType.TYPE_ON_PIECE_SUB_CLICK:
                // At least one row must remain.
                if (mRecyclerView.getData().size() == 1) {
                    ToastUtils.showCenterToast("至少需要一行数据");
                    return;
                }
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
                // The last row is the one removed, then totals are rebuilt without it.
                mRecyclerView.remove(mRecyclerView.getData().size() - 1);
                refreshWeight();
                mRecyclerView.scrollToEnd();
                changeEnable();
                break;
            case MessageType.TYPE_ON_SHOW_COUNT_CLICK://件数显示开关
                // Counts are summed only while counting is on, so totals are rebuilt after the
                // flip.
                mIsShowCount = !mIsShowCount;
                mTvTotal.setVisibility(mIsShowCount ? View.VISIBLE : View.GONE);
                mRecyclerView.setShowCount(mIsShowCount, mIsShowPrice2, mIsShowRatio);
                refreshWeight();
                changeEnable();
                break;
            case MessageType.TYPE_ON_SHOW_PRICE2_CLICK://第二组价格开关
                // The second-price totals depend on this flag, so totals are rebuilt after the
                // flip.
                mIsShowPrice2 = !mIsShowPrice2;
                mLlTotal2.setVisibility(mIsShowPrice2 ? View.VISIBLE : View.GONE);
                mRecyclerView.setShowCount(mIsShowCount, mIsShowPrice2, mIsShowRatio);
                refreshWeight();
                changeEnable();
                break;
            case MessageType.TYPE_ON_PRICE_CLEAR_CLICK:
                new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setDesc("您是否要清除所有单价？")
                        .setButton("取消", "确认")
                        .setOnClickListener((dialog, isConfirm) -> {
                            if (isConfirm) {
                                // Totals are rebuilt after the recycler clears the prices, and
                                // only on confirm.
                                mRecyclerView.clearPrice();
                                refreshWeight();
                                changeEnable();
                            }
                            dialog.dismiss();
                        }).show();
                break;
            case MessageType.TYPE_FINISH_REGISTER_ACTIVITY:
                // Saves with the realData gathered by the last onSavePressed.
                saveTask();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The keyboard is closed first in every case.
        KeyBoardUtils.closeKeyboard(mTitleBar, this);
        if (pieceBean != null && !isChanged) {
            finish();
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_BLINK, mPosition));
            return;
        }
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("如果您返回数据将丢失！")
                .setButton("继续返回", "取消")
                .setOnClickListener((dialog, isConfirm) -> {
                    // Here the cancel-side button, "继续返回", is the one that leaves.
                    if (!isConfirm) {
                        finish();
                        if (pieceBean != null) {
                            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_BLINK, mPosition));
                        }
                    }
                    dialog.dismiss();
                }).show();
    }

    @Override
    public void delPieceSuccess() {
        ToastUtils.showCenterToast("删除成功");
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_DEL, mPosition));
        finish();
    }

    @Override
    public void delPieceFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void getTaskNamesSuccess(List<String> names) {
        mTaskNames = names;
    }

    /**
     * 显示右上角菜单弹窗
     */
    private void showMenu() {
        View popView = View.inflate(this, R.layout.layout_pop_menu, null);
        // 创建全屏的PopupWindow实例
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 点击其他地方消失
        popView.findViewById(R.id.popup_content).setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        //分享
        popView.findViewById(R.id.tv_pop_share).setOnClickListener(v -> {
            share();
            popupWindow.dismiss();
        });
        //保存
        popView.findViewById(R.id.tv_pop_save).setOnClickListener(v -> {
            // Storage permissions are checked before the image is saved; a refusal does nothing.
            permissionsUtils.checkPermissions(this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissions() {
                    saveImage();
                }

                @Override
                public void forbidPermissions() {

                }
            });

            popupWindow.dismiss();
        });
        //删除
        popView.findViewById(R.id.tv_pop_del).setOnClickListener(v -> {
            showDelDialog();
            popupWindow.dismiss();
        });
        // The menu icon is swapped while the popup shows and restored by the dismiss listener.
        popupWindow.showAsDropDown(mTitleBar.getRightIv());
        mTitleBar.setRightResource(R.mipmap.ic_drop_more);
        popupWindow.setOnDismissListener(() -> {
            mTitleBar.setRightResource(R.mipmap.ic_drop_more_1);
        });
    }


    /**
     * Storage permissions for saveImage; the helper also receives the results through
     * onRequestPermissionsResult.
     */
    private PermissionsUtils permissionsUtils = new PermissionsUtils();
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to the helper that made the request.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private List<PieceAddBean> realData;

    /**
     * Copies the rows and comWeight values into fresh lists, renders mLayoutSave to a bitmap and
     * saves it. The bitmap is recycled in the save callback, and null is always returned. Money
     * totals go through getNumberFromText2 so they show two decimals.
     */
    final Bitmap saveImage() {
        SavePieceImgDto data = new SavePieceImgDto();
        List<PieceAddBean> list = new ArrayList<>();
        list.addAll(mRecyclerView.getData());

        List<Integer> comWeight = new ArrayList<>();
        comWeight.addAll(mRecyclerView.getComWeight());
        data.data = list;
        data.mComWeights = comWeight;
        data.title = mTvPieceName.getText().toString();
        data.price = getNumberFromText(mTvMeanPrice);
        data.price2 = getNumberFromText(mTvMeanPrice2);
        data.totalCount = getNumberFromText(mTvTotal);
        data.totalWeight = getNumberFromText(mTvTotalWeight);
        data.totalMoney = getNumberFromText2(mTvTotalMoney);
        data.totalMoney2 = getNumberFromText2(mTvTotalMoney2);
        data.remark = mEtRemark.getText().toString();
        data.isShowCount = mIsShowCount;
        data.isShowPrice2 = mIsShowPrice2;

        mLayoutSave.setData(data);
        // The layout is filled before it is drawn into the bitmap.
        final Bitmap bitmap = ImageUtils.createBitmapFromView(mLayoutSave);
        ImageUtils.saveBitmap(this, bitmap, (resultCode, savePath) -> {
            ToastUtils.showCenterToast(resultCode == 0 ? "图片保存成功，请在您的手机相册中查看。" : "保存失败请重试");
            bitmap.recycle();
        });
        return null;
    }

    /**
     * Builds the same data as saveImage, draws mLayoutSave and passes the bitmap to shareImage
     * without a permission check; it always returns null.
     */
    private Bitmap share() {
        SavePieceImgDto data = new SavePieceImgDto();
        List<PieceAddBean> list = new ArrayList<>();
        list.addAll(mRecyclerView.getData());

        List<Integer> comWeight = new ArrayList<>();
        comWeight.addAll(mRecyclerView.getComWeight());
        data.data = list;
        data.mComWeights = comWeight;
        data.title = mTvPieceName.getText().toString();
        data.price = getNumberFromText(mTvMeanPrice);
        data.price2 = getNumberFromText(mTvMeanPrice2);
        data.totalCount = getNumberFromText(mTvTotal);
        data.totalWeight = getNumberFromText(mTvTotalWeight);
        data.totalMoney = getNumberFromText2(mTvTotalMoney);
        data.remark = mEtRemark.getText().toString();
        data.totalMoney2 = getNumberFromText2(mTvTotalMoney2);
        data.isShowCount = mIsShowCount;
        data.isShowPrice2 = mIsShowPrice2;

        mLayoutSave.setData(data);
        final Bitmap bitmap = ImageUtils.createBitmapFromView(mLayoutSave);
        shareImage(bitmap, true);
        return null;
    }

    // 取出“标签：数值”格式文本中的数值部分
    private String getNumberFromText(TextView textView) {
        // Returns the part after the first full-width colon: "总重量：5" gives "5". A text without the
        // colon, or ending in it, gives null; the end check matters because split drops the
        // trailing empty part and split[1] would not exist.
        String text = textView.getText().toString();
        if (text.contains("：") && !text.endsWith("：")) {
            String[] split = text.split("：");
            return split[1];
        }
        return null;
    }

    /**
     * Like getNumberFromText, but pads to two decimals. "总金额：12" gives "12.00", "总金额：12.5" gives
     * "12.50", and "12.345" stays as is. No colon gives null.
     */
    private String getNumberFromText2(TextView textView) {
        String text = textView.getText().toString();
        if (text.contains("：")) {
            String[] split = text.split("：");
            // Only the part between the first and a second colon is kept.
            String money = split[1];
            if (money.contains(".")) {
                if (money.split("\\.")[1].length() == 1) {
                    money += "0";
                }
            } else {
                money += ".00";
            }
            return money;
        }
        return null;
    }

    /**
     * mode 0 replaces every row with the chosen products; any other mode first drops blank rows
     * and then appends. Example: rows [A, blank, blank, blank] with mode 1 and chosen names [B,
     * empty] give [A, B]. The list is given to the recycler again and totals are rebuilt.
     */
    private void onQuickChoose(int mode, List<QuickChooseNameBean.ProductBean> data) {
        if (mode == 0) {
            mList.clear();
        } else {
            clearEmptyData();
        }

        for (QuickChooseNameBean.ProductBean bean : data) {
            // A product with an empty name makes no row.
            if (!ObjUtil.isNotEmpty(bean.getProduct_name())) {
                continue;
            }
            PieceAddBean pieceAddBean = new PieceAddBean();
            pieceAddBean.setProduct(bean.getProduct_name());
            mList.add(pieceAddBean);
        }
        mRecyclerView.setData(mList, isNewCreate);
        refreshWeight();
    }

    /**
     * Keeps rows where any of seven fields is non-empty, weight ratio and line price included; a
     * null or empty mList returns early.
     */
    private void clearEmptyData() {
        if (ObjUtil.isEmpty(mList)) {
            return;
        }
        List<PieceAddBean> tempList = new ArrayList<>();
        for (PieceAddBean bean : mList) {
            if (ObjUtil.isNotEmpty(bean.getProduct()) || ObjUtil.isNotEmpty(bean.getPrice()) ||
                    ObjUtil.isNotEmpty(bean.getWeight()) || ObjUtil.isNotEmpty(bean.getCount()) ||
                    ObjUtil.isNotEmpty(bean.getPrice2()) || ObjUtil.isNotEmpty(bean.getWeight_ratio()) ||
                    ObjUtil.isNotEmpty(bean.getLinePrice())) {
                tempList.add(bean);
            }
        }
        // Refilled in place, so mList stays the same list object.
        mList.clear();
        mList.addAll(tempList);
    }
}

/*
 * Builds and edits a price offer: a table of product rows whose converted prices come from a
 * chosen formula and exchange rate, plus a name and a remark. When the user is logged in, initView
 * sets fields from the intent or from a passed OfferBean, then creates the two presenters and
 * starts the requests. Formula, rate, product-name and task-name lists arrive later through the
 * IOfferUtilView callbacks and feed the CommonChooseDialog builders. The fields mFormula and mRate
 * are shared by the dialogs, the row list and the save request. Saving filters the rows, may ask
 * for a name or suggest registering, and sends a map through OfferPresenter; the results are
 * announced over EventBus.
 */
package com.melterio.calculator.view.activity.task;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.R;
import com.melterio.calculator.dto.BaseChooseBean;
import com.melterio.calculator.dto.ChooseFormulaBean;
import com.melterio.calculator.dto.ChooseGoodsNameBean;
import com.melterio.calculator.dto.ChooseRateBean;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.OfferAddBean;
import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.dto.RateListBean;
import com.melterio.calculator.dto.SaveOfferImgDto;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.utils.KeyBoardUtils;
import com.melterio.calculator.network.utils.MyDateUtils;
import com.melterio.calculator.network.utils.NetUtils;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.OfferPresenter;
import com.melterio.calculator.presenter.OfferUtilPresenter;
import com.melterio.calculator.utils.FormulaUtil;
import com.melterio.calculator.utils.ImageUtils;
import com.melterio.calculator.utils.PermissionsUtils;
import com.melterio.calculator.utils.RateUtils;
import com.melterio.calculator.view.activity.HomeActivity;
import com.melterio.calculator.view.activity.LoginActivity;
import com.melterio.calculator.view.activity.PhotoViewActivity;
import com.melterio.calculator.view.activity.RegisterActivity;
import com.melterio.calculator.view.iview.IOfferUtilView;
import com.melterio.calculator.view.iview.IOfferView;
import com.melterio.calculator.view.widgets.SaveOfferLayout;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.dialog.CommonChooseDialog;
import com.melterio.calculator.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.view.widgets.dialog.FormulaDialog;
import com.melterio.calculator.view.widgets.dialog.SaveNameDialog;
import com.melterio.calculator.view.widgets.hrecyclerview.OfferRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p>
 * 创建报盘
 */

public class OfferCreateActivity extends BaseTaskActivity implements IOfferUtilView, IOfferView {
    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.layout_save)
    SaveOfferLayout mSaveLayout;
    @BindView(R.id.tv_add_name)
    TextView mTvAddName;
    @BindView(R.id.tv_formula_name)
    TextView mTvFormulaName;
    @BindView(R.id.tv_remark)
    EditText mEtRemark;
    @BindView(R.id.tv_formula_desc)
    TextView mTvFormulaDesc;
    @BindView(R.id.tv_parities)
    TextView mTVRate;
    @BindView(R.id.tv_parities_name)
    TextView mTVRateName;
    @BindView(R.id.recyclerView)
    OfferRecyclerView mRecyclerView;
    @BindView(R.id.tv_offer_name)
    TextView mTvOfferName;
    @BindView(R.id.tv_offer_name_desc)
    TextView mTvOfferNameDesc;
    @BindView(R.id.iv_save)
    TextView mTvSave;
    @BindView(R.id.tv_create_time)
    TextView mTvCreate;

    /**
     * Screen mode: 1 is manual input, 2 is table recognition, any other value is text recognition.
     * It picks the title, the label and visibility of tv_add_name, and is sent as "type". It
     * defaults to 1 from the intent and is replaced by the offer's own type when editing.
     */
    private int mType;
    /**
     * Image shown by PhotoViewActivity when tv_add_name is tapped in any mode other than 1.
     */
    private String imageUrl;
    private String mText;
    /**
     * Null until getFormulaListSuccess runs; the tv_formula_name click checks for null and empty
     * before opening the chooser, and otherwise goes straight to a new formula.
     */
    private List<BaseChooseBean> mFormulaList;
    /**
     * Rate entries and the mRateDesc text are both filled only by getRateListSuccess.
     */
    private List<BaseChooseBean> mRateList;
    private List<BaseChooseBean> mGoodsNameList;
    /**
     * One dialog serves both new and edited formulas; its isEditMode result decides in
     * checkFormulaSuccess whether editFormula or addFormula is called.
     */
    private FormulaDialog formulaDialog;
    private CommonChooseDialog.Builder mRateBuilder;
    private CommonChooseDialog.Builder mFormulaBuilder;
    private CommonChooseDialog.Builder mGoodsBuilder;
    /**
     * True when a new formula is started from the chooser's "新建" button, false when it is started
     * because no formulas exist yet. In addFormulaSuccess only the false case applies the new
     * formula to the screen; the true case just reloads the list.
     */
    private boolean isForListAdd;
    private String mFormulaName;
    private String mFormula;
    private String mRateName;
    private String mRate;
    private String mRateDesc;
    private OfferPresenter offerPresenter;
    /**
     * Starting rows: when editing, the first inner list of the offer; otherwise, or when that is
     * missing or empty, four blank OfferAddBean rows set in initData2.
     */
    private List<OfferAddBean> mList = new ArrayList<>();
    /**
     * 0 marks a new offer; it is sent as "id" and makes addOfferSuccess post a refresh event
     * instead of an edit event.
     */
    private int mTaskId = 0;
    private OfferBean mOfferBean;

    /**
     * Set only by changeEnable; together with mOfferBean it decides whether back asks for
     * confirmation.
     */
    private boolean isChanged = false;
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private PermissionsUtils permissionsUtils = new PermissionsUtils();
    /**
     * Non-blank rows captured by onSavePressed so saveTask can send them later, from a name
     * dialog, the register prompt or the register-finished event.
     */
    private List<OfferAddBean> realData;
    private boolean isNewCreate = true;
    private OfferUtilPresenter offerUtilPresenter;
    private String mTaskName;
    /**
     * List position received from the caller and echoed back in every EventBus message this screen
     * posts.
     */
    private int mPosition;
    /**
     * Task-name suggestions for the name dialogs; null until getTaskNamesSuccess arrives.
     */
    private List<String> mTaskNames;
    /**
     * Index in mFormulaList of the formula being edited, or -1. The edit button sets it and a tap
     * on tv_formula_name resets it. checkFormulaSuccess reads it only when formulaDialog is in
     * edit mode.
     */
    private int mFormulaPosition = -1;

    @Override
    public void initView() {
        // Presenters must exist before initData2, which issues requests through them. When not
        // logged in, this screen opens the login screen and finishes without being set up.
        if (ConfigStorage.getInstance().isLogin()) {
            initView2();
            initPresenter2();
            initData2();
            // The formula and product lists are requested here, not in initData2; each arrives
            // through its own success callback.
            offerUtilPresenter.getFormulaList();
            offerUtilPresenter.getProductList();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("formShortCuts", 1);
            startActivity(intent);
            // Finishing keeps this screen, whose presenters were never created, from staying on
            // the back stack behind the login screen.
            finish();
        }
    }

    /**
     * Reads the intent extras first; when an "offerBean" extra exists, its values replace them.
     * For example, extras with type 2 and an offer of type 3 give mType 3.
     */
    private void initView2() {
        mType = getIntent().getIntExtra("type", 1);
        imageUrl = getIntent().getStringExtra("imageUrl");
        mText = getIntent().getStringExtra("text");
        mPosition = getIntent().getIntExtra("position", 0);
        mOfferBean = (OfferBean) getIntent().getSerializableExtra("offerBean");
        if (mOfferBean != null) {
            //编辑报盘
            isNewCreate = false;
            mTaskId = mOfferBean.getId();
            mType = mOfferBean.getType();
            imageUrl = mOfferBean.getImgurl();
            mText = mOfferBean.getText_content();
            // getList holds a list of row lists, and only the first group is loaded.
            if (mOfferBean.getList() != null && mOfferBean.getList().size() > 0) {
                mList = mOfferBean.getList().get(0);
            }
            mFormulaName = mOfferBean.getFormula_name();
            mFormula = mOfferBean.getFormula_text();
            mRateName = mOfferBean.getExchange_rate_name();
            mRate = mOfferBean.getExchange_rate_value();
            mTaskName = mOfferBean.getTitle();
            // Save stays hidden for an existing offer until changeEnable shows it after the first
            // edit.
            mTvSave.setVisibility(View.GONE);
            mEtRemark.setText(mOfferBean.getRemark());
            mTvOfferName.setText(mTaskName);
            mTvOfferNameDesc.setVisibility(View.VISIBLE);
            mTvOfferName.setVisibility(View.VISIBLE);
            mTvCreate.setVisibility(View.VISIBLE);
            // The stored creation time is reparsed and shown to the minute, with the seconds
            // dropped.
            mTvCreate.setText(MyDateUtils.getStringDate2StringFormat(mOfferBean.getCreatetime(),
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm"));
            // The overflow icon opens showMenu, so share, save-image and delete exist only for an
            // offer being edited.
            mTitleBar.setRightResource(R.mipmap.ic_drop_more_1);
            mTitleBar.getRightIv().setOnClickListener(v -> showMenu());
        } else {
            // A new offer starts with the formula last stored in ConfigStorage, which is written
            // by chooser picks, by addFormulaSuccess and by saveTask.
            mFormula = ConfigStorage.getInstance().getFormula();
            mFormulaName = ConfigStorage.getInstance().getFormulaName();
        }
        mTitleBar.setLeftListener(v -> onBackPressed());
        mTitleBar.setTitle(mType == 1 ?
                "报盘计算-手动输入" :
                mType == 2 ?
                        "报盘计算-表格识别" :
                        "报盘计算-文本识别");
        mTvAddName.setVisibility(mType == 3 ? View.GONE : View.VISIBLE);
        mTvAddName.setText(mType == 1 ?
                "添加商品名称" :
                "查看原图");
        formulaDialog = new FormulaDialog(this);
        formulaDialog.setOnSaveClickListener(formula -> {
            // Trial evaluation: the formula runs with the value "2" and the current rate. An empty
            // result rejects it locally before the server check, and checkFormulaSuccess continues
            // the flow.
            if (TextUtils.isEmpty(FormulaUtil.get().doCalc("2", mRate, formula))) {
                ToastUtils.showCenterToast("公式格式不正确");
                return;
            }
            offerUtilPresenter.checkFormula(formula);
        });
        // Formula chooser: the confirm button clears formulaDialog for a new formula, an item tap
        // applies that formula, delete asks first and then calls delFormula, and edit reopens
        // formulaDialog with the stored text.
        mFormulaBuilder = new CommonChooseDialog.Builder(this).setTitle("公式选择")
                .setButton("新建")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        formulaDialog.setFormula(null);
                        formulaDialog.showDialog();
                        isForListAdd = true;
                    }

                    @Override
                    public void onItemClick(Dialog dialog, int position) {
                        mFormulaName = ((ChooseFormulaBean) mFormulaList.get(position)).getName();
                        mFormula = ((ChooseFormulaBean) mFormulaList.get(position)).getText();
                        // The pick is stored right away so the next new offer opens with this
                        // formula.
                        ConfigStorage.getInstance().saveFormula(mFormula, mFormulaName);
                        mRecyclerView.setFormula(mFormula);
                        mTvFormulaDesc.setText("换算价格 = " + mFormula);
                        mTvFormulaDesc.setVisibility(View.VISIBLE);
                        mTvFormulaName.setText(mFormulaName);
                        dialog.dismiss();
                        changeEnable();
                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, int position) {
                        new CommonDialog.Builder(OfferCreateActivity.this)
                                .setTitle("提示")
                                .setDesc("要删除该公式吗")
                                .setButton("取消", "确定")
                                .setOnClickListener((dialog1, confirmed) -> {
                                    if (confirmed) {
                                        // The list is not changed here; delFormulaSuccess reloads
                                        // it from the server.
                                        offerUtilPresenter.delFormula(((ChooseFormulaBean) mFormulaList.get(position)).getId());
                                    }
                                    dialog1.dismiss();
                                })
                                .show();

                    }
                })
                .setOnEditClickListener((dialog, position) -> {
                    // Remembered so checkFormulaSuccess can prefill the name and send the id of
                    // this entry.
                    mFormulaPosition = position;
                    formulaDialog.setFormula(((ChooseFormulaBean) mFormulaList.get(position)).getText());
                    formulaDialog.showDialog();
                });

        // Rate chooser: it has no button, the confirm and delete callbacks do nothing, and only an
        // item tap changes mRateName and mRate.
        mRateBuilder = new CommonChooseDialog.Builder(this).setTitle("请选择换算汇率")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {

                    }

                    @Override
                    public void onItemClick(Dialog dialog, int position) {
                        mRateName = ((ChooseRateBean) mRateList.get(position)).getName();
                        mRate = ((ChooseRateBean) mRateList.get(position)).getRate();
                        // The rows receive the new rate just as they do in initData2 and
                        // getRateListSuccess.
                        mRecyclerView.setRate(mRate);
                        mTVRateName.setText(mRateName);
                        mTVRate.setText("汇率" + mRate);
                        dialog.dismiss();
                        changeEnable();
                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, int position) {

                    }
                });
        // Product-name presets: item taps do nothing, "新建" opens a name dialog limited to 6 by
        // setEditLength, and delete asks before calling delProduct.
        mGoodsBuilder = new CommonChooseDialog.Builder(this).setTitle("预设管理")
                .setButton("新建")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        new SaveNameDialog.Builder(OfferCreateActivity.this)
                                .setTitle("新增商品名称")
                                .setEditLength(6)
                                .setDesc("商品名称")
                                .setOnSaveClickListener((dialog1, name) -> {
                                    // The name dialog goes to the presenter, and addProductSuccess
                                    // dismisses it only after the server accepts the name.
                                    offerUtilPresenter.addProduct(name, dialog1);
                                }).show();
                    }

                    @Override
                    public void onItemClick(Dialog dialog, int position) {

                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, int position) {
                        new CommonDialog.Builder(OfferCreateActivity.this)
                                .setTitle("提示")
                                .setDesc("您确定要删除该预设吗")
                                .setButton("取消", "确定")
                                .setOnClickListener((dialog1, confirmed) -> {
                                    if (confirmed) {
                                        offerUtilPresenter.delProduct(((ChooseGoodsNameBean) mGoodsNameList.get(position)).getId());
                                    }
                                    dialog1.dismiss();
                                })
                                .show();
                    }


                });

        // Any row edit counts as a change, which shows save and makes back ask for confirmation.
        mRecyclerView.setOnEditChange(() -> changeEnable());

        mEtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing in the remark also counts as a change.
                changeEnable();
            }
        });


    }

    /**
     * Marks the screen dirty and shows save; nothing in this class sets isChanged back to false.
     */
    private void changeEnable() {
        isChanged = true;
        mTvSave.setVisibility(View.VISIBLE);
    }

    private void initData2() {
        // Rate and task-name requests start here; their results come back through
        // getRateListSuccess and getTaskNamesSuccess.
        offerUtilPresenter.getRateList();
        offerUtilPresenter.getOfferTaskNames();

        if (mOfferBean == null || mList == null || mList.isEmpty()) {
            mList = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                mList.add(new OfferAddBean());
            }
        }
        if (!TextUtils.isEmpty(mRateName)) {
            mTVRateName.setText(mRateName);
        }
        if (!TextUtils.isEmpty(mRate)) {
            mTVRate.setText("汇率" + mRate);
        }
        // While editing, the rate choice is locked and drawn in the neutral color, so a saved
        // offer keeps its stored rate. New offers get the clickable blue label.
        mTVRateName.setEnabled(mOfferBean == null);
        mTVRateName.setTextColor(getResources().getColor(mOfferBean == null ?
                R.color.color_blue : R.color.color_333));

        // Formula and rate go to the rows before setData, so the first rows are bound with them.
        mRecyclerView.setFormula(mFormula);
        mRecyclerView.setRate(mRate);
        if (!TextUtils.isEmpty(mFormulaName)) {
            mTvFormulaName.setText(mFormulaName);
        }
        if (!TextUtils.isEmpty(mFormula)) {
            mTvFormulaDesc.setText("换算价格 = " + mFormula);
            mTvFormulaDesc.setVisibility(View.VISIBLE);
        }

        mRecyclerView.setData(mList, isNewCreate);

    }

    private void initPresenter2() {
        offerUtilPresenter = new OfferUtilPresenter(this);
        offerPresenter = new OfferPresenter(this);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_formula_name, R.id.tv_add_name, R.id.tv_parities_name, R.id.iv_save, R.id.tv_offer_name, R.id.tv_offer_name_desc})
    void onClick(View v) {
        // Closes the soft keyboard before any dialog or screen opens.
        KeyBoardUtils.closeKeyboard(mTvFormulaName, this);
        switch (v.getId()) {
            case R.id.iv_save:
                onSavePressed();
                break;
            case R.id.tv_add_name:
                if (mType == 1) {
                    // In manual mode the button manages product-name presets; in the other modes
                    // it shows the source image.
                    mGoodsBuilder.setData(mGoodsNameList).show();
                } else {
                    PhotoViewActivity.start(this, imageUrl);
                }
                break;
            case R.id.tv_formula_name:
                mFormulaPosition = -1;
                // With no saved formulas the chooser is skipped and a new formula starts directly;
                // isForListAdd false makes it apply to this offer once saved.
                if (mFormulaList != null && mFormulaList.size() > 0) {
                    mFormulaBuilder.setData(mFormulaList).show();
                } else {
                    isForListAdd = false;
                    formulaDialog.showDialog();
                }
                break;
            case R.id.tv_offer_name:
            case R.id.tv_offer_name_desc:
                // Renaming only updates mTaskName and the label; the server gets the name on the
                // next save.
                new SaveNameDialog.Builder(this)
                        .setTitle("报盘名称")
                        .setDesc("报盘名称")
                        .setEditLength(6)
                        .setAutoCompleteData(mTaskNames)
                        .setContent(mTaskName)
                        .setOnSaveClickListener((dialog, name) -> {
                            mTaskName = name;
                            mTvOfferName.setText(name);
                            changeEnable();
                            dialog.dismiss();
                        })
                        .show();
                break;
            case R.id.tv_parities_name:
                // The rate dialog also shows the source and update-time text built in
                // getRateListSuccess.
                mRateBuilder.setData(mRateList).setDesc(mRateDesc).show();
                break;
        }
    }

    /**
     * Checks in order: network, then a chosen formula, then at least one non-blank row. Each
     * failed check shows a toast and stops.
     */
    private void onSavePressed() {
        if (!NetUtils.isConnected(this)) {
            ToastUtils.showCenterToast("网络差,请检查网络!");
            return;
        }

        if (TextUtils.isEmpty(mFormulaName)) {
            ToastUtils.showCenterToast("请选择公式");
            return;
        }
        List<OfferAddBean> list = new ArrayList<>();
        for (OfferAddBean bean : mRecyclerView.getData()) {
            // A row is kept when any of product, price or exchange_price is non-empty. With four
            // rows where only the second has a price, one row is sent.
            if (!(TextUtils.isEmpty(bean.getProduct())
                    && TextUtils.isEmpty(bean.getPrice())
                    && TextUtils.isEmpty(bean.getExchange_price()))) {
                list.add(bean);
            }
        }
        if (list.isEmpty()) {
            ToastUtils.showCenterToast("请您录入内容");
            return;
        }
        realData = list;
        // Without a name, the name dialog comes first and the save continues from its callback.
        // With a name, the user check runs at once.
        if (TextUtils.isEmpty(mTaskName)) {
            new SaveNameDialog.Builder(this)
                    .setTitle("报盘名称")
                    .setDesc("报盘名称")
                    .setEditLength(6)
                    .setAutoCompleteData(mTaskNames)
                    .setOnSaveClickListener((dialog, name) -> {
                        mTaskName = name;
                        mTvOfferName.setText(name);
                        LoginBean loginBean = ConfigStorage.getInstance().getUserBean();
                        // A stored user with userinfo saves directly; otherwise the register
                        // suggestion comes first.
                        if (loginBean != null && loginBean.getUserinfo() != null) {
                            saveTask();
                        } else {
                            showUnRegisterDialog();
                        }
                        dialog.dismiss();
                    }).show();
        } else {
            LoginBean loginBean = ConfigStorage.getInstance().getUserBean();
            if (loginBean != null && loginBean.getUserinfo() != null) {
                saveTask();
            } else {
                showUnRegisterDialog();
            }
        }


    }

    private void saveTask() {
        // The rows are wrapped in an outer list to match the list-of-lists shape that
        // OfferBean.getList returns.
        List<List<OfferAddBean>> list = new ArrayList<>();
        list.add(realData);
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("token", ConfigStorage.getInstance().getToken());
        // Each optional field is sent only when non-empty and is copied into mOfferBean. That way
        // the edit event in addOfferSuccess carries the updated offer.
        if (!TextUtils.isEmpty(mTaskName)) {
            map.put("title", mTaskName);
            if (mOfferBean != null) {
                mOfferBean.setTitle(mTaskName);
            }
        }
        map.put("type", mType);
        if (!TextUtils.isEmpty(mFormulaName)) {
            map.put("formula_name", mFormulaName);
            if (mOfferBean != null) {
                mOfferBean.setFormula_name(mFormulaName);
            }
        }
        if (!TextUtils.isEmpty(mFormula)) {
            map.put("formula_text", mFormula);
            if (mOfferBean != null) {
                mOfferBean.setFormula_text(mFormula);
            }
        }
        if (!TextUtils.isEmpty(mRateName)) {
            map.put("exchange_rate_name", mRateName);
            if (mOfferBean != null) {
                mOfferBean.setExchange_rate_name(mRateName);
            }
        }
        if (!TextUtils.isEmpty(mRate)) {
            map.put("exchange_rate_value", mRate);
            if (mOfferBean != null) {
                mOfferBean.setExchange_rate_value(mRate);
            }
        }
        // The remark is always sent, as an empty string when blank.
        map.put("remark", TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());
        if (mOfferBean != null) {
            mOfferBean.setRemark(TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());
        }
        map.put("list", JSON.toJSONString(list));
        if (mOfferBean != null) {
            mOfferBean.setList(list);
        }
        // 0 for a new offer, otherwise the id of the offer being edited.
        map.put("id", mTaskId);
        offerPresenter.addOffer(map);
        // The rate name and formula are stored as soon as the request is issued, before its result
        // is known.
        ConfigStorage.getInstance().saveRateName(mRateName);
        if (!TextUtils.isEmpty(mFormula) && !TextUtils.isEmpty(mFormulaName)) {
            ConfigStorage.getInstance().saveFormula(mFormula, mFormulaName);
        }
    }

    private void showUnRegisterDialog() {

        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("建议您注册账号，这样如果更换手机也可登录账号查询已保存的数据和保存的预设名称")
                .setButton("取消", "确定")
                .setOnClickListener((dialog, confirmed) -> {
                    // Confirm opens registration, and the save waits for
                    // TYPE_FINISH_REGISTER_ACTIVITY in onMessage. Cancel saves at once without an
                    // account.
                    if (confirmed) {
                        Intent intent = new Intent(this, RegisterActivity.class);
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

    private void showDelDialog() {
        new CommonDialog.Builder(OfferCreateActivity.this)
                .setTitle("提示")
                .setDesc("是否确认删除该任务？")
                .setButton("取消", "确认")
                .setOnClickListener((dialog, confirmed) -> {
                    if (confirmed) {
                        // Reached only from showMenu, which is set up only when mOfferBean is
                        // non-null.
                        offerPresenter.delOffer(mOfferBean.getId());
                    }
                    dialog.dismiss();
                }).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        initRightTitle(mTitleBar.getRightTv());
    }

    @Override
    public void getFormulaListSuccess(List<ChooseFormulaBean> list) {
        // The response is copied into a new list and given to the builder, so the next chooser
        // opening shows it.
        mFormulaList = new ArrayList<>();
        mFormulaList.addAll(list);
        mFormulaBuilder.setData(mFormulaList);
    }

    @Override
    public void getFormulaListFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void getRateListSuccess(RateListBean bean) {

        mRateList = new ArrayList<>();
        mRateList.addAll(bean.getList());
        // Builds the rate chooser's note from the response's source and update time.
        mRateDesc = String.format("数据来源于第三方平台(%s)\n更新时间：%s，仅供参考！",
                bean.getSource(),
                bean.getUpdatetime());
        // Only a new offer gets a default rate: the one RateUtils picks, or else the first entry.
        // An edited offer keeps its stored rate.
        if (mOfferBean == null
                && mRateList.size() > 0) {
            ChooseRateBean defaultBean = RateUtils.getDefaultRate(mRateList);
            if (defaultBean != null) {
                mRateName = defaultBean.getName();
                mRate = defaultBean.getRate();

            } else {
                mRateName = ((ChooseRateBean) mRateList.get(0)).getName();
                mRate = ((ChooseRateBean) mRateList.get(0)).getRate();
            }
            mTVRateName.setText(mRateName);
            mTVRate.setText("汇率" + mRate);
            mRecyclerView.setRate(mRate);
        }

    }

    @Override
    public void getRateListFail(String msg) {
        ToastUtils.showCenterToast("汇率获取失败，请退出页面重试");
    }


    @Override
    public void delFormulaSuccess() {
        ToastUtils.showCenterToast("删除成功");
        // Reloads the list so the deleted entry leaves the chooser.
        offerUtilPresenter.getFormulaList();
    }

    @Override
    public void delFormulaFail(String failStr) {
        ToastUtils.showCenterToast(failStr);
    }

    @Override
    public void checkFormulaSuccess(String formula) {
        // The checked text is what gets saved, while the field mFormula stays unchanged here.
        new SaveNameDialog.Builder(this)
                .setTitle("请输入公式名称")
                .setDesc("名称")
                .setContent(formulaDialog.isEditMode() ?
                        ((ChooseFormulaBean) mFormulaList.get(mFormulaPosition)).getName() : "")
                .setOnSaveClickListener((dialog1, name) -> {
                    if (formulaDialog.isEditMode()) {
                        offerUtilPresenter.editFormula(((ChooseFormulaBean) mFormulaList.get(mFormulaPosition)).getId(), name, formula, dialog1);
                    } else {
                        offerUtilPresenter.addFormula(name, formula, dialog1);
                    }
                }).show();
    }

    @Override
    public void checkFormulaFail(String failStr) {
        ToastUtils.showCenterToast(failStr);
    }

    @Override
    public void addFormulaSuccess(String formulaName, String formula, Dialog dialog) {
        // Only a formula made when the list was empty becomes the current one; a formula added
        // from the chooser just joins the list.
        if (!isForListAdd) {
            mFormula = formula;
            mFormulaName = formulaName;
            mTvFormulaName.setText(mFormulaName);
            ConfigStorage.getInstance().saveFormula(mFormula, mFormulaName);
            formulaDialog.dismissDialog();
            mTvFormulaDesc.setText("换算价格 = " + formula);
            mTvFormulaDesc.setVisibility(View.VISIBLE);
            mRecyclerView.setFormula(mFormula);
        }
        offerUtilPresenter.getFormulaList();
        // Both dialogs are dismissed only while the activity is still alive.
        if (!isFinishing()) {
            dialog.dismiss();
            formulaDialog.dismissDialog();
        }

        ToastUtils.showCenterToast("保存成功");
    }

    @Override
    public void addFormulaFail(String failStr) {
        ToastUtils.showCenterToast(failStr);
    }

    @Override
    public void getProductListSuccess(List<ChooseGoodsNameBean> list) {
        mGoodsNameList = new ArrayList<>();
        mGoodsNameList.addAll(list);
        mGoodsBuilder.setData(mGoodsNameList);
    }

    @Override
    public void getProductListFail(String failStr) {
        ToastUtils.showCenterToast(failStr);
    }

    @Override
    public void delProductSuccess() {
        ToastUtils.showCenterToast("删除成功");
        // Reloads presets so the chooser drops the deleted name.
        offerUtilPresenter.getProductList();
    }

    @Override
    public void delProductFail(String failStr) {
        ToastUtils.showCenterToast(failStr);
    }

    @Override
    public void addProductSuccess(Dialog dialog) {
        offerUtilPresenter.getProductList();
        if (!isFinishing()) {
            dialog.dismiss();
        }
        ToastUtils.showCenterToast("保存成功");
    }

    @Override
    public void addProductFail(String failStr) {
        ToastUtils.showCenterToast(failStr);
    }

    @Override
    public void addOfferSuccess() {
        ToastUtils.showCenterToast("保存成功");
        // A new offer posts a refresh tagged "new_create". An edit posts the updated mOfferBean as
        // JSON with its position. HomeActivity then starts without this screen finishing.
        if (mTaskId == 0) {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_REFRESH, "new_create", mPosition));
        } else {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_EDIT,
                    JSON.toJSONString(mOfferBean),
                    mPosition));
        }

        startActivity(new Intent(this, HomeActivity.class));

    }

    @Override
    public void addOfferFail(String failStr) {
        ToastUtils.showCenterToast(failStr);
    }

    @Override
    public void delOfferSuccess() {
        ToastUtils.showCenterToast("删除成功");
        // Tells the list at mPosition to remove the offer, then closes this screen.
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_DEL, mPosition));
        finish();
    }

    @Override
    public void delOfferFail(String failStr) {
        ToastUtils.showCenterToast(failStr);
    }

    @Override
    public void addQuickOfferSuccess(String id, int position) {

    }

    @Override
    public void delOfferSuccess(int position) {

    }

    @Override
    public void getOfferListSuccess(List<OfferBean> list) {

    }

    @Override
    public void getOfferListFail(String failStr) {

    }

    @Override
    @Subscribe
    public void onMessage(MessageEvent msg) {
        // Base handling runs first, then this screen's message types.
        super.onMessage(msg);
        switch (msg.getType()) {
            case MessageType.TYPE_FINISH_REGISTER_ACTIVITY:
                // Resumes the save postponed by the register prompt, using the rows captured
                // earlier in realData.
                saveTask();
                break;
            case MessageType.TYPE_ON_PIECE_ADD_CLICK:
                // A blank row is appended and scrolled into view.
                mRecyclerView.addData(new OfferAddBean());
                mRecyclerView.scrollToEnd();
                changeEnable();
                break;
            case MessageType.TYPE_ON_PIECE_SUB_CLICK:
                // Refuses when mList has one element. Otherwise focus is cleared so it does not
                // stay in the last row, and that row is removed.
                if (mList.size() == 1) {
                    ToastUtils.showCenterToast("至少需要一行数据");
                } else {
                    View view = getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                    }
                    mRecyclerView.remove(mRecyclerView.getData().size() - 1);
                    mRecyclerView.scrollToEnd();
                    changeEnable();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        KeyBoardUtils.closeKeyboard(mTitleBar, this);
        // An unchanged edited offer closes at once and asks the list to highlight it. New offers
        // and changed offers ask first.
        if (mOfferBean != null && !isChanged) {
            finish();
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_BLINK, mPosition));
        } else {
            new CommonDialog.Builder(OfferCreateActivity.this)
                    .setTitle("提示")
                    .setDesc("如果您返回数据将丢失！")
                    .setButton("继续返回", "取消")
                    .setOnClickListener((dialog, confirmed) -> {
                        // The leave action is the first button, which the listener reports as not
                        // confirmed; "取消" keeps the screen open.
                        if (!confirmed) {
                            finish();
                            if (mOfferBean != null) {
                                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_BLINK, mPosition));
                            }
                        }

                        dialog.dismiss();
                    })
                    .show();
        }
    }

    @Override
    protected int getLayoutId() {
        // The same layout serves all three modes; mType only changes its texts and visibility.
        return R.layout.activity_offer_manual;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void getTaskNamesSuccess(List<String> list) {
        // Kept for the autocomplete of both name dialogs.
        mTaskNames = list;
    }

    private void showMenu() {

        View view = View.inflate(this, R.layout.layout_pop_menu, null);
        // A full-screen focusable popup whose background view dismisses it. The title icon is
        // switched while it is open and restored on dismiss.
        PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        view.findViewById(R.id.popup_content)
                .setOnClickListener(v -> popupWindow.dismiss());
        view.findViewById(R.id.tv_pop_share)
                .setOnClickListener(v -> {
                    share();
                    popupWindow.dismiss();
                });
        view.findViewById(R.id.tv_pop_save)
                .setOnClickListener((v -> {
                    // The image is saved only after both storage permissions pass, which can
                    // happen after the runtime prompt that onRequestPermissionsResult forwards.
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
                }));
        view.findViewById(R.id.tv_pop_del)
                .setOnClickListener((v -> {
                    showDelDialog();
                    popupWindow.dismiss();
                }));
        popupWindow.showAsDropDown(mTitleBar.getRightIv());
        mTitleBar.setRightResource(R.mipmap.ic_drop_more);
        popupWindow.setOnDismissListener(() -> {
            mTitleBar.setRightResource(R.mipmap.ic_drop_more_1);
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //处理权限回调
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Fills the hidden SaveOfferLayout with the current rows, title, formula, "name=rate" text,
     * remark and a copy of the weights. It then renders the layout to a bitmap and saves it; the
     * callback reports success with code 0.
     */
    final void saveImage() {
        SaveOfferImgDto dto = new SaveOfferImgDto();
        dto.data = mRecyclerView.getData();
        dto.title = mTvOfferName.getText().toString();
        dto.formula = mFormula;
        dto.rate = mRateName + "=" + mRate;
        dto.remark = mEtRemark.getText().toString();
        dto.mComWeights = new ArrayList<>(mRecyclerView.getComWeight());
        mSaveLayout.setData(dto);
        Bitmap saveBitmap = ImageUtils.createBitmapFromView(mSaveLayout);
        ImageUtils.saveBitmap(this, saveBitmap, (code, msg) -> {
            ToastUtils.showCenterToast(code == 0 ? "图片保存成功，请在您的手机相册中查看。" : "保存失败请重试");
            //一次保存完成后回收图片
            saveBitmap.recycle();
        });
    }

    /**
     * Renders the same snapshot as saveImage and passes the bitmap to shareImage instead of saving
     * it.
     */
    private void share() {
        SaveOfferImgDto dto = new SaveOfferImgDto();
        dto.data = mRecyclerView.getData();
        dto.title = mTvOfferName.getText().toString();
        dto.formula = mFormula;
        dto.rate = mRateName + "=" + mRate;
        dto.remark = mEtRemark.getText().toString();
        dto.mComWeights = new ArrayList<>(mRecyclerView.getComWeight());
        mSaveLayout.setData(dto);
        Bitmap saveBitmap = ImageUtils.createBitmapFromView(mSaveLayout);
        shareImage(saveBitmap, true);
    }
}

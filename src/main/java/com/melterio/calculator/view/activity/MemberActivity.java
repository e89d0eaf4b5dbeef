/*
 * Shows the membership screen: up to three VIP plan tiles, the user's nickname and expiry line,
 * the membership rules and the payment history list. initData first fills name and expiry from the
 * stored login bean. It then asks VIPPresenter for plans, VIP info and pay history, and the
 * presenter answers through the IVipView success and failure callbacks below. Tapping a tile sets
 * cardDTO, the plan the pay button hands to orderPay through a BottomPayDialog. After a successful
 * payment the history is reloaded, the expiry line is shown and a MessageEvent is posted on
 * EventBus.
 */
package com.melterio.calculator.view.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melterio.calculator.R;
import com.melterio.calculator.adapter.PayRecordListAdapter;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.PayRecordBean;
import com.melterio.calculator.dto.VipCardBean;
import com.melterio.calculator.dto.VipInfoBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.VIPPresenter;
import com.melterio.calculator.utils.StatusBarUtil;
import com.melterio.calculator.view.base.BasePayActivity;
import com.melterio.calculator.view.iview.IVipView;
import com.melterio.calculator.view.widgets.BottomPayDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 会员开通界面--开通VIP
 */
public class MemberActivity extends BasePayActivity implements IVipView {

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_desc)
    TextView mTvTime;
    @BindView(R.id.ll_0)
    LinearLayout ll_0;
    @BindView(R.id.ll_1)
    LinearLayout ll_1;
    @BindView(R.id.ll_2)
    LinearLayout ll_2;

    @BindView(R.id.tv_name_0)
    TextView mTvName0;
    @BindView(R.id.tv_price_0)
    TextView mTvMoney0;
    @BindView(R.id.tv_name_1)
    TextView mTvName1;
    @BindView(R.id.tv_price_1)
    TextView mTvMoney1;
    @BindView(R.id.tv_name_2)
    TextView mTvName2;
    @BindView(R.id.tv_price_2)
    TextView mTvMoney2;
    @BindView(R.id.tv_rule)
    TextView mTvRule;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Plans from the last getVipS response; tile ll_0, ll_1 or ll_2 maps to index 0, 1 or 2 of
     * this list.
     */
    List<VipCardBean.CardDTO> mCardList;
    /**
     * Plan currently chosen for payment; null until getVipS delivers at least one plan, which is
     * what the pay button checks before opening the dialog.
     */
    VipCardBean.CardDTO cardDTO;
    private VIPPresenter mPresenter;
    private PayRecordListAdapter mAdapter;
    /**
     * List first handed to the adapter; getPayHistoryS later swaps both this reference and the
     * adapter data.
     */
    private List<PayRecordBean> mRecordBeanList = new ArrayList<>();

    //android 状态栏沉浸
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.immersive(this);
    }

    @Override
    public void initView() {
        //记录
        mAdapter = new PayRecordListAdapter(this, mRecordBeanList);
        // setEmptyView with a layout id inflates into the bound RecyclerView, so
        // bindToRecyclerView has to run before it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.layout_empty);
    }

    @Override
    public void initData() {
        //用户信息设置
        initUserInfo();
        //数据获取
        mPresenter.getVipCard();
        // The three requests are independent; each result lands in its own callback, so the screen
        // fills in whatever order they return.
        mPresenter.getVipInfo();
        //获取支付记录
        mPresenter.payHistory();
    }

    private void initUserInfo() {
        // Fills the header from locally stored login data so it shows before the network VIP info
        // arrives; getVipInfoS later overwrites the expiry text. Only the text is set here, never
        // the visibility.
        LoginBean bean = ConfigStorage.getInstance().getUserBean();
        //未登陆,无用户信息显示
        if (bean == null || bean.getUserinfo() == null)
            return;
        //用户名
        mTvName.setText(bean.getUserinfo().getNickname());

        //vip到期
        int vip = bean.getUserinfo().getIs_vip();
        if (vip == 1) {
            // The format puts vip_time into the %s slot, e.g. vip_time "X" gives "您的会员X将到期";
            // non-members (is_vip not 1) keep the layout's default text.
            mTvTime.setText(String.format("您的会员%s将到期", bean.getUserinfo().getVip_time()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member;
    }


    @Override
    protected void initPresenter() {
        // Passes this activity as the IVipView, so every presenter response comes back to the
        // callbacks in this class.
        mPresenter = new VIPPresenter(this);
    }

    @OnClick({R.id.title_callback, R.id.tv_pay,
            R.id.ll_1, R.id.ll_2, R.id.ll_0})
    void onClick(View view) {
        // One handler serves back, pay and the three plan tiles; the tiles all go through
        // changeCheck.
        switch (view.getId()) {
            case R.id.title_callback:
                //返回
                finish();
                break;
            case R.id.tv_pay:
                //支付
                if (cardDTO != null) {
                    // The dialog shows the selected plan's money and reports the payment method
                    // the user picks as payType.
                    new BottomPayDialog.Builder(this)
                            .setData(cardDTO.getMoney())//设置支付金额
                            .setCallBack(new BottomPayDialog.Builder.ItemClickListener() {
                                @Override
                                public void onPayClick(int payType) {
                                    //支付方式
                                    orderPay(cardDTO.getId(), payType);
                                }
                            }).show();
                } else {
                    // Reached when no plan has arrived yet, e.g. getVipS failed or returned an
                    // empty card list.
                    ToastUtils.showCenterToast("信息获取失败，请退出页面重试。");
                }

                break;
            case R.id.ll_0:
            case R.id.ll_1:
            case R.id.ll_2:
                changeCheck(view.getId());
                break;
        }
    }

    //更改选择套餐
    private void changeCheck(int id) {
        // Each case selects the plan at the tile's index, e.g. ll_1 selects mCardList.get(1). It
        // gives that tile the 4265fe stroke and a white name on the filled top shape, and resets
        // the other two to the eaedf4 stroke, color_66 name and transparent top.
        switch (id) {
            case R.id.ll_0:
                cardDTO = mCardList.get(0);
                ll_0.setBackgroundResource(R.drawable.bg_stroke_4265fe);
                ll_1.setBackgroundResource(R.drawable.bg_stroke_eaedf4);
                ll_2.setBackgroundResource(R.drawable.bg_stroke_eaedf4);
                mTvName0.setTextColor(getResources().getColor(R.color.white));
                mTvName1.setTextColor(getResources().getColor(R.color.color_66));
                mTvName2.setTextColor(getResources().getColor(R.color.color_66));
                mTvName0.setBackgroundResource(R.drawable.bg_shape_4265fe_top_5);
                mTvName1.setBackgroundResource(R.drawable.bg_shape_tran_top_5);
                mTvName2.setBackgroundResource(R.drawable.bg_shape_tran_top_5);
                break;
            case R.id.ll_1:
                cardDTO = mCardList.get(1);
                ll_0.setBackgroundResource(R.drawable.bg_stroke_eaedf4);
                ll_1.setBackgroundResource(R.drawable.bg_stroke_4265fe);
                ll_2.setBackgroundResource(R.drawable.bg_stroke_eaedf4);
                mTvName0.setTextColor(getResources().getColor(R.color.color_66));
                mTvName1.setTextColor(getResources().getColor(R.color.white));
                mTvName2.setTextColor(getResources().getColor(R.color.color_66));
                mTvName0.setBackgroundResource(R.drawable.bg_shape_tran_top_5);
                mTvName1.setBackgroundResource(R.drawable.bg_shape_4265fe_top_5);
                mTvName2.setBackgroundResource(R.drawable.bg_shape_tran_top_5);
                break;
            case R.id.ll_2:
                cardDTO = mCardList.get(2);
                ll_0.setBackgroundResource(R.drawable.bg_stroke_eaedf4);
                ll_1.setBackgroundResource(R.drawable.bg_stroke_eaedf4);
                ll_2.setBackgroundResource(R.drawable.bg_stroke_4265fe);
                mTvName0.setTextColor(getResources().getColor(R.color.color_66));
                mTvName1.setTextColor(getResources().getColor(R.color.color_66));
                mTvName2.setTextColor(getResources().getColor(R.color.white));
                mTvName0.setBackgroundResource(R.drawable.bg_shape_tran_top_5);
                mTvName1.setBackgroundResource(R.drawable.bg_shape_tran_top_5);
                mTvName2.setBackgroundResource(R.drawable.bg_shape_4265fe_top_5);
                break;
        }
    }

    //支付成功后回调
    @Override
    public void onPaySuccess() {
        // Runs as the payment success callback; payHistory refreshes the record list through
        // getPayHistoryS.
        ToastUtils.showCenterToast("开通成功！");
        //更新列表
        mPresenter.payHistory();
        //更新时间
        mTvTime.setText(String.format("您的会员%s将到期", vipInfoBean.getVip_time()));
        // The expiry text is taken from vipInfoBean as last stored by getVipInfoS, and the line is
        // made visible even if the user was not a member before.
        mTvTime.setVisibility(View.VISIBLE);
        //通知会员信息变化
        EventBus.getDefault().post(new MessageEvent(67));
    }

    @Override
    public void getVipS(VipCardBean bean) {
        // Fills up to three tiles, making tile i visible only when plan i exists; e.g. two plans
        // show ll_0 and ll_1 and leave ll_2 as laid out. The first plan becomes the default
        // selection without restyling the tiles. The rules are parsed as HTML whenever bean is
        // non-null, even with an empty plan list.
        if (bean != null) {
            mCardList = bean.getCard();
            if (mCardList != null && mCardList.size() > 0) {
                cardDTO = mCardList.get(0);
                //第一个赋值
                ll_0.setVisibility(View.VISIBLE);
                mTvName0.setText(mCardList.get(0).getName());
                mTvMoney0.setText(mCardList.get(0).getMoney());
                //第二个
                if (mCardList.size() > 1) {
                    ll_1.setVisibility(View.VISIBLE);
                    mTvName1.setText(mCardList.get(1).getName());
                    mTvMoney1.setText(mCardList.get(1).getMoney());
                }
                //第三个
                if (mCardList.size() > 2) {
                    ll_2.setVisibility(View.VISIBLE);
                    mTvName2.setText(mCardList.get(2).getName());
                    mTvMoney2.setText(mCardList.get(2).getMoney());
                }
            }
            //获取rule
            mTvRule.setText(Html.fromHtml(bean.getMembershipRules()));
        }
    }


    @Override
    public void getVipF(String message) {
        // Shows the presenter's message unchanged.
        ToastUtils.showCenterToast(message);
    }

    @Override
    public void getVipInfoS(VipInfoBean vipInfoBean) {
        // Keeps the info in the inherited vipInfoBean field so onPaySuccess can reuse its vip_time
        // later.
        this.vipInfoBean = vipInfoBean;
        //vip相关信息
        //vip到期
        if (this.vipInfoBean.getIs_vip() == 1) {
            // Only is_vip 1 updates and reveals the line; otherwise mTvTime keeps what
            // initUserInfo or the layout gave it.
            mTvTime.setText(String.format("您的会员%s将到期", this.vipInfoBean.getVip_time()));
            mTvTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getVipInfoF(String message) {
        ToastUtils.showCenterToast(message);
    }

    //支付记录
    @Override
    public void getPayHistoryS(List<PayRecordBean> beans) {
        // setNewData with an empty list leaves the empty view from initView showing.
        mRecordBeanList = beans;
        mAdapter.setNewData(mRecordBeanList);
    }

    @Override
    public void getPayHistoryF(String message) {

    }
}

/*
 * Shows each PayRecordBean in item_pay_record as its pay time, payment method, title, order price
 * and mobile number.
 */
package com.melterio.calculator.adapter;

import android.content.Context;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.PayRecordBean;
import com.melterio.calculator.view.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PayRecordListAdapter extends BaseAdapter<PayRecordBean> {

    public PayRecordListAdapter(Context mContext, List<PayRecordBean> orderBeans) {
        super(mContext, R.layout.item_pay_record, orderBeans);
    }


    @Override
    protected void convert(BaseViewHolder helper, PayRecordBean item) {
        helper.setText(R.id.tv_time, item.getPaytime_text());
        // Pay type 1 is shown as WeChat Pay, 2 as Alipay, and any other value as iOS in-app
        // purchase.
        helper.setText(R.id.tv_type,item.getPay_type()==1?"微信支付":item.getPay_type()==2?"支付宝支付":"ios内购");
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_money, item.getOrder_price());
        helper.setText(R.id.tv_phone, item.getMobile());
    }
}

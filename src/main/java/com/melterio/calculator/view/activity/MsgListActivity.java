/*
 * Lists the user's messages and opens a tapped one in a web view. initView creates
 * IMsgListPresenter and sends the first list request, whose result arrives in getMsgSuccess or
 * getMsgFail. A tap stores the row in checkPosition and requests that message's details.
 * getMsgInfoSuccess then starts WebViewActivity with the title and url and marks the row read.
 * mPage tracks paging for the refresh layout, though pull-to-refresh and load-more are switched
 * off after the first request.
 */
package com.melterio.calculator.view.activity;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melterio.calculator.R;
import com.melterio.calculator.adapter.MsgListAdapter;
import com.melterio.calculator.dto.MsgBean;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.IMsgListPresenter;
import com.melterio.calculator.view.base.BaseActivity;
import com.melterio.calculator.view.iview.IMsgListView;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 消息列表
 */
public class MsgListActivity extends BaseActivity implements OnRefreshLoadMoreListener, IMsgListView {

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    private MsgListAdapter mAdapter;
    private IMsgListPresenter mPresenter;

    /**
     * Page counter: 1 means the next successful result replaces the list; larger values append to
     * it.
     */
    private int mPage = 1;

    /**
     * Left empty because the presenter is created in initView, before the first loadData.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    public void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        mPresenter = new IMsgListPresenter(this);

        mAdapter = new MsgListAdapter(this, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        // The position is saved so getMsgInfoSuccess knows which row to mark read once the details
        // return.
        mAdapter.setOnItemClickListener(position -> {
            mPresenter.getMsgInfo(mAdapter.getItem(position).getId());
            checkPosition = position;
        });


        loadData();

        // The initial request is already sent; with both gestures off, onRefresh and onLoadMore
        // are not triggered by the user.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(view -> finish());
        mTitleBar.setTitle("消息通知");
    }

    private void loadData() {
        mPresenter.getMsgList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_list;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances the page before requesting; the result handlers step it back if nothing comes.
        mPage++;
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPage = 1;
        loadData();
    }


    @Override
    public void getMsgSuccess(List<MsgBean> beans) {

        //刷新
        if (mSmartRefreshLayout != null) {
            // Both finish calls run on every result, so whichever indicator is active stops.
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
        }

        if (beans != null && beans.size() > 0) {
            if (mPage == 1) {
                mAdapter.setNewData(beans);
            } else {
                mAdapter.addData(beans);
            }
        } else {
            // Example: on page 3 an empty result sets mPage back to 2, so the next load-more asks
            // for page 3 again; on page 1 an empty result leaves the current list untouched.
            if (mPage > 1) {
                //没数据，回滚page
                mPage--;
            }
        }

    }

    @Override
    public void getMsgFail(String message) {
        //刷新
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
        }
        //请求失败，回滚page
        if (mPage > 1) {
            mPage--;
        }
        ToastUtils.showCenterToast(message);
    }

    //点击的item位置，用于设置item已读
    private int checkPosition = -1;

    @Override
    public void getMsgInfoSuccess(MsgBean msgBean) {
        // Opens the message first, then sets the read flag on the local item and redraws only that
        // row, without reloading the list.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", msgBean.getTitle());
        intent.putExtra("url", msgBean.getUrl());

        startActivity(intent);
        // 防止位置超出列表范围
        if (mAdapter.getData().size() > checkPosition) {
            //设置item已读
            mAdapter.getItem(checkPosition).setIs_read(1);
            mAdapter.notifyItemChanged(checkPosition);
        }

    }

    @Override
    public void getMsgInfoFail(String message) {
        ToastUtils.showCenterToast(message);
    }
}

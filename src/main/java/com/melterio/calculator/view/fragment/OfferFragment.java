/*
 * Shows a paged, searchable list of offers in a RecyclerView and keeps that list in step with
 * events posted on the EventBus. OfferPresenter fetches one page at a time for the current page
 * number and keyword. It reports back through getOfferListSuccess or getOfferListFail, which
 * replace the list on page 1, append to it, or roll the page number back. Search, cancel,
 * load-more, delete, blink, refresh, edit and scroll-to-top all arrive as MessageEvents in
 * onMessage, which changes the shared page, keyword and search state before reloading. A
 * back-to-top button appears once the list has been scrolled far enough down.
 */
package com.melterio.calculator.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.R;
import com.melterio.calculator.adapter.OfferListAdapter;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.OfferPresenter;
import com.melterio.calculator.view.activity.task.OfferAutoCreateActivity;
import com.melterio.calculator.view.activity.task.OfferCreateActivity;
import com.melterio.calculator.view.base.BaseFragment;
import com.melterio.calculator.view.iview.IOfferView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OfferFragment extends BaseFragment implements IOfferView {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_to_top)
    ImageView ivTop;
    private OfferListAdapter mAdapter;
    private OfferPresenter mPresenter;
    private String mKeyword;
    /**
     * 1-based page to request next; load-more raises it, and it steps back again when that page
     * fails or comes back empty.
     */
    private int mPage = 1;
    private boolean isSearch = false;//判断是否执行搜索
    private boolean isNewCreate = false;//判断是否新增
    /**
     * Row to blink; the delayed blink reads this field when it runs, so a later event that changes
     * it also changes which row blinks.
     */
    private int blinkPosition = 0;
    /**
     * Net vertical scroll in pixels, negated: scrolling down 300 px in total leaves -300.
     */
    private int y = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragemnt_offer;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before initListener, because the listener attaches to the adapter that
        // initData creates.
        initData();
        initListener();
    }

    private void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPresenter = new OfferPresenter(this);
        mAdapter = new OfferListAdapter(getActivity(), new ArrayList<>());
        mAdapter.bindToRecyclerView(mRecyclerView);

        // Shown by the adapter while the list has no rows.
        View view = View.inflate(getContext(), R.layout.layout_empty, null);
        mAdapter.setEmptyView(view);
        // Requests page 1 with no keyword straight away.
        loadData();
    }

    private void initListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: after scrolling down 300 px net, y is -300, which is not above -250, so
                // the button shows; scrolling back up 100 px gives -200 and hides it.
                y -= dy;
                ivTop.setVisibility(y > -250 ? View.GONE : View.VISIBLE);
            }
        });

        mAdapter.setOnItemClickListener((view, position) -> {
            Intent intent;
            OfferBean item = mAdapter.getItem(position);
            // Type 1 offers open the manual editor, and every other type opens the auto-create
            // screen; the type, the bean and the row position all go along as extras.
            if (item.getType() == 1) {
                intent = new Intent(getActivity(), OfferCreateActivity.class);
            } else {
                intent = new Intent(getActivity(), OfferAutoCreateActivity.class);
            }
            intent.putExtra("type", item.getType());
            intent.putExtra("offerBean", item);
            intent.putExtra("position", position);
            startActivity(intent);
        });
    }

    private void loadData() {
        mPresenter.getOfferList(mPage, mKeyword);
    }

    @Override
    public void getOfferListSuccess(List<OfferBean> data) {
        // Outside a search, a null page counts as nothing loaded: the load-more increment is
        // undone and the list stays as it is. During a search a null result falls through, so on
        // page 1 it is handed to setNewData.
        if (data == null && !isSearch) {
            if (mPage > 1) {
                mPage--;
            }
            return;
        }
        // Page 1 replaces the whole list, which is how search, cancel and refresh reset it.
        if (mPage == 1) {
            mAdapter.setNewData(data);
            //是否创建新文件
            if (isNewCreate){
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_TAB_SELECTED, 1));
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SCROLL_TOP));
                new Handler().postDelayed(() -> mAdapter.blink(blinkPosition), 500);
                isNewCreate = false;
            }
        } else {
            // An empty later page means there is no more data, so the page number steps back and
            // the next load-more asks for the same page again.
            if (data == null || data.isEmpty()) {
                mPage--;
            } else {
                mAdapter.addData(data);
            }
        }
        // Runs after every result not discarded above: each stored user or visitor profile whose
        // has_order is 0 is set to 1 and saved back.
        LoginBean loginBean = ConfigStorage.getInstance().getUserBean();
        if (loginBean != null && loginBean.getUserinfo() != null && loginBean.getUserinfo().getHas_order() == 0) {
            loginBean.getUserinfo().setHas_order(1);
            ConfigStorage.getInstance().saveUserBean(loginBean);
        }
        LoginBean visitorBean = ConfigStorage.getInstance().getVisitorBean();
        if (visitorBean != null && visitorBean.getUserinfo() != null && visitorBean.getUserinfo().getHas_order() == 0) {
            visitorBean.getUserinfo().setHas_order(1);
            ConfigStorage.getInstance().saveVisitorBean(visitorBean);
        }
    }

    @Override
    public void getOfferListFail(String msg) {
        // Undoes the load-more increment so a retry asks for the same page; the page never drops
        // below 1.
        if (mPage > 1) {
            mPage--;
        }
        ToastUtils.showCenterToast(msg);
    }

    /**
     * The delete and add callbacks do nothing here; deletions reach this list through
     * TYPE_ON_OFFER_DEL instead.
     */
    @Override
    public void delOfferSuccess() {
    }

    @Override
    public void delOfferSuccess(int position) {
    }

    @Override
    public void delOfferFail(String msg) {
    }

    @Override
    public void addOfferSuccess() {
    }

    @Override
    public void addOfferFail(String msg) {
    }

    @Override
    public void addQuickOfferSuccess(String id, int position) {

    }

    @OnClick(R.id.iv_to_top)
    void onTopClick() {
        // Scrolls this list up, hides the button and broadcasts TYPE_ON_SCROLL_TOP so other
        // subscribers can react.
        mRecyclerView.smoothScrollToPosition(0);
        ivTop.setVisibility(View.GONE);
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SCROLL_TOP));
    }

    @Override
    @Subscribe
    public void onMessage(MessageEvent event) {
        // Lets BaseFragment handle the event first.
        super.onMessage(event);
        switch (event.getType()) {
            case MessageType.TYPE_ON_SEARCH_CLICKED: // search by keyword
                mKeyword = event.getMsg();
                mPage = 1;
                isSearch = true;
                loadData();
                break;
            case MessageType.TYPE_ON_SEARCH_CANCEL: // reset search
                // A cancel with no active search is ignored, which avoids a needless reload of
                // page 1.
                if (!isSearch) {
                    return;
                }
                isSearch = false;
                mKeyword = null;
                mPage = 1;
                loadData();
                break;
            case MessageType.TYPE_ON_OFFER_LOADMORE: // load next page
                mPage++;
                loadData();
                break;
            case MessageType.TYPE_ON_OFFER_DEL: // item deleted
                // Removes the row at the position carried by the event, so that index must still
                // exist in the adapter.
                mAdapter.remove(event.getPosition());
                break;
            case MessageType.TYPE_ON_OFFER_BLINK: // blink item
                mAdapter.blink(event.getPosition());
                break;
            case MessageType.TYPE_ON_OFFER_REFRESH: // item created, reload first page
                // Only a message equal to "new_create" turns on the blink-after-load path; any
                // other refresh just reloads page 1.
                isNewCreate = "new_create".equals(event.getMsg());
                blinkPosition = event.getPosition();
                mPage = 1;
                loadData();
                break;
            case MessageType.TYPE_ON_SCROLL_TOP: // scroll to top
                mRecyclerView.smoothScrollToPosition(0);
                ivTop.setVisibility(View.GONE);
                break;
            case MessageType.TYPE_ON_OFFER_EDIT: // item updated
                blinkPosition = event.getPosition();
                // The message holds the edited offer as JSON. It replaces the row in place without
                // a refetch, and the row blinks 300 ms later; the position must lie within the
                // current data, or List.set throws.
                OfferBean bean = JSON.parseObject(event.getMsg(), OfferBean.class);
                mAdapter.getData().set(blinkPosition, bean);
                mAdapter.notifyItemChanged(blinkPosition);
                new Handler().postDelayed(() -> mAdapter.blink(blinkPosition), 300);
                break;
        }
    }


}

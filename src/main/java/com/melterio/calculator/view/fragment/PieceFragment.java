/*
 * Shows a paged, searchable list of pieces and keeps it in step with EventBus messages.
 * PiecePresenter loads one page for the current page number and keyword, and getPieceListSuccess
 * or getPieceListFail replaces the list, appends to it or rolls the page back. onMessage turns
 * search, cancel, load-more, delete, blink, refresh, edit and scroll-to-top events into changes of
 * the shared page, keyword and search state, followed by a reload where needed. Every item opens
 * the same editor, and a newly created piece selects tab 0 before its row blinks.
 */
package com.melterio.calculator.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.R;
import com.melterio.calculator.adapter.PieceListAdapter;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.PiecePresenter;
import com.melterio.calculator.view.activity.task.PieceCreateActivity;
import com.melterio.calculator.view.base.BaseFragment;
import com.melterio.calculator.view.iview.IPieceView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PieceFragment extends BaseFragment implements IPieceView {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_to_top)
    ImageView ivTop;
    private PieceListAdapter mAdapter;
    private PiecePresenter mPresenter;
    private String mKeyword;
    /**
     * 1-based page to request next; load-more raises it, and a failed or empty page lowers it
     * back.
     */
    private int mPage = 1;
    private boolean isSearch = false;
    private boolean isNewCreate = false;//判断是否新增
    /**
     * Read by the delayed blink when it fires, so a newer event that changes it also moves the
     * blink.
     */
    private int blinkPosition = 0;
    /**
     * Net scroll in pixels, negated, so scrolling down makes it negative.
     */
    private int y = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragemnt_piece;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must come first because initListener attaches to the adapter that initData
        // builds.
        initData();
        initListener();
    }

    private void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPresenter = new PiecePresenter(this);
        mAdapter = new PieceListAdapter(getActivity(), new ArrayList<>());
        mAdapter.bindToRecyclerView(mRecyclerView);

        View view = View.inflate(getContext(), R.layout.layout_empty, null);
        mAdapter.setEmptyView(view);
        // Loads page 1 with no keyword as soon as the view exists.
        loadData();
    }

    private void initListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: 260 px down gives y = -260, not above -250, so the button shows; 20 px
                // back up gives -240 and hides it.
                y -= dy;
                ivTop.setVisibility(y > -250 ? View.GONE : View.VISIBLE);
            }
        });

        mAdapter.setOnItemClickListener((view, position) -> {
            // Every item opens the same editor, receiving the bean and its row position.
            Intent intent = new Intent(getActivity(), PieceCreateActivity.class);
            PieceBean item = mAdapter.getItem(position);
            intent.putExtra("pieceBean", item);
            intent.putExtra("position", position);
            startActivity(intent);
        });
    }

    private void loadData() {
        mPresenter.getPieceList(mPage, mKeyword);
    }

    @Override
    public void getPieceListSuccess(List<PieceBean> data) {
        // A null page outside a search means nothing loaded: the load-more increment is undone and
        // the list is kept. During a search the null result continues, reaching setNewData on page
        // 1.
        if (data == null && !isSearch) {
            if (mPage > 1) {
                mPage--;
            }
            return;
        }
        if (mPage == 1) {
            mAdapter.setNewData(data);
            //是否创建新文件
            if (isNewCreate){
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_TAB_SELECTED, 0));
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SCROLL_TOP));
                new Handler().postDelayed(() -> mAdapter.blink(blinkPosition), 500);
                isNewCreate = false;
            }
        } else {
            // No rows on a later page ends paging, and stepping back lets the next load-more retry
            // the same page number.
            if (data == null || data.isEmpty()) {
                mPage--;
            } else {
                mAdapter.addData(data);
            }
        }
        // After any kept result, each stored user or visitor profile with has_order 0 has it set
        // to 1 and is saved.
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
    public void getPieceListFail(String msg) {
        // Rolls back the load-more step so a retry repeats the page; page 1 is never lowered.
        if (mPage > 1) {
            mPage--;
        }
        ToastUtils.showCenterToast(msg);
    }

    /**
     * These add, format and delete callbacks are empty here; deletions arrive through
     * TYPE_ON_PIECE_DEL.
     */
    @Override
    public void addPieceSuccess() {
    }

    @Override
    public void addPieceFail(String msg) {
    }

    @Override
    public void formatPieceSuccess(List<List<String>> data) {
    }

    @Override
    public void formatPieceFail(String msg) {
    }

    @Override
    public void delPieceSuccess() {
    }

    @Override
    public void delPieceFail(String msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates to BaseFragment's view creation.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @OnClick(R.id.iv_to_top)
    void onTopClick() {
        // Scrolls up, hides the button and posts TYPE_ON_SCROLL_TOP for other subscribers.
        mRecyclerView.smoothScrollToPosition(0);
        ivTop.setVisibility(View.GONE);
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SCROLL_TOP));
    }

    @Override
    @Subscribe
    public void onMessage(MessageEvent event) {
        super.onMessage(event);
        switch (event.getType()) {
            case MessageType.TYPE_ON_SEARCH_CLICKED: // search by keyword
                mKeyword = event.getMsg();
                mPage = 1;
                isSearch = true;
                loadData();
                break;
            case MessageType.TYPE_ON_SEARCH_CANCEL: // reset search
                // Cancelling with no active search does nothing, so page 1 is not reloaded for no
                // change.
                if (!isSearch) {
                    return;
                }
                isSearch = false;
                mKeyword = null;
                mPage = 1;
                loadData();
                break;
            case MessageType.TYPE_ON_PIECE_LOADMORE: // load next page
                mPage++;
                loadData();
                break;
            case MessageType.TYPE_ON_PIECE_DEL: // item deleted
                // The position must still exist in the adapter, or removal fails.
                mAdapter.remove(event.getPosition());
                break;
            case MessageType.TYPE_ON_PIECE_BLINK: // blink item
                mAdapter.blink(event.getPosition());
                break;
            case MessageType.TYPE_ON_PIECE_REFRESH: // item created, reload first page
                // Only the message "new_create" turns on the blink after the page-1 load.
                isNewCreate = "new_create".equals(event.getMsg());
                blinkPosition = event.getPosition();
                mPage = 1;
                loadData();
                break;
            case MessageType.TYPE_ON_SCROLL_TOP: // scroll to top
                mRecyclerView.smoothScrollToPosition(0);
                ivTop.setVisibility(View.GONE);
                break;
            case MessageType.TYPE_ON_PIECE_EDIT: // item updated
                blinkPosition = event.getPosition();
                // The message carries the edited piece as JSON, which replaces the row in place
                // before a 300 ms delayed blink; an index outside the data makes List.set throw.
                PieceBean bean = JSON.parseObject(event.getMsg(), PieceBean.class);
                mAdapter.getData().set(blinkPosition, bean);
                mAdapter.notifyItemChanged(blinkPosition);
                new Handler().postDelayed(() -> mAdapter.blink(blinkPosition), 300);
                break;
        }
    }
}

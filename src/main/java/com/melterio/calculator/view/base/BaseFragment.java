package com.melterio.calculator.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melterio.calculator.dto.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base page. It inflates getLayoutId(), binds it with ButterKnife and receives MessageEvents over
 * EventBus while its view exists.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered once the view exists. Subclasses call super first and then build what
        // onMessage touches (their adapter); an event posted on the main thread cannot arrive in
        // between. It stays registered while the page is stopped, so a page behind another
        // screen still hears the reload events that screen posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    // 获取布局id
    protected abstract int getLayoutId();

    //当其他类调用EventBus.getDefault().post(new MessageEvent(type, msg))
    //这里就能接收并处理收到的消息; subclasses handle their own types and call super first.
    @Subscribe
    public void onMessage(MessageEvent messageEvent) {
    }
}

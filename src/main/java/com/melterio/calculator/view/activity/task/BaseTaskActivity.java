/*
 * Sets up a shared top-right title view for task screens. Tapping it always opens registration
 * with "isFormVisitor" set to true. The text is set to 未注册 in red and shown only while no stored
 * user or user info exists; otherwise the view is hidden.
 */
package com.melterio.calculator.view.activity.task;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.view.activity.RegisterActivity;
import com.melterio.calculator.view.base.BaseActivity;

public abstract class BaseTaskActivity extends BaseActivity {

    /**
     * 初始化右上角
     *
     * @param tv 右侧标题
     */
    protected void initRightTitle(TextView tv) {
        // A null view makes the call a no-op, so screens without this title can still call it.
        if (tv == null) return;
        // The listener is attached before the login check, so it exists in both states, though it
        // only matters while the view is visible.
        tv.setOnClickListener(v -> {
            Intent intent = new Intent(BaseTaskActivity.this, RegisterActivity.class);
            intent.putExtra("isFormVisitor", true);
            startActivity(intent);
        });
        LoginBean bean = ConfigStorage.getInstance().getUserBean();
        // Either a missing bean or a bean without user info counts as logged out.
        if (bean == null || bean.getUserinfo() == null) {  //未登录
            tv.setText("未注册");
            tv.setTextColor(getResources().getColor(R.color.color_E22918));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }
}

/*
 * Full-screen photo viewer. start packs the image URL into the "url" extra, initData reads it back
 * and Glide loads it into the PhotoView, and the back button closes the screen.
 */
package com.melterio.calculator.view.activity;

import android.app.Activity;
import android.content.Intent;

import butterknife.BindView;
import butterknife.OnClick;

import com.melterio.calculator.R;
import com.melterio.calculator.view.base.BaseActivity;
import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity {

    @BindView(R.id.photoview)
    PhotoView mPhotoView;

    /**
     * Keeps the extra key in step with what initData reads.
     */
    public static void start(Activity activity, String photoUrl) {
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        intent.putExtra("url", photoUrl);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photoview;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        String photoUrl = getIntent().getStringExtra("url");
        // Glide.with(this) ties the load to this activity's lifecycle, so the request stops when
        // the activity is destroyed.
        Glide.with(this).load(photoUrl).into(mPhotoView);
    }

    @OnClick({R.id.iv_back})
    void onBack() {
        finish();
    }
}

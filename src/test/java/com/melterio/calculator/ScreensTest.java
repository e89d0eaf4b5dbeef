/*
 * Opens every activity declared in the app's manifest with one shared set of intent extras and
 * checks that each either finishes or puts a view under its content root, then builds six dialogs
 * over a user-centre screen and checks that each one shows. Both tests call loginNewUser first.
 * The picture helper writes the PNG passed as the image_uri extra. assertShowing runs the main
 * looper's queued work before it reads the most recent dialog.
 */
package com.melterio.calculator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.melterio.calculator.dto.BaseChooseBean;
import com.melterio.calculator.dto.ChooseFormulaBean;
import com.melterio.calculator.view.activity.UserCenterActivity;
import com.melterio.calculator.view.widgets.dialog.AutoDismissDialog;
import com.melterio.calculator.view.widgets.dialog.BottomDialog;
import com.melterio.calculator.view.widgets.dialog.ChooseFormulaDialog;
import com.melterio.calculator.view.widgets.dialog.NoticeDialog;
import com.melterio.calculator.view.widgets.dialog.ShareAdDialog;
import com.melterio.calculator.view.widgets.dialog.UploadImgDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every activity of the manifest and each dialog class that no job test opens shows (no
 * missing resource, no bad cast).
 */
public class ScreensTest extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void everyActivityOfTheManifestOpens() throws Exception {
        loginNewUser();
        Application app = RuntimeEnvironment.getApplication();
        String host = server.getBaseUrl();
        // Without the GET_ACTIVITIES flag, PackageInfo.activities stays null, and the loop would
        // fail before it checks any screen.
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Fails if the manifest lists fewer than 24 activities, so a short or empty list cannot
        // let the loop pass after checking only a few screens.
        assertTrue(activities.length >= 24);
        for (ActivityInfo info : activities) {
            // The cast is unchecked, so a manifest entry that is not an Activity subclass only
            // fails inside buildActivity. A name with no class throws ClassNotFoundException here.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            // the plainest extras the screen's callers pass
            Intent intent = new Intent(app, cls)
                    .putExtra("title", "使用说明").putExtra("url", host + "/page/instructions.html")
                    .putExtra("type", 2).putExtra("data", "[[\"商品\",\"12.5\"]]").putExtra("column", 2)
                    .putExtra("imageUrl", host + "/uploads/none.png").putExtra("mPageType", 0)
                    .putExtra("image_uri", Uri.fromFile(picture(app)));
            // setup() moves the screen through create, start, post-create and resume, and makes it
            // visible, so its views exist before the checks.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = screen.get();
            // Ten rounds advance the looper clock by 100 ms each and real time by 30 ms each,
            // about 1 s and 300 ms in total. This gives replies from other threads a chance to
            // post back before the screen is checked.
            for (int i = 0; i < 10; i++) {
                // server replies on screen
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // idleFor only runs main-looper tasks, so the real sleep is what lets work on
                // other threads finish and post its result.
                Thread.sleep(30);
            }
            // a screen is drawn, except WeChat's callback screens, which close without a WeChat call
            assertTrue(info.name, activity.isFinishing() || ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
            // closed again, which also stops the screens' timers
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void dialogsNoJobOpensShow() {
        loginNewUser();
        Activity host = start(UserCenterActivity.class);

        // The check below expects the dialog closed after 2 s of looper time. Raising the value
        // passed to setDuration past that point would make the check fail.
        new AutoDismissDialog.Builder(host).setDesc("已保存").setDuration(1.5).show();
        assertShowing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        BottomDialog bottom = new BottomDialog(host);
        // The item listener only dismisses the dialog; the test checks that the dialog shows, not
        // what a row does.
        bottom.initDialog(null, null, new String[]{"拍照", "从相册选择"}, (view, position, id) -> bottom.dismissDialog());
        bottom.showDialog();
        assertShowing();

        List<BaseChooseBean> formulas = new ArrayList<>();
        ChooseFormulaBean formula = new ChooseFormulaBean();
        formula.setName("默认公式");
        formula.setText("原价*汇率");
        formulas.add(formula);
        // The list is typed as the base bean, so the dialog receives a ChooseFormulaBean through
        // its parent type.
        new ChooseFormulaDialog.Builder(host).setTitle("请选择公式").setData(formulas).show();
        assertShowing();

        new NoticeDialog.Builder(host).setDesc("商品名称").setOnClickListener((dialog, isConfirm) -> dialog.dismiss()).show();
        assertShowing();

        new ShareAdDialog.Builder(host).setOnShareClickListener(() -> {
        }).show();
        assertShowing();

        UploadImgDialog upload = new UploadImgDialog(host);
        upload.setNotice("上传失败");
        upload.show();
        assertShowing();
    }

    /**
     * Running the queue first lets any show() work that was posted take effect. getLatestDialog
     * returns null when no dialog has been created yet, hence the null check.
     */
    private static void assertShowing() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    /** A small picture, as the album hands it to the editor. */
    private static File picture(Application app) throws Exception {
        // The same cache file is overwritten on each call. The 40×30 bitmap is written as PNG, so
        // the quality argument of 100 does not change the output.
        File file = new File(app.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

/*
 * Registers the app's long-press launcher shortcuts. It clears the current dynamic shortcuts,
 * builds an explicit ACTION_VIEW intent for each target screen, and wraps each intent in a
 * ShortcutInfo with an id, label and icon. It then publishes the quick-mode entry and then the
 * piece entry in one setDynamicShortcuts call.
 */
package com.melterio.calculator.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.melterio.calculator.R;
import com.melterio.calculator.view.activity.task.OfferCreateActivity;
import com.melterio.calculator.view.activity.task.OfferQuickActivity;
import com.melterio.calculator.view.activity.task.PieceCreateActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面长按图标快捷方式
 *
 */
public class ShortcutManagerUtils {

    /**
     * 设置快捷方式
     */
    public static void setShortcuts(Context context) {
        List<ShortcutInfo> list = new ArrayList<>();
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // Starting from an empty dynamic set keeps repeated calls, for example on every app start,
        // from piling up or keeping stale entries.
        shortcutManager.removeAllDynamicShortcuts();
        /**
         * 定义意图 进入那个Activity
         */
        Intent pieceIntent = new Intent(context, PieceCreateActivity.class);
        // A shortcut's intent must carry an action, or the builder rejects it, so each intent gets
        // ACTION_VIEW even though it names its activity explicitly.
        pieceIntent.setAction(Intent.ACTION_VIEW);
        Intent offerIntent = new Intent(context, OfferCreateActivity.class);
        offerIntent.setAction(Intent.ACTION_VIEW);
        Intent offerQuickIntent = new Intent(context, OfferQuickActivity.class);
        offerQuickIntent.setAction(Intent.ACTION_VIEW);

        /**
         * 构建 ShortcutInfo 对象，参数为 id ,图标 ，名字 ，意图
         */
        ShortcutInfo pieceInfo = new ShortcutInfo.Builder(context, "piece_create")
                .setShortLabel("件套手动计算")
                .setIcon(Icon.createWithResource(context, R.mipmap.ic_short_piece))
                .setIntent(pieceIntent)
                .build();

        // 构建后不加入列表
        ShortcutInfo offerInfo = new ShortcutInfo.Builder(context, "offer_create")
                .setShortLabel("报盘手动计算")
                .setIcon(Icon.createWithResource(context, R.mipmap.ic_short_offer))
                .setIntent(offerIntent)
                .build();

        // The id must be unique among published shortcuts, since a duplicate id in the list makes
        // setDynamicShortcuts throw.
        ShortcutInfo offerQuickInfo = new ShortcutInfo.Builder(context, "offer_quick_create")
                .setShortLabel("快算模式")
                .setIcon(Icon.createWithResource(context, R.mipmap.ic_short_offer))
                .setIntent(offerQuickIntent)
                .build();

        // The list order here is the order handed to the launcher, quick mode first and then the
        // piece screen.
        list.add(offerQuickInfo);
        list.add(pieceInfo);
        // Replaces all dynamic shortcuts with the list; the call throws if the list exceeds the
        // per-activity maximum, which two entries stay under.
        shortcutManager.setDynamicShortcuts(list);
    }

}

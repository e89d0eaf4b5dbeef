/*
 * Shows a centered dialog sized to the full screen, with two buttons that report a numeric choice
 * to one listener: tv_replace reports 0 and tv_add reports 1. Each report passes the dialog
 * itself. Neither click dismisses it, so the listener must call dismiss.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melterio.calculator.R;
import com.melterio.calculator.utils.DensityUtils;

public class QuickChooseName2Dialog {

    public static final class Builder {
        private final Dialog dialog;
        private Context mContext;
        private OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_quick_choose_name2, null);
            dialog = new Dialog(mContext, R.style.MyDialog);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = DensityUtils.getScreenWidth(mContext);
            lp.height = DensityUtils.getScreenHeight(mContext);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            // The listener is read when the button is clicked, so it can be set after show. With
            // none set, the click does nothing.
            view.findViewById(R.id.tv_replace).setOnClickListener(v ->{
                if(mListener != null){
                    mListener.onClick(dialog, 0);
                }
            });
            view.findViewById(R.id.tv_add).setOnClickListener(v ->{
                if(mListener != null){
                    mListener.onClick(dialog, 1);
                }
            });

        }

        public Builder setOnSaveClickListener(OnClickListener listener) {
            mListener = listener;
            return this;
        }


        public Builder show() {
            dialog.show();
            return this;
        }


    }

    /**
     * type is 0 from tv_replace or 1 from tv_add; the builder sends no other value.
     */
    public interface OnClickListener {
        void onClick(Dialog dialog, int type);
    }
}

/*
 * Shows a full-screen choice dialog: a title, an optional description and confirm button, and a
 * list of BaseChooseBean items rendered by CommonChooseAdapter. Each item's edit, tap and delete
 * actions are forwarded as positions. The Builder creates the views, sizes the window and wires
 * every click in its constructor. Handlers read mListener and mEditListener only when a click
 * happens, so both may be set before or after show. Taps and deletions go to OnClickListener, and
 * edits go to the separate OnEditListener. Taps on the root view dismiss the dialog; otherwise
 * closing is left to the listeners, which receive the dialog.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.R;
import com.melterio.calculator.adapter.CommonChooseAdapter;
import com.melterio.calculator.dto.BaseChooseBean;
import com.melterio.calculator.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通的选择的Dialog
 */
public class CommonChooseDialog {

    public static final class Builder {
        private Context mContext;
        private CommonChooseAdapter mAdapter;
        private RecyclerView mRecyclerView;

        private TextView mTvTitle;
        private TextView mTvDesc;
        private TextView mTvConfirm;

        private final Dialog dialog;
        private CommonChooseDialog.OnClickListener mListener;
        /**
         * Separate from mListener; while it is null, edit actions on items are dropped.
         */
        private CommonChooseDialog.OnEditListener mEditListener;

        /**
         * Starts empty so the adapter has a list at construction; setData later replaces both this
         * reference and the adapter's contents.
         */
        private List<BaseChooseBean> mList = new ArrayList<>();

        public Builder(Context context) {
            this.mContext = context;
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_choose, null);

            mTvTitle = layout.findViewById(R.id.tv_title);
            mTvDesc = layout.findViewById(R.id.tv_desc);
            mTvConfirm = layout.findViewById(R.id.tv_confirm);
            mRecyclerView = layout.findViewById(R.id.recyclerView);

            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(layout);
            // Tapping the root layout closes the dialog without notifying either listener.
            layout.findViewById(R.id.ll_root).setOnClickListener(view -> {
                if (dialog != null) dialog.dismiss();
            });
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            // The window is stretched to the screen width and height from DensityUtils rather than
            // wrapping its content.
            lp.width = DensityUtils.getScreenWidth(context);
            lp.height = DensityUtils.getScreenHeight(context);
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);

            mTvConfirm.setOnClickListener((v) -> {
                if (mListener != null) {
                    mListener.onConfirm(dialog);
                }
            });

            mAdapter = new CommonChooseAdapter(mContext, mList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnClickListener(new CommonChooseAdapter.ItemClick() {
                // Edit actions go only to mEditListener, so a caller that sets just the click
                // listener gets no edit events.
                @Override
                public void onItemEdit(int position) {
                    if (mEditListener != null) {
                        mEditListener.onEditClick(dialog, position);
                    }
                }

                @Override
                public void onItemClick(int position) {
                    if (mListener != null) {
                        mListener.onItemClick(dialog, position);
                    }
                }

                @Override
                public void onItemDel(int position) {
                    if (mListener != null) {
                        mListener.onItemDelClick(dialog, position);
                    }
                }


            });
        }

        public CommonChooseDialog.Builder setTitle(String title) {
            mTvTitle.setText(title);
            return this;
        }

        /**
         * Shows the confirm button, which otherwise keeps the visibility given in the layout;
         * setDesc does the same for the description.
         */
        public CommonChooseDialog.Builder setButton(String details) {
            mTvConfirm.setText(details);
            mTvConfirm.setVisibility(View.VISIBLE);
            return this;
        }

        public CommonChooseDialog.Builder setDesc(String details) {
            mTvDesc.setText(details);
            mTvDesc.setVisibility(View.VISIBLE);
            return this;
        }


        /**
         * The builder keeps the caller's list itself rather than a copy, and the adapter receives
         * the same list through setNewData.
         */
        public CommonChooseDialog.Builder setData(List<BaseChooseBean> list) {
            mList = list;
            mAdapter.setNewData(list);
            return this;
        }

        /**
         * Set the listener for the confirm button and for item clicks and deletions.
         */
        public CommonChooseDialog.Builder setOnConfirmClickListener(CommonChooseDialog.OnClickListener listener) {
            this.mListener = listener;
            return this;
        }

        /**
         * Edits are the only events routed here; taps, deletions and the confirm button stay with
         * setOnConfirmClickListener.
         */
        public CommonChooseDialog.Builder setOnEditClickListener(CommonChooseDialog.OnEditListener listener) {
            this.mEditListener = listener;
            return this;
        }

        public CommonChooseDialog.Builder show() {
            dialog.show();
            return this;
        }

        /**
         * Returns the builder unchanged, for chaining without showing the dialog.
         */
        public CommonChooseDialog.Builder get() {
            return this;
        }
    }

    /**
     * Listener for the confirm button and for item click and delete events.
     */
    public interface OnClickListener {
        void onConfirm(Dialog dialog);

        void onItemClick(Dialog dialog, int position);

        void onItemDelClick(Dialog dialog, int position);
    }

    /**
     * Receives the dialog and the adapter position of the item whose edit action was used.
     */
    public interface OnEditListener {
        void onEditClick(Dialog dialog, int position);
    }
}

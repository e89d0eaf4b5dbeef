/*
 * Centered prompt with a title, an optional description and one text field that rejects spaces.
 * Its confirm button hands the dialog and the current text to a listener. Cancel dismisses the
 * prompt, while confirm leaves dismissal to the listener, so a listener can reject the input and
 * keep the prompt open. Optional autocomplete shows a fixed list of names as a drop-down when the
 * empty field is touched.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.utils.DensityUtils;
import com.melterio.calculator.utils.InputFilterUtils;
import com.melterio.calculator.view.widgets.autoText.AutoEditTextAdapter;
import com.melterio.calculator.view.widgets.autoText.InstantAutoComplete;

import java.util.List;

public class SaveNameDialog {

    public interface OnSaveClickListener{
        void onSaveClick(Dialog dialog, String content);
    }

    public static final class Builder {
        private final Dialog dialog;
        private Context mContext;

        private TextView mTvDesc;
        private TextView mTvTitle;
        private TextView mTvConfirm;
        private TextView mTvCancel;
        private InstantAutoComplete mEtContent;
        private OnSaveClickListener mListener;
        /**
         * Names for the drop-down, set only by setAutoCompleteData and read by showHotKeywords.
         */
        List<String> mNames;

        public Builder(Context context) {
            mContext = context;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_save_name, null);
            mTvDesc = view.findViewById(R.id.tv_desc);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvConfirm = view.findViewById(R.id.tv_confirm);
            mTvCancel = view.findViewById(R.id.tv_cancel);
            mEtContent = view.findViewById(R.id.et_content);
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

            mTvCancel.setOnClickListener(v -> dialog.dismiss());
            // The text is passed as typed; empty text is not filtered out here.
            mTvConfirm.setOnClickListener(v -> {
                if (mListener != null){
                    mListener.onSaveClick(dialog, mEtContent.getText().toString());
                }
            });
            // All input to the field passes this filter. setEditLength replaces the whole array,
            // so it repeats the no-space filter alongside the length cap.
            mEtContent.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter()});
        }

        public Builder setTitle(String title){
            mTvTitle.setText(title);
            return this;
        }

        public Builder setEditLength(int length) {
            mEtContent.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter(), new InputFilter.LengthFilter(length)});
            return this;
        }

        public Builder setContent(String content){
            if(!TextUtils.isEmpty(content)){
                mEtContent.setText(content);
                // The caret goes to the end of the given string. If a length filter set earlier
                // cut the text, that index is past its end and setSelection throws; the catch only
                // logs it and leaves the text in place.
                try {
                    mEtContent.setSelection(content.length());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return this;
        }

        public Builder setDesc(String desc){
            mTvDesc.setText(desc);
            // An empty or null description hides the line.
            if(TextUtils.isEmpty(desc)){
                mTvDesc.setVisibility(View.GONE);
            }
            return this;
        }

        public Builder setOnSaveClickListener(OnSaveClickListener listener){
            mListener = listener;
            return this;
        }

        public Builder setAutoCompleteData(List<String> names) {
            // A null or empty list changes nothing and installs no touch handler.
            if (names == null || names.size() == 0) {
                return this;
            }
            this.mNames = names;
            // The drop-down height is 30dp per name, capped at five names: three names give 90dp,
            // and seven give 150dp.
            int heightDp = names.size() == 1 ? 30 : names.size() == 2 ? 60 : names.size() == 3 ? 90 : names.size() == 4 ? 120 : 150;
            // A threshold of 0 lets the drop-down show with no typed text.
            mEtContent.setThreshold(0);
            mEtContent.setDropDownHeight(DensityUtils.dipToPixels(heightDp));
            mEtContent.setOnTouchListener((v, event) -> {

                if (TextUtils.isEmpty(mEtContent.getText().toString())) {
                    showHotKeywords(mEtContent);
                }
                // Returning false lets the field handle the touch as usual, so focus and cursor
                // still work.
                return false;
            });
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }


        private void showHotKeywords(AutoCompleteTextView editText) {
            // Does nothing when the drop-down is already open. Otherwise a new adapter over mNames
            // is set each time before the drop-down is shown.
            if (editText.isPopupShowing()) {
                return;
            }
            AutoEditTextAdapter adapter = new AutoEditTextAdapter(mNames, mContext);
            editText.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            editText.showDropDown();
        }
    }
}

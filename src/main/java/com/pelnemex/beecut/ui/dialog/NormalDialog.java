/*
 * Shows a modal message with a confirm button and an optional cancel button, positioned above
 * screen center. Each constructor stores its inputs in fields and then calls initWindow and
 * initView. initView reads mHaveCancelBtn and mContent to hide the cancel button and fill in the
 * message, so those fields must be set first. Both buttons notify the optional listener and then
 * dismiss the dialog.
 */
package com.pelnemex.beecut.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.util.DisplayUtil;

public class NormalDialog extends Dialog {
    private Activity mActivity;
    private String mContent;
    private OnDialogClickListener mOnDialogClickListener;

    private TextView mTextViewContent;
    private TextView mTextViewCancel;
    private TextView mTextViewConfirm;
    /**
     * Defaults to true. The constructor that takes button labels never assigns it, so that form
     * always shows the cancel button.
     */
    boolean mHaveCancelBtn=true;


    /**
     * cancelable only sets cancelability; the cancel button is always shown with this
     * constructor.
     */
    public NormalDialog(Activity activity, String strContent, boolean cancelable, OnDialogClickListener onDialogClickListener) {
        super(activity, R.style.NormalDialogStyle);
        mHaveCancelBtn=true;
        setContentView(R.layout.layout_dialog_normal);
        setCancelable(cancelable);
        this.mActivity = activity;
        this.mContent = strContent;
        this.mOnDialogClickListener = onDialogClickListener;
        initWindow();
        initView();

    }
    public NormalDialog(Activity activity, String strContent, boolean cancelable, boolean btnCancel, OnDialogClickListener onDialogClickListener) {
        super(activity, R.style.NormalDialogStyle);
        // Assigned before initView because initView hides the cancel button when this is false;
        // set afterwards, it would have no effect.
        mHaveCancelBtn=btnCancel;
        setContentView(R.layout.layout_dialog_normal);
        setCancelable(cancelable);
        this.mActivity = activity;
        this.mContent = strContent;
        this.mOnDialogClickListener = onDialogClickListener;
        initWindow();
        initView();

    }


    public NormalDialog(Activity activity, String strContent, String strConform, String strCancel, boolean cancelable, OnDialogClickListener onDialogClickListener) {
        super(activity, R.style.NormalDialogStyle);
        setContentView(R.layout.layout_dialog_normal);
        setCancelable(cancelable);
        this.mActivity = activity;
        this.mContent = strContent;
        this.mOnDialogClickListener = onDialogClickListener;
        initWindow();
        initView();
        // Runs after initView because the TextViews are only looked up there. A null or empty
        // label keeps whatever text the layout supplies.
        if (!TextUtils.isEmpty(strConform)) {
            mTextViewConfirm.setText(strConform);
        }
        if (!TextUtils.isEmpty(strCancel)) {
            mTextViewCancel.setText(strCancel);
        }

    }

    private void initWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // A negative y with CENTER gravity lifts the window above the center line by the amount
        // DisplayUtil.dip2px returns for -66.
        lp.y = DisplayUtil.dip2px(mActivity, -66);
        dialogWindow.setAttributes(lp);
    }


    private void initView() {
        mTextViewContent = findViewById(R.id.tv_content);
        mTextViewCancel = findViewById(R.id.tv_cancel);
        mTextViewConfirm = findViewById(R.id.tv_confirm);
        if(!mHaveCancelBtn){
            // GONE, unlike INVISIBLE, removes the button from layout, so only the confirm button
            // remains.
            mTextViewCancel.setVisibility(View.GONE);
        }


        mTextViewContent.setText(mContent);
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnDialogClickListener) {
                    mOnDialogClickListener.onCancelClick();
                }
                // Dismissal happens whether or not a listener exists, so the callbacks cannot keep
                // the dialog open.
                dismiss();
            }
        });
        mTextViewConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnDialogClickListener) {
                    mOnDialogClickListener.onConformClick();
                }
                dismiss();
            }
        });
    }

    public interface OnDialogClickListener {

        void onConformClick();

        void onCancelClick();
    }


}

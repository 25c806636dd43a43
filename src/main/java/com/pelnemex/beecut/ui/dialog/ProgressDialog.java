package com.pelnemex.beecut.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.util.DisplayUtil;

/**
 * Waiting dialog with a spinning progress bar and no buttons. It can't be cancelled by the user,
 * so the caller dismisses it.
 */
public class ProgressDialog extends Dialog {
    private Context mContext;

    public ProgressDialog(Context context) {
        super(context, R.style.NormalDialogStyle);
        this.mContext = context;
        setCancelable(false);
        // No layout is needed for a single view, so the content is built here.
        initView();
        initWindow();
    }

    private void initWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        int padding = DisplayUtil.dip2px(mContext, 20f);
        FrameLayout contentView = new FrameLayout(mContext);
        contentView.setPadding(padding, padding, padding, padding);
        // Indeterminate by default: the bar spins until the dialog is dismissed.
        ProgressBar progressBar = new ProgressBar(mContext);
        contentView.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(contentView);
    }
}

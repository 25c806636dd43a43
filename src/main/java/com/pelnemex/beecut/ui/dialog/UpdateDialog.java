/*
 * Shows a non-cancelable update prompt with a title, an HTML change log in a WebView, and two
 * buttons. Callers must set the data and listeners through the setters before the first show,
 * because onCreate reads those fields once when it builds the views. The dialog never dismisses
 * itself, and back presses and outside taps are disabled, so the supplied listeners have to close
 * it.
 */
package com.pelnemex.beecut.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnemex.beecut.R;

public class UpdateDialog extends AlertDialog {
    private String mChangMsg, mTitle;
    private View.OnClickListener mSureListener;
    private View.OnClickListener mCancelListener;
    private TextView tvTitle, tvUpdate, tvCancel;
    private WebView webView;
    private Activity mActivity;

    public UpdateDialog(Activity context) {
        super(context);
        mActivity = context;

    }

    /**
     * Only stores the values; anything set after the dialog has been created does not reach the
     * views.
     */
    public void setData(String title, String changeLog) {
        mTitle = title;
        mChangMsg = changeLog;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        mCancelListener = cancelListener;
    }

    public void setOkListener(View.OnClickListener sureListener) {
        mSureListener = sureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        tvTitle = findViewById(R.id.tv_title);
        tvTitle.requestFocus();

        tvUpdate = findViewById(R.id.tv_yes);
        tvCancel = findViewById(R.id.tv_no);

        webView = findViewById(R.id.wv_update_log);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        setButtonListeners();
        setCanceledOnTouchOutside(false);
        setCancelable(false);


        // A null change log leaves the WebView blank. The MIME type and the default encoding set
        // above both declare the text as UTF-8.
        if (null != mChangMsg) {
            webView.loadData(mChangMsg, "text/html; charset=UTF-8", null);
        }
        tvTitle.setText(mTitle);

        initWindowSize();

    }

    private void initWindowSize() {
        // Skipped when there is no activity or it is finishing, which leaves the default window
        // size.
        if (mActivity != null && !mActivity.isFinishing()) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams mParams = getWindow().getAttributes();

            // Sizes the window from the display: a 1080 by 1920 display gives a window 972 wide
            // and 960 high.
            mParams.height = (int) (display.getHeight() * 0.5d);
            mParams.width = (int) (display.getWidth() * 0.9d);
            getWindow().setAttributes(mParams);

            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }

    private void setButtonListeners() {

        // A listener left unset passes null here, so that button does nothing when tapped.
        tvCancel.setOnClickListener(mCancelListener);
        tvUpdate.setOnClickListener(mSureListener);

    }


}

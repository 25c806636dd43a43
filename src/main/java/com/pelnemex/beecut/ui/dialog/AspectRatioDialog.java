/*
 * Shows a modal picker of five aspect-ratio rows plus cancel and confirm buttons, positioned above
 * screen center. The constructor inflates the layout, adjusts the window and wires every view. A
 * shared row listener keeps exactly one row highlighted and records its Constant.AspectRatioType
 * code in mSelect. The confirm button hands that code to the caller's listener, cancel reports
 * through the same listener, and both buttons dismiss the dialog even when no listener was given.
 */
package com.pelnemex.beecut.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.util.Constant;
import com.pelnemex.beecut.util.DisplayUtil;

public class AspectRatioDialog extends Dialog {
    private Activity mActivity;
    /**
     * Holds the Constant.AspectRatioType code of the selected row, not its position. It starts as
     * the 16:9 code set in initView, so confirming without touching a row reports 16:9.
     */
    int mSelect;
    private OnDialogClickListener mOnDialogClickListener;

    private TextView mTextViewCancel;
    private TextView mTextViewConfirm;

    private RelativeLayout rl_nine_sixteen;
    private RelativeLayout rl_sixteen_nine;
    private RelativeLayout rl_four_three;
    private RelativeLayout rl_three_four;
    private RelativeLayout rl_one_one;


    public AspectRatioDialog(Activity activity, boolean cancelable, OnDialogClickListener mOnDialogClickListener) {
        super(activity, R.style.NormalDialogStyle);
        setContentView(R.layout.layout_dialog_aspect_ratio);
        setCancelable(cancelable);
        this.mActivity = activity;
        this.mOnDialogClickListener = mOnDialogClickListener;
        // Both helpers need the content view already set, and initView's buttons read the listener
        // field, so these calls must stay after the assignments above.
        initWindow();
        initView();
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
        mTextViewCancel = findViewById(R.id.tv_cancel);
        mTextViewConfirm = findViewById(R.id.tv_confirm);
        rl_nine_sixteen = findViewById(R.id.rl_nine_sixteen);
        rl_sixteen_nine = findViewById(R.id.rl_sixteen_nine);
        rl_four_three = findViewById(R.id.rl_four_three);
        rl_three_four = findViewById(R.id.rl_three_four);
        rl_one_one = findViewById(R.id.rl_one_one);

        rl_nine_sixteen.setOnClickListener(layoutClick);
        rl_sixteen_nine.setOnClickListener(layoutClick);
        rl_four_three.setOnClickListener(layoutClick);
        rl_three_four.setOnClickListener(layoutClick);
        rl_one_one.setOnClickListener(layoutClick);

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnDialogClickListener) {
                    mOnDialogClickListener.onCancelClick();
                }
                dismiss();
            }
        });
        mTextViewConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnDialogClickListener) {
                    mOnDialogClickListener.onConformClick(mSelect);
                }
                dismiss();
            }
        });

        // Marks the default row and sets the matching code together, so the highlight and mSelect
        // agree before any click.
        rl_sixteen_nine.setSelected(true); mSelect=Constant.AspectRatioType.SIXTEEN_AND_NINE;

    }
    /**
     * As a field initializer this is assigned before the constructor body runs, so it is already
     * non-null when initView attaches it during construction.
     */
    View.OnClickListener layoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //先重置
            rl_nine_sixteen.setSelected(false);
            rl_sixteen_nine.setSelected(false);
            rl_four_three.setSelected(false);
            rl_three_four.setSelected(false);
            rl_one_one.setSelected(false);
            v.setSelected(true);//选中该项

            // An id outside these five cases leaves mSelect unchanged even though the highlight
            // has already moved. A row added to the layout needs its own case here, or the shown
            // selection and the reported code drift apart.
            switch (v.getId()) {
                case R.id.rl_nine_sixteen:
                    mSelect=Constant.AspectRatioType.NINE_AND_SIXTEEN;
                    break;
                case R.id.rl_sixteen_nine:
                    mSelect=Constant.AspectRatioType.SIXTEEN_AND_NINE;
                    break;
                case R.id.rl_four_three:
                    mSelect=Constant.AspectRatioType.FOUR_AND_THREE;
                    break;
                case R.id.rl_three_four:
                    mSelect=Constant.AspectRatioType.THREE_AND_FOUR;
                    break;
                case R.id.rl_one_one:
                    mSelect=Constant.AspectRatioType.ONE_AND_ONE;
                    break;
            }

        }
    };

    public interface OnDialogClickListener {

        /**
         * index receives the Constant.AspectRatioType code held in mSelect, not the row's
         * position.
         */
        void onConformClick(int index);

        void onCancelClick();

    }


}

/*
 * Builds a horizontal bar of two text buttons in code and passes their clicks to one
 * OnBottomBarClick set by the caller. Every constructor leads to init, which adds the children in
 * order and attaches both click handlers. createButton gives the two buttons the same size and
 * padding; only their text and colour differ. The listener is read when a click happens, so
 * setting or replacing it after construction takes effect on the next click.
 */
package com.pelnemex.beecut.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.util.DisplayUtil;

/**
 * 编辑面板底部的取消/确定栏
 */
public class EditBottomBar extends LinearLayout {

    private static final String TAG = "EditBottomBar";

    private Context mContext;
    private TextView mTextViewCancel;
    private TextView mTextViewConfirm;
    private OnBottomBarClick mOnBottomBarClick;

    public EditBottomBar(Context context) {
        this(context, null);
    }

    public EditBottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * The children are built here, since the bar has no layout of its own: cancel at the left,
     * confirm at the right, with the free space between them.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mTextViewCancel = createButton(android.R.string.cancel, R.color.textColor);
        addView(mTextViewCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // This zero-size child has weight 1, so it takes all the space left over and pushes
        // confirm to the right end. Without it, both buttons would sit side by side at the left.
        addView(new View(mContext), new LayoutParams(0, 0, 1));

        mTextViewConfirm = createButton(android.R.string.ok, R.color.colorAccent);
        addView(mTextViewConfirm, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Clicks before a listener is set are ignored.
        mTextViewCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnBottomBarClick) {
                    mOnBottomBarClick.onCancel();
                }
            }
        });
        mTextViewConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnBottomBarClick) {
                    mOnBottomBarClick.onConfirm();
                }
            }
        });
    }

    /**
     * Both arguments are resource ids. The padding of 16 dp at the sides and 12 dp above and below
     * widens the touch area around the text; at density 3 that is 48 px and 36 px. The text size
     * is in sp, so it follows the user's font scale.
     */
    private TextView createButton(int textId, int colorId) {
        TextView textView = new TextView(mContext);
        textView.setText(textId);
        textView.setTextColor(getResources().getColor(colorId));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        int horizontal = DisplayUtil.dip2px(mContext, 16f);
        int vertical = DisplayUtil.dip2px(mContext, 12f);
        textView.setPadding(horizontal, vertical, horizontal, vertical);
        return textView;
    }

    /**
     * Passing null clears the listener, after which clicks do nothing.
     */
    public void setOnBottomBarClick(OnBottomBarClick onBottomBarClick) {
        mOnBottomBarClick = onBottomBarClick;
    }

    public interface OnBottomBarClick {

        void onCancel();

        void onConfirm();
    }
}

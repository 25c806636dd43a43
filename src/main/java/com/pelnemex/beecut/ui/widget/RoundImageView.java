/*
 * Clips an ImageView's drawing to a rounded rectangle whose corner radius comes from the radius
 * attribute, defaulting to 5 dp. onDraw builds the clip path from the size captured in onLayout,
 * then runs the normal image drawing inside it.
 */
package com.pelnemex.beecut.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.util.DisplayUtil;

public class RoundImageView extends ImageView {

    private static final String TAG = "RoundImageView";

    /**
     * Cached on each layout and read by onDraw; while both are still zero, no clip is applied.
     */
    private float height;
    private float width;
    private int radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        radius = ta.getDimensionPixelSize(R.styleable.RoundImageView_radius, DisplayUtil.dip2px(context, 5f));
        ta.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping is skipped unless both sides exceed the radius, e.g. a view 8 px tall with a 10
        // px radius draws unclipped.
        if ((width > radius) && (height > radius)) {
            // Each corner is a quadratic curve whose control point is the corner itself,
            // approximating a quarter circle; the path is rebuilt on every draw.
            Path path = new Path();
            path.moveTo(radius, 0);
            path.lineTo(width - radius, 0);
            path.quadTo(width, 0, width, radius);
            path.lineTo(width, height - radius);
            path.quadTo(width, height, width - radius, height);
            path.lineTo(radius, height);
            path.quadTo(0, height, 0, height - radius);
            path.lineTo(0, radius);
            path.quadTo(0, 0, radius, 0);

            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }
}

/*
 * Draws a horizontal strip of six preview frames with a draggable thumb over it, and maps the
 * thumb's x position to a timestamp in milliseconds within the duration set by setDuration. Layout
 * positions are computed once, on the first onLayout. After that, each move only shifts the x
 * values of the thumb, the time bubble and the bubble text, all derived from mThumIndicateX. A
 * drag starts only when a press lands on the thumb; each move clamps the position, converts it to
 * a timestamp rounded to 100 ms, redraws and reports it to the listener. setPreviewBitmaps and
 * setDuration post their work to a main-looper handler, so the state that onDraw reads changes on
 * the main thread.
 */
package com.pelnemex.beecut.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.util.DisplayUtil;
import com.pelnemex.beecut.util.Util;
import com.pelnemex.common.bitmap.BitmapUtil;

/**
 * 实时预览帧的SeekBar
 */

public class PartitionSeekBar extends View {

    private static final String TAG = "PartitionSeekBar";

    /**
     * Raw pixel sizes, not dp, used by onMeasure when a dimension is wrap_content (AT_MOST).
     */
    private static final int DEFAULT_WIDTH = 360;
    private static final int DEFAULT_HEIGHT = 100;
    /**
     * Anchor for the right-aligned timestamp text: the right edge of the strip, on the same
     * baseline as the bubble text.
     */
    private int mDurationX;
    private int mDurationY;

    //预览帧数目
    private static final int mPreviewNum = 6;

    /**
     * Left edge of the strip in view pixels; it equals the left padding, and every conversion
     * between x and time is offset by it.
     */
    private int mPartitionSeekBarX;

    private Context mContext;

    private Bitmap mThumBitmap;
    /**
     * One slot per preview frame, and a null slot is drawn with mPreviewDefaultBitmap; onDraw
     * iterates whatever array is set, so its length decides how many slots are drawn.
     */
    private Bitmap[] mPreviewBitmaps;
    private Bitmap mPreviewDefaultBitmap;
    private Bitmap mTimeBitmap;

    private Paint mPaint;
    private Matrix mMatrix;

    private int mThumBitmapWidth;
    private int mThumBitmapHeight;
    private int mPreviewBitmapWidth;
    private int mPreviewBitmapHeight;
    private int mTimeBitmapHeight;
    private int mTimeBitmapWidth;

    /**
     * Timeline length in ms; starting at 1000 keeps the conversions from dividing by zero before
     * setDuration, which accepts only positive values.
     */
    private long mDuration = 1000;

    /**
     * Guards initDimension so positions are computed once; a later size change does not recompute
     * them.
     */
    private boolean mDimensionInit;

    /**
     * Usable width, i.e. the measured width minus left and right padding.
     */
    private int mPartitionSeekBarWidth;

    private int mPreviewX;
    private int mPreviewY;

    private int mThumY;
    private int mTimeY;
    private boolean mIsPressed;
    private int mThumX;
    private int mTimeTextY;
    //选中点所代表的时间戳
    private long mMillisecond;

    /**
     * X of the indicator line from which the thumb, bubble and text positions are derived; it is
     * the source of truth for the selected position.
     */
    private float mThumIndicateX;
    //长按显示时间的位置
    private int mTimeX;
    private String mDurationText;
    private int mPaddingRight;
    private int mPaddingLeft;

    private Paint mTimePaint;
    private String mTimeText;
    private int mTimeTextX;
    private Paint mDurationPaint;
    private OnPartitionSeekBarChangeListener mListener;

    public PartitionSeekBar(Context context) {
        this(context, null);
    }


    public PartitionSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartitionSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {

        mPaint = new Paint();

        mMatrix = new Matrix();

        // The thumb and bubble bitmaps are stretched at draw time to these dp sizes, whatever
        // their natural size.
        mThumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_clip);
        mThumBitmapWidth = DisplayUtil.dip2px(mContext, 16f);
        mThumBitmapHeight = DisplayUtil.dip2px(mContext, 43f);

        // Placeholder for empty preview slots; its size only serves as the source rect, since it
        // is stretched to fill the slot.
        mPreviewDefaultBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
        mPreviewBitmaps = new Bitmap[mPreviewNum];
        mPreviewBitmapHeight = DisplayUtil.dip2px(mContext, 43f);

        mTimeBitmap = BitmapUtil.drawable2Bitmap(getResources().getDrawable(R.drawable.vector_bg_time));
        mTimeBitmapHeight = DisplayUtil.dip2px(mContext, 50f);
        mTimeBitmapWidth = DisplayUtil.dip2px(mContext, 50f);

        mTimeText = "";
        mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimePaint.setColor(getResources().getColor(R.color.colorPrimary));
        mTimePaint.setTextSize(DisplayUtil.dip2px(mContext, 11f));
        mTimePaint.setTextAlign(Paint.Align.CENTER);


        mDurationText = "";
        mDurationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDurationPaint.setColor(getResources().getColor(R.color.textColor));
        mDurationPaint.setTextSize(DisplayUtil.dip2px(mContext, 11f));
        mDurationPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * The new array is kept by reference and its bitmaps become owned by this view: they are
     * recycled on the next call.
     */
    public void setPreviewBitmaps(final Bitmap[] bitmaps) {
        // Posted to the main looper so this may be called from a worker thread; the old bitmaps
        // are recycled there, where onDraw uses them.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPreviewBitmaps != null) {
                    for (Bitmap bitmap : mPreviewBitmaps) {
                        BitmapUtil.recycle(bitmap);
                    }
                }
                mPreviewBitmaps = bitmaps;
                invalidate();
            }
        });
    }

    /**
     * Non-positive durations are ignored; otherwise the selection resets to the midpoint and the
     * thumb moves there without notifying the listener, e.g. 10000 ms selects 5000 ms.
     */
    public void setDuration(long duration) {
        if (duration <= 0) {
            return;
        }
        mDuration = duration;
        mMillisecond = mDuration / 2;

        //防止布局未初始化
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                moveThum(millisecond2x(mMillisecond), false);
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure already sets a size from the specs; the branches below only override it
        // for AT_MOST, so EXACTLY and UNSPECIFIED keep the super result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //wrap_content
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DEFAULT_WIDTH, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, DEFAULT_HEIGHT);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initDimension();
    }

    private void initDimension() {
        if (mDimensionInit) {
            return;
        }

        mPartitionSeekBarWidth = getMeasuredWidth();
        mPaddingLeft = getPaddingLeft();
        mPaddingRight = getPaddingRight();
        mPartitionSeekBarWidth -= (mPaddingLeft + mPaddingRight);

        //进度条偏移
        mPartitionSeekBarX = mPaddingLeft;
        //起始指示线位置
        mThumIndicateX = mPartitionSeekBarX + (mPartitionSeekBarWidth / 2.0f);

        // The thumb image's left edge sits 4 dp left of the indicator line, so the 16 dp image
        // straddles the line.
        mThumX = (int) (mThumIndicateX - DisplayUtil.dip2px(mContext, 4f));
        mTimeX = (int) (mThumIndicateX - mTimeBitmapWidth / 2.0);


        // The thumb and the preview strip share a top y of 35 dp, leaving the area above for the
        // time bubble and the texts.
        mThumY = DisplayUtil.dip2px(mContext, 35f);

        // Integer division: any leftover pixels stay empty at the right end of the strip, e.g. a
        // 605 px width gives 100 px slots and leaves 5 px unused.
        mPreviewBitmapWidth = mPartitionSeekBarWidth / mPreviewNum;

        mPreviewX = mPartitionSeekBarX;
        mPreviewY = mThumY;

        mTimeX = (int) (mThumIndicateX - mTimeBitmapWidth / 2.0);
        mTimeY = 0;

        mTimeTextX = (int) mThumIndicateX;
        mTimeTextY = mTimeY + DisplayUtil.dip2px(mContext, 14f);

        // The initial selection is the midpoint of the default duration until setDuration
        // overrides it.
        mMillisecond = x2millisecond(mThumIndicateX);


        mDurationX = mPartitionSeekBarX + mPartitionSeekBarWidth;
        mDurationY = mTimeTextY;

        mDimensionInit = true;
    }

    /**
     * Converts x to a time rounded to the nearest 100 ms: with start 0, width 600 and duration
     * 10000, x = 305 gives 5083.3 ms, which is 50.83 tenths, rounded to 51, so 5100.
     */
    private long x2millisecond(float x) {
        long tenthSeconds = Math.round(((x - mPartitionSeekBarX) * mDuration) / mPartitionSeekBarWidth * 0.01);
        return (long) (float) (tenthSeconds * 100L);
    }

    /**
     * Inverse linear map with no rounding: with the same numbers, 5100 ms gives x = 306.
     */
    private float millisecond2x(long millisecond) {
        return (mPartitionSeekBarWidth * millisecond * 1.0f / mDuration + mPartitionSeekBarX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Slots are laid left to right from the strip start, each stretched to mPreviewBitmapWidth
        // by mPreviewBitmapHeight whatever the bitmap's own aspect ratio.
        int previewX = mPreviewX;
        int previewY = mPreviewY;
        for (Bitmap bitmap : mPreviewBitmaps) {
            if (bitmap == null) {
                canvas.drawBitmap(mPreviewDefaultBitmap,
                        new Rect(0, 0, mPreviewDefaultBitmap.getWidth(), mPreviewDefaultBitmap.getHeight()),
                        new Rect(previewX, previewY, previewX + mPreviewBitmapWidth,
                                previewY + mPreviewBitmapHeight),
                        mPaint);
            } else {
                canvas.drawBitmap(bitmap,
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Rect(previewX, previewY, previewX + mPreviewBitmapWidth,
                                previewY + mPreviewBitmapHeight),
                        mPaint);
            }
            previewX += mPreviewBitmapWidth;
        }

        //画时间戳
        mDurationText = Util.formatDuring(mMillisecond);
        // The right-hand text shows the selected timestamp, not the total duration, right-aligned
        // at the end of the strip.
        canvas.drawText(mDurationText, mDurationX, mDurationY, mDurationPaint);

        //画指示
        canvas.drawBitmap(mThumBitmap,
                new Rect(0, 0, mThumBitmap.getWidth(), mThumBitmap.getHeight()),
                new Rect(mThumX, mThumY, mThumX + mThumBitmapWidth,
                        mThumY + mThumBitmapHeight),
                mPaint);

        //画时间提示
        if (mIsPressed) {
            canvas.drawBitmap(mTimeBitmap,
                    new Rect(0, 0, mTimeBitmap.getWidth(), mTimeBitmap.getHeight()),
                    new Rect(mTimeX, mTimeY, mTimeX + mTimeBitmapWidth,
                            mTimeY + mTimeBitmapHeight),
                    mPaint);
            // The bubble text is reformatted on every draw while the thumb is pressed.
            mTimeText = Util.formatDuring(mMillisecond);
            canvas.drawText(mTimeText, mTimeTextX, mTimeTextY, mTimePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {

            // A press off the thumb still returns true, so the gesture is consumed, and its later
            // moves are ignored because mIsPressed stays false. A press on the thumb does not
            // redraw, so the bubble first appears on the next move.
            case MotionEvent.ACTION_DOWN:
                if (isTouchOnThum(x, y)) {
                    mIsPressed = true;
                } else{
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsPressed) {
                    moveThum(x, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            // Releasing only hides the bubble; the selected time stays where the last move left
            // it.
            case MotionEvent.ACTION_CANCEL:
                if (mIsPressed) {
                    mIsPressed = false;
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Main-looper handler used by setPreviewBitmaps and setDuration; field initializers run before
     * the constructor body, so it exists before either can be called.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * notify is true for drags and false for setDuration.
     */
    private void moveThum(float x, boolean notify) {
        mThumIndicateX = x;

        // The lower clamp is the x of 1000 ms.
        if (mThumIndicateX < millisecond2x(1000)) {
            mThumIndicateX = millisecond2x(1000);
        }

        // 2*start + width - x(1000) equals the x of duration - 1000 ms, so the thumb stays at
        // least a second from both ends: with start 0, width 600 and duration 10000, x stays
        // within 60..540. Under 2000 ms the bounds cross and this upper check wins.
        if (mThumIndicateX > 2 * mPartitionSeekBarX + mPartitionSeekBarWidth - millisecond2x(1000)) {
            mThumIndicateX = (2 * mPartitionSeekBarX + mPartitionSeekBarWidth - millisecond2x(1000));
        }
        mThumX = (int) (mThumIndicateX - DisplayUtil.dip2px(mContext, 4f));
        mTimeX = (int) (mThumIndicateX - mTimeBitmapWidth / 2.0);

        mTimeTextX = (int) mThumIndicateX;

        // The timestamp is derived after clamping, so reported values stay within the clamp range
        // apart from the rounding to 100 ms.
        mMillisecond = x2millisecond(mThumIndicateX);

        invalidate();

        if (notify && null != mListener) {
            mListener.onPartitionSeekBarChange(mMillisecond);
        }
    }

    /**
     * A hit needs the thumb's horizontal span and any y below its top; y has no lower bound.
     */
    private boolean isTouchOnThum(float x, float y) {
        return x > mThumX && x < mThumX + mThumBitmapWidth && y > mThumY;
    }

    public void setListener(OnPartitionSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Receives the rounded timestamp on each drag step, and never from setDuration.
     */
    public interface OnPartitionSeekBarChangeListener {
        void onPartitionSeekBarChange(long millisecond);
    }
}

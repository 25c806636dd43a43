package com.pelnemex.beecut.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.util.DisplayUtil;
import com.pelnemex.beecut.util.Util;
import com.pelnemex.common.bitmap.BitmapUtil;

/**
 * 裁剪视频的双滑块SeekBar
 * <p>
 * Two handles over the preview frames mark the kept part of the clip, and a seek indicator between
 * them shows the playing position. All times are milliseconds from the start of the clip.
 */

public class ClipSeekBar extends View {

    private static final String TAG = "ClipSeekBar";

    /**
     * In raw pixels, not dp. Used only for a wrap_content dimension.
     */
    private static final int DEFAULT_WIDTH = 360;
    private static final int DEFAULT_HEIGHT = 100;

    //预览帧数目
    private static final int mPreviewNum = 6;

    //播放时指示线的刷新间隔(毫秒)
    private static final int PLAY_REFRESH_INTERVAL = 50;

    //按下的目标
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_LEFT = 1;
    private static final int TOUCH_RIGHT = 2;
    private static final int TOUCH_INDICATOR = 3;

    private Context mContext;

    private Bitmap mThumBitmap;
    private Bitmap[] mPreviewBitmaps;
    private Bitmap mPreviewDefaultBitmap;
    private Bitmap mTimeBitmap;

    private Paint mPaint;
    private Paint mShadePaint;
    private Paint mFramePaint;
    private Paint mIndicatorPaint;
    private Paint mTimePaint;
    private Paint mDurationPaint;

    private int mThumBitmapWidth;
    private int mThumBitmapHeight;
    private int mPreviewBitmapWidth;
    private int mPreviewBitmapHeight;
    private int mTimeBitmapHeight;
    private int mTimeBitmapWidth;

    /**
     * Divisor in both coordinate mappings. It stays at this value until setDuration receives a
     * positive one.
     */
    private long mDuration = 1000;
    //显示的裁剪后时长
    private long mShowDuration;
    //左滑块所代表的时间戳
    private long mLeftMillisecond;
    //右滑块所代表的时间戳
    private long mRightMillisecond = mDuration;
    //指示线所代表的时间戳
    private long mIndicatorMillisecond;

    /**
     * The bar is inset by one handle width on each side, so the left handle drawn left of its line
     * and the right handle drawn right of its line both stay inside the view at the two ends.
     */
    private int mClipSeekBarX;
    private int mClipSeekBarWidth;

    private int mPreviewX;
    private int mPreviewY;

    private int mThumY;
    private int mTimeY;
    private int mTimeTextY;
    private int mDurationX;
    private int mDurationY;

    private int mTouchTarget = TOUCH_NONE;

    private boolean mIsPlaying;
    //开始播放时的系统时间及指示线位置
    private long mPlayStartTime;
    private long mPlayStartMillisecond;

    private OnClipSeekbarChangeListener mListener;

    public ClipSeekBar(Context context) {
        this(context, null);
    }


    public ClipSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {

        mPaint = new Paint();

        mThumBitmap = BitmapUtil.drawable2Bitmap(getResources().getDrawable(R.drawable.img_clip));
        mThumBitmapWidth = DisplayUtil.dip2px(mContext, 16f);
        mThumBitmapHeight = DisplayUtil.dip2px(mContext, 43f);

        // Blank placeholder drawn in slots whose preview bitmap is null.
        mPreviewDefaultBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
        mPreviewBitmaps = new Bitmap[mPreviewNum];
        mPreviewBitmapHeight = DisplayUtil.dip2px(mContext, 43f);

        mTimeBitmap = BitmapUtil.drawable2Bitmap(getResources().getDrawable(R.drawable.vector_bg_time));
        mTimeBitmapHeight = DisplayUtil.dip2px(mContext, 50f);
        mTimeBitmapWidth = DisplayUtil.dip2px(mContext, 50f);

        // The frames outside the kept part are darkened.
        mShadePaint = new Paint();
        mShadePaint.setColor(0x99000000);

        mFramePaint = new Paint();
        mFramePaint.setColor(getResources().getColor(R.color.colorPrimary));
        mFramePaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 2f));

        mIndicatorPaint = new Paint();
        mIndicatorPaint.setColor(Color.WHITE);
        mIndicatorPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 2f));

        mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimePaint.setColor(getResources().getColor(R.color.colorPrimary));
        mTimePaint.setTextSize(DisplayUtil.dip2px(mContext, 11f));
        mTimePaint.setTextAlign(Paint.Align.CENTER);

        mDurationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDurationPaint.setColor(getResources().getColor(R.color.textColor));
        mDurationPaint.setTextSize(DisplayUtil.dip2px(mContext, 11f));
        mDurationPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * Recycles every bitmap of the previous array, so callers must not keep using them. Pass an
     * array, not null; null entries draw the placeholder. May be called from a worker thread: the
     * swap runs on the main looper, so a draw never meets a recycled bitmap.
     */
    public void setBitmaps(final Bitmap[] bitmaps) {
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
     * The clip's length in milliseconds. Non-positive durations are ignored and the previous value
     * is kept. The handles go to the two ends and the indicator to the start, without notifying
     * the listener.
     */
    public void setDuration(long duration) {
        if (duration <= 0) {
            return;
        }
        mDuration = duration;
        mLeftMillisecond = 0;
        mRightMillisecond = mDuration;
        mIndicatorMillisecond = 0;
        postRefresh();
    }

    /**
     * The length shown at the top right, in milliseconds. May be called from a worker thread.
     */
    public void setShowDuration(long showDuration) {
        mShowDuration = showDuration;
        postRefresh();
    }

    /**
     * Stops the indicator, puts the handles at the two ends of the current duration and clears the
     * preview frames, ready for the next clip.
     */
    public void resetView() {
        stopPlay();
        mTouchTarget = TOUCH_NONE;
        mLeftMillisecond = 0;
        mRightMillisecond = mDuration;
        mIndicatorMillisecond = 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPreviewBitmaps != null) {
                    for (Bitmap bitmap : mPreviewBitmaps) {
                        BitmapUtil.recycle(bitmap);
                    }
                }
                mPreviewBitmaps = new Bitmap[mPreviewNum];
                invalidate();
            }
        });
    }

    /**
     * Playing moves the indicator at real speed from where it stands, or from the left handle when
     * it is outside the kept part, until it reaches the right handle; there it stops and the
     * listener's onPause is called. Stopping puts the indicator back on the left handle, where the
     * clip panel's player rewinds on every pause.
     */
    public void setPlayState(boolean isPlay) {
        if (isPlay) {
            if (mIsPlaying) {
                return;
            }
            if (mIndicatorMillisecond < mLeftMillisecond || mIndicatorMillisecond >= mRightMillisecond) {
                mIndicatorMillisecond = mLeftMillisecond;
            }
            mIsPlaying = true;
            mPlayStartTime = SystemClock.uptimeMillis();
            mPlayStartMillisecond = mIndicatorMillisecond;
            mHandler.removeCallbacks(mPlayRunnable);
            mHandler.post(mPlayRunnable);
        } else {
            stopPlay();
            mIndicatorMillisecond = mLeftMillisecond;
            postRefresh();
        }
    }

    private void stopPlay() {
        mIsPlaying = false;
        mHandler.removeCallbacks(mPlayRunnable);
    }

    private Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsPlaying) {
                return;
            }
            mIndicatorMillisecond = mPlayStartMillisecond + (SystemClock.uptimeMillis() - mPlayStartTime);
            if (mIndicatorMillisecond >= mRightMillisecond) {
                mIndicatorMillisecond = mRightMillisecond;
                mIsPlaying = false;
                invalidate();
                if (null != mListener) {
                    mListener.onPause();
                }
                return;
            }
            invalidate();
            mHandler.postDelayed(this, PLAY_REFRESH_INTERVAL);
        }
    };

    private void postRefresh() {
        // Posted to the main looper so this may be called from a worker thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If neither dimension is AT_MOST, the size set by super.onMeasure stands.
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

    /**
     * Only geometry lives here; the handles and the indicator are kept in milliseconds, so a new
     * size moves them with the bar.
     */
    private void initDimension() {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        //进度条偏移
        mClipSeekBarX = paddingLeft + mThumBitmapWidth;
        mClipSeekBarWidth = getMeasuredWidth() - paddingLeft - paddingRight - 2 * mThumBitmapWidth;

        mThumY = DisplayUtil.dip2px(mContext, 35f);

        // Integer division: for a 605px bar each slot is 100px and 5px stay empty at the right.
        mPreviewBitmapWidth = mClipSeekBarWidth / mPreviewNum;

        mPreviewX = mClipSeekBarX;
        mPreviewY = mThumY;

        mTimeY = 0;
        // Text baseline 14dp below the top of the time bubble.
        mTimeTextY = mTimeY + DisplayUtil.dip2px(mContext, 14f);

        // With right-aligned paint, the clip length text ends at the bar's right end.
        mDurationX = mClipSeekBarX + mClipSeekBarWidth;
        mDurationY = mTimeTextY;
    }

    /**
     * Maps x to a time rounded to the nearest 100 ms, as PartitionSeekBar does, then kept inside
     * the clip: the right end of a 5050 ms clip rounds to 5100 but gives 5050.
     */
    private long x2millisecond(float x) {
        long percent10004 = Math.round(((x - mClipSeekBarX) * mDuration) / mClipSeekBarWidth * 0.01);
        long millisecond = percent10004 * 100L;
        if (millisecond < 0) {
            millisecond = 0;
        }
        if (millisecond > mDuration) {
            millisecond = mDuration;
        }
        return millisecond;
    }

    /**
     * Inverse mapping without rounding. On a bar at x 0 and 600 wide, 1000 ms of 10000 gives x 60.
     */
    private float millisecond2x(long millisecond) {
        return (mClipSeekBarWidth * millisecond * 1.0f / mDuration + mClipSeekBarX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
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

        float leftX = millisecond2x(mLeftMillisecond);
        float rightX = millisecond2x(mRightMillisecond);
        float indicatorX = millisecond2x(mIndicatorMillisecond);
        int previewBottom = mPreviewY + mPreviewBitmapHeight;

        //画裁掉部分的遮罩
        canvas.drawRect(mClipSeekBarX, mPreviewY, leftX, previewBottom, mShadePaint);
        canvas.drawRect(rightX, mPreviewY, mClipSeekBarX + mClipSeekBarWidth, previewBottom, mShadePaint);

        //画保留部分的边框
        canvas.drawLine(leftX, mPreviewY, rightX, mPreviewY, mFramePaint);
        canvas.drawLine(leftX, previewBottom, rightX, previewBottom, mFramePaint);

        //画指示线
        canvas.drawLine(indicatorX, mPreviewY, indicatorX, previewBottom, mIndicatorPaint);

        //画时长
        canvas.drawText(Util.formatDuring(mShowDuration), mDurationX, mDurationY, mDurationPaint);

        //画左右滑块: 左滑块在其位置线的左侧, 右滑块在右侧
        canvas.drawBitmap(mThumBitmap,
                new Rect(0, 0, mThumBitmap.getWidth(), mThumBitmap.getHeight()),
                new Rect((int) leftX - mThumBitmapWidth, mThumY, (int) leftX,
                        mThumY + mThumBitmapHeight),
                mPaint);
        canvas.drawBitmap(mThumBitmap,
                new Rect(0, 0, mThumBitmap.getWidth(), mThumBitmap.getHeight()),
                new Rect((int) rightX, mThumY, (int) rightX + mThumBitmapWidth,
                        mThumY + mThumBitmapHeight),
                mPaint);

        //画时间提示
        if (mTouchTarget != TOUCH_NONE) {
            long millisecond;
            if (mTouchTarget == TOUCH_LEFT) {
                millisecond = mLeftMillisecond;
            } else if (mTouchTarget == TOUCH_RIGHT) {
                millisecond = mRightMillisecond;
            } else {
                millisecond = mIndicatorMillisecond;
            }
            float timeTextX = millisecond2x(millisecond);
            int timeX = (int) (timeTextX - mTimeBitmapWidth / 2.0);
            canvas.drawBitmap(mTimeBitmap,
                    new Rect(0, 0, mTimeBitmap.getWidth(), mTimeBitmap.getHeight()),
                    new Rect(timeX, mTimeY, timeX + mTimeBitmapWidth,
                            mTimeY + mTimeBitmapHeight),
                    mPaint);
            canvas.drawText(Util.formatDuring(millisecond), timeTextX, mTimeTextY, mTimePaint);
        }
    }

    /**
     * Always returns true, so the view consumes every gesture that starts on it. A DOWN on a
     * handle drags that handle; a DOWN on the frames between the handles moves the indicator there
     * and drags it. A gesture starting while the indicator plays stops it and calls onPause.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (isTouchOnLeftThum(x, y)) {
                    mTouchTarget = TOUCH_LEFT;
                } else if (isTouchOnRightThum(x, y)) {
                    mTouchTarget = TOUCH_RIGHT;
                } else if (isTouchOnSelection(x, y)) {
                    mTouchTarget = TOUCH_INDICATOR;
                } else {
                    return true;
                }
                if (mIsPlaying) {
                    stopPlay();
                    if (null != mListener) {
                        mListener.onPause();
                    }
                }
                if (mTouchTarget == TOUCH_INDICATOR) {
                    moveIndicator(x, true);
                } else {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchTarget == TOUCH_LEFT) {
                    moveLeftThum(x, true);
                } else if (mTouchTarget == TOUCH_RIGHT) {
                    moveRightThum(x, true);
                } else if (mTouchTarget == TOUCH_INDICATOR) {
                    moveIndicator(x, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchTarget != TOUCH_NONE) {
                    mTouchTarget = TOUCH_NONE;
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Main-looper handler, so posted invalidates and the play indicator run on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The left handle stays between the clip start and the right handle, and takes the indicator
     * with it, since the player shows the frame at the new start. The listener hears only changes.
     */
    private void moveLeftThum(float x, boolean notify) {
        long millisecond = x2millisecond(x);
        if (millisecond > mRightMillisecond) {
            millisecond = mRightMillisecond;
        }
        if (millisecond == mLeftMillisecond) {
            return;
        }
        mLeftMillisecond = millisecond;
        mIndicatorMillisecond = mLeftMillisecond;
        invalidate();
        if (notify && null != mListener) {
            mListener.onClipSeekBarLeftChange(mLeftMillisecond);
        }
    }

    /**
     * The right handle stays between the left handle and the clip end, and takes the indicator
     * with it, since the player shows the frame at the new end.
     */
    private void moveRightThum(float x, boolean notify) {
        long millisecond = x2millisecond(x);
        if (millisecond < mLeftMillisecond) {
            millisecond = mLeftMillisecond;
        }
        if (millisecond == mRightMillisecond) {
            return;
        }
        mRightMillisecond = millisecond;
        mIndicatorMillisecond = mRightMillisecond;
        invalidate();
        if (notify && null != mListener) {
            mListener.onClipSeekBarRightChange(mRightMillisecond);
        }
    }

    /**
     * The indicator stays between the two handles.
     */
    private void moveIndicator(float x, boolean notify) {
        long millisecond = x2millisecond(x);
        if (millisecond < mLeftMillisecond) {
            millisecond = mLeftMillisecond;
        }
        if (millisecond > mRightMillisecond) {
            millisecond = mRightMillisecond;
        }
        invalidate();
        if (millisecond == mIndicatorMillisecond) {
            return;
        }
        mIndicatorMillisecond = millisecond;
        if (notify && null != mListener) {
            mListener.onSeekIndicatorChange(mIndicatorMillisecond);
        }
    }

    private boolean isTouchOnLeftThum(float x, float y) {
        float leftX = millisecond2x(mLeftMillisecond);
        // y has no upper bound, so any touch in the handle's column below mThumY counts.
        return x > leftX - mThumBitmapWidth && x <= leftX && y > mThumY;
    }

    private boolean isTouchOnRightThum(float x, float y) {
        float rightX = millisecond2x(mRightMillisecond);
        return x >= rightX && x < rightX + mThumBitmapWidth && y > mThumY;
    }

    private boolean isTouchOnSelection(float x, float y) {
        return x > millisecond2x(mLeftMillisecond) && x < millisecond2x(mRightMillisecond) && y > mPreviewY;
    }

    public void setListener(OnClipSeekbarChangeListener listener) {
        mListener = listener;
    }

    /**
     * All times are milliseconds from the start of the clip.
     */
    public interface OnClipSeekbarChangeListener {
        void onClipSeekBarLeftChange(long millisecond);

        void onClipSeekBarRightChange(long millisecond);

        void onSeekIndicatorChange(long millisecond);

        /**
         * The bar left its playing state by itself: the indicator reached the right handle, or a
         * touch stopped it.
         */
        void onPause();
    }
}

package com.pelnemex.beecut.ui.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The clip panel's bar, dragged as a user drags it, reports the handles and the indicator in
 * milliseconds from the clip's start, which VideoEditActivity turns into microseconds.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipSeekBarTest {

    // At mdpi the handles are 16 px wide and stand 35 px down; a 632 px view leaves a 600 px bar
    // from x 16, so 60 px are 1000 ms of a 10 s clip.
    private static final float Y = 60;

    private ClipSeekBar mBar;
    private final List<String> mReports = new ArrayList<>();

    @Before
    public void setUp() {
        mBar = new ClipSeekBar(RuntimeEnvironment.getApplication());
        mBar.measure(View.MeasureSpec.makeMeasureSpec(632, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        mBar.layout(0, 0, 632, 100);
        mBar.setDuration(10000);
        mBar.setListener(new ClipSeekBar.OnClipSeekbarChangeListener() {
            @Override
            public void onClipSeekBarLeftChange(long millisecond) {
                mReports.add("left " + millisecond);
            }

            @Override
            public void onClipSeekBarRightChange(long millisecond) {
                mReports.add("right " + millisecond);
            }

            @Override
            public void onSeekIndicatorChange(long millisecond) {
                mReports.add("indicator " + millisecond);
            }

            @Override
            public void onPause() {
                mReports.add("pause");
            }
        });
    }

    private void drag(float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        mBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, Y, 0));
        mBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, Y, 0));
        mBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, Y, 0));
    }

    @Test
    public void handlesAndIndicatorReportMillisecondsWithinTheClip() {
        drag(10, 16 + 154);  // left handle to 2567 ms, rounded to 2600
        drag(622, 16 + 450); // right handle to 7500 ms
        drag(16 + 300, 46);  // indicator tapped at 5000 ms, dragged before the left handle
        drag(170, 16 + 900); // left handle dragged past the right one
        assertEquals("[left 2600, right 7500, indicator 5000, indicator 2600, left 7500]", mReports.toString());
    }
}

package com.pelnemex.beecut.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.TestSupport;
import com.pelnemex.beecut.model.EditOptionItem;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.player.DecodePlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the edit screen as the app does (the Intent of VideoEditActivity.startVideoEditActivity)
 * and reads what the screen keeps.
 */
public final class EditScreenFixture {

    private EditScreenFixture() {
    }

    /**
     * Starts the edit screen with the Intent of VideoEditActivity.startVideoEditActivity, without
     * waiting for it to load.
     */
    public static VideoEditActivity start(ArrayList<MaterialInfoModel> materials, long projectId, int aspectRatioType) {
        return TestSupport.startFrom(VideoEditActivity.class,
                from -> VideoEditActivity.startVideoEditActivity(from, materials, projectId, aspectRatioType)).get();
    }

    /**
     * Starts the edit screen with the materials, waits until the material strip shows every
     * material, and creates its preview surface as the window does on the given holder (a
     * PreviewSurface, so that the player draws).
     */
    public static VideoEditActivity open(ArrayList<MaterialInfoModel> materials, long projectId, int aspectRatioType,
                                         SurfaceHolder preview) throws Exception {
        final VideoEditActivity activity = start(materials, projectId, aspectRatioType);
        final int count = materials.size();
        final RecyclerView strip = activity.findViewById(R.id.rv_materials);
        TestSupport.waitUntil("the material strip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getAdapter() != null && strip.getAdapter().getItemCount() == count
                        && strip.getChildCount() == count;
            }
        });
        SurfaceView surface = activity.findViewById(R.id.sv_player);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview);
        }
        return activity;
    }

    /**
     * The screen's material list (its mDataList), in timeline order.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<MaterialInfoModel> materials(VideoEditActivity activity) throws Exception {
        return (ArrayList<MaterialInfoModel>) TestSupport.field(activity, VideoEditActivity.class, "mDataList");
    }

    /**
     * The option bar's items (the screen's mListOption).
     */
    @SuppressWarnings("unchecked")
    private static List<EditOptionItem> options(VideoEditActivity activity) throws Exception {
        return (List<EditOptionItem>) TestSupport.field(activity, VideoEditActivity.class, "mListOption");
    }

    /**
     * The option bar's item with this option code (those of VideoEditActivity.optionClick), or
     * null when the bar has none.
     */
    public static EditOptionItem option(VideoEditActivity activity, int code) throws Exception {
        for (EditOptionItem item : options(activity)) {
            if (item.getOptionModel() == code) {
                return item;
            }
        }
        return null;
    }

    /**
     * Taps the option bar's item with this option code.
     */
    public static void tapOption(VideoEditActivity activity, int code) throws Exception {
        tapItem(activity.<RecyclerView>findViewById(R.id.rv_options), options(activity).indexOf(option(activity, code)));
    }

    /**
     * Taps the option bar's item with this option code and waits until its panel shows.
     */
    public static void tapOption(VideoEditActivity activity, int code, View panel) throws Exception {
        tapOption(activity, code);
        TestSupport.stepUntil("the panel", () -> panel.getVisibility() == View.VISIBLE);
    }

    /**
     * A list's item view, once the list has laid it out.
     */
    public static View itemView(final RecyclerView list, final int position) throws Exception {
        TestSupport.stepUntil("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps a list's item, once the list has laid it out.
     */
    public static void tapItem(RecyclerView list, int position) throws Exception {
        itemView(list, position).performClick();
    }

    /**
     * Taps the confirm (or else the cancel) button of a panel's EditBottomBar.
     */
    public static void tapBottomBar(VideoEditActivity activity, int barId, boolean confirm) {
        ViewGroup bar = activity.findViewById(barId);
        bar.getChildAt(confirm ? bar.getChildCount() - 1 : 0).performClick();
    }

    /**
     * The dialog that shows last, once checked that it shows and says the text.
     */
    public static Dialog dialogSaying(int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(text),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        return dialog;
    }

    /**
     * Takes the preview surface away as the window does when the screen goes, which stops the
     * player, and waits until the player has released its decoders and threads.
     */
    public static void closePreview(final VideoEditActivity activity, SurfaceHolder preview) throws Exception {
        if (activity.mPlayer == null) {
            return;
        }
        SurfaceView surface = activity.findViewById(R.id.sv_player);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(preview);
        }
        TestSupport.stepUntil("the player to stop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mPlayer == null || activity.mPlayer.getState() == DecodePlayer.PlayerState.IDLE;
            }
        });
    }

    /**
     * A preview surface as the window lends one to the player: a real Surface, and a canvas that
     * keeps the last frame the player draws on it and counts the frames.
     */
    public static final class PreviewSurface implements SurfaceHolder {
        private final Surface mSurface = new Surface(new SurfaceTexture(0));
        private final Bitmap mScreen = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        private final AtomicInteger mFrames = new AtomicInteger();
        private volatile Bitmap mLastFrame;

        /**
         * How many frames the player has posted.
         */
        public int frames() {
            return mFrames.get();
        }

        /**
         * The colour at the centre of the last frame drawn, or 0 before any.
         */
        public int centreColor() {
            Bitmap frame = mLastFrame;
            return frame == null ? 0 : frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(mScreen) {
                @Override
                public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                    super.drawBitmap(bitmap, src, dst, paint);
                    mLastFrame = bitmap;
                }
            };
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            mFrames.incrementAndGet();
        }

        @Override
        public Surface getSurface() {
            return mSurface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, mScreen.getWidth(), mScreen.getHeight());
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}

/*
 * Tests the edit screen's preview, driven through its controls and checked on the preview
 * surface's centre pixel, the start and end time labels, the strip's selection and the sound
 * written to ShadowAudioTrack. setUp builds a 2 s green video with a sound track and a blue
 * picture, and open() waits for the first frame and the total of 3 s before any test acts. The
 * tests cover play, pause, seeking with the seek bar, the rewind at the end, in-memory caching of
 * decoded frames, a file without a video track, the sound's seek for a trimmed video through a
 * custom MediaExtractor shadow, effect durations and a player built without a surface.
 */
package com.pelnemex.beecut.ui.activity;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnemex.beecut.MediaFixture;
import com.pelnemex.beecut.R;
import com.pelnemex.beecut.TestSupport;
import com.pelnemex.beecut.databinding.ItemEditMaterialsBinding;
import com.pelnemex.beecut.model.EffectInfoModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.player.DecodePlayer;
import com.pelnemex.beecut.util.airmore.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import wx.WXOpenglAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The edit screen's preview: a video (decoded through MediaExtractor and MediaCodec, with sound)
 * and a picture, played on the preview surface.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditActivityPreviewTest {

    private final EditScreenFixture.PreviewSurface mSurface = new EditScreenFixture.PreviewSurface();
    private VideoEditActivity mActivity;
    private String mVideo;
    private String mPicture;

    @Before
    public void setUp() throws Exception {
        TestSupport.clearDatabase();
        MediaFixture.registerDecoders();
        // The files go under StorageUtil.CURRENT_SDCARD, not the app's cache folder, so a cache
        // file that should not exist cannot be confused with the source media.
        File dir = new File(StorageUtil.CURRENT_SDCARD, "Movies");
        File video = MediaFixture.video(dir, "v.mp4", 2000, 160, 90, 0, Color.GREEN);
        // The final true gives the video a sound track, which the audio checks depend on.
        MediaFixture.tracks(video, 2000, 160, 90, Color.GREEN, true);
        mVideo = video.getAbsolutePath();
        mPicture = MediaFixture.picture(dir, "p.jpg", 64, 48, Color.BLUE).getAbsolutePath();
    }

    @After
    public void tearDown() throws Exception {
        if (mActivity != null) {
            EditScreenFixture.closePreview(mActivity, mSurface);
        }
    }

    /**
     * Opens the screen on the video (2 s) and the picture (1 s) and waits for the video's first
     * frame and the times.
     */
    private void open() throws Exception {
        ArrayList<MaterialInfoModel> list = new ArrayList<>();
        list.add(new MaterialInfoModel(1, 0, mVideo, 2000000, 0));
        list.add(new MaterialInfoModel(2, 1, mPicture, 1000000, 0));
        mActivity = EditScreenFixture.open(list, -1, 0, mSurface);
        // The end label reads 00:00:03 because the 2 s video and the 1 s picture add up to 3 s.
        TestSupport.stepUntil("the video's first frame and the times", () -> isGreen(mSurface.centreColor())
                && "00:00:03".equals(timeText(R.id.tv_time_end)) && "00:00:00".equals(timeText(R.id.tv_time_start)));
    }

    /**
     * The strip item that shows as selected, or -1 (also while the strip is laid out anew).
     */
    private int selectedMaterial() {
        RecyclerView strip = mActivity.findViewById(R.id.rv_materials);
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(i);
            // A holder that has not been laid out is skipped, so while the strip is rebuilding the
            // method can return -1.
            if (holder != null && DataBindingUtil.<ItemEditMaterialsBinding>bind(holder.itemView).getModel().isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private String timeText(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private void dragSeekBar(int seconds) {
        SeekBar bar = mActivity.findViewById(R.id.sb_player);
        // Calls the listener's start and stop around setProgress in the order a touch would,
        // because the screen may act only when tracking stops. Progress is in seconds.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(seconds);
        listener.onStopTrackingTouch(bar);
    }

    /**
     * Lets the player draw a few more frames, so that the messages it has sent meanwhile have
     * reached the screen.
     */
    private void settle() throws Exception {
        final int frames = mSurface.frames();
        // More than three new frames are required, so that messages the player sent earlier have
        // already been handled by the screen.
        TestSupport.stepUntil("more frames", () -> mSurface.frames() > frames + 3);
    }

    /**
     * Video frames are checked in green, which reads the same whichever way round the host's
     * bitmaps keep red and blue.
     */
    private static boolean isGreen(int color) {
        return Color.green(color) > 200 && Color.red(color) < 60 && Color.blue(color) < 60;
    }

    private static boolean isBlue(int color) {
        return Color.blue(color) > 200 && Color.red(color) < 60 && Color.green(color) < 60;
    }

    private boolean rewound() {
        // Counts as rewound when the play button is no longer selected, the time reads zero and
        // the video's first frame is on screen again.
        return !mActivity.findViewById(R.id.iv_play).isSelected() && "00:00:00".equals(timeText(R.id.tv_time_start))
                && isGreen(mSurface.centreColor());
    }

    @Test
    public void playsPausesSeeksAndRewindsAtTheEnd() throws Exception {
        final int[] audioBytes = new int[1];
        // A one-element array is used so the listener lambda can add up the bytes of sound
        // written.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> audioBytes[0] += data.length);
        open();
        View play = mActivity.findViewById(R.id.iv_play);
        RecyclerView options = mActivity.findViewById(R.id.rv_options);
        // Six options are shown while the video is current; the picture shows five.
        assertEquals(6, options.getAdapter().getItemCount());

        play.performClick();
        assertTrue(play.isSelected());
        TestSupport.stepUntil("the picture, its options and the strip on it", () -> isBlue(mSurface.centreColor()) && selectedMaterial() == 1
                && options.getAdapter().getItemCount() == 5 && timeText(R.id.tv_time_start).matches("00:00:0[23]"));
        assertTrue(audioBytes[0] > 0);
        // At the end, playback must rewind to 0, and the strip must go back to the video.
        TestSupport.stepUntil("the rewind at the end", () -> rewound() && selectedMaterial() == 0);
        assertEquals(0, ((SeekBar) mActivity.findViewById(R.id.sb_player)).getProgress());

        settle();
        int heard = audioBytes[0];
        play.performClick();
        // Playing again after the rewind must write new sound.
        TestSupport.stepUntil("the sound of the second play", () -> audioBytes[0] > heard);
        play.performClick();
        assertFalse(play.isSelected());
        long pausedAt = mActivity.mPlayer.getNowPlayingTimeUs();
        settle();
        // After a pause, the playing time must not move while more frames are drawn.
        assertEquals(pausedAt, mActivity.mPlayer.getNowPlayingTimeUs());

        dragSeekBar(2);
        // A seek to 2 s is past the 2 s video, so the picture is shown.
        TestSupport.stepUntil("the picture at 2 s", () -> isBlue(mSurface.centreColor()) && "00:00:02".equals(timeText(R.id.tv_time_start)));
    }

    @Test
    public void playFromTheVeryEndRewinds() throws Exception {
        open();
        // Seeks to 3 s, which is the very end of the timeline.
        dragSeekBar(3);
        TestSupport.stepUntil("the seek", () -> "00:00:03".equals(timeText(R.id.tv_time_start)));
        mActivity.findViewById(R.id.iv_play).performClick();
        assertTrue(mActivity.findViewById(R.id.iv_play).isSelected());
        // The screen is busy for a moment while the player reaches the end.
        Thread.sleep(1000);
        TestSupport.stepUntil("the rewind", this::rewound);
    }

    /**
     * The video's frames and the picture, once decoded, are kept in memory and not written to the
     * cache folder.
     */
    @Test
    public void decodedFramesAndPicturesStayInMemory() throws Exception {
        open();
        mActivity.findViewById(R.id.iv_play).performClick();
        TestSupport.stepUntil("the picture, cached", () -> com.pelnemex.beecut.mgr.CacheDataManager.getInstance().getData(mPicture) != null);
        // The picture is cached under its path, and the video's frame under the path followed by
        // "_0".
        assertTrue(com.pelnemex.beecut.mgr.CacheVideoFrameManager.getInstance().getData(mVideo + "_0") != null);
        // Cache files would be named by the MD5 of those keys; neither may exist.
        assertFalse(new File(StorageUtil.CACHE_DIR, com.pelnemex.common.safe.MD5.getMD5(mPicture)).exists());
        assertFalse(new File(StorageUtil.CACHE_DIR, com.pelnemex.common.safe.MD5.getMD5(mVideo + "_0")).exists());
    }

    /**
     * A video material whose file holds no video track (sound only) shows no frame, and playing
     * goes on past it to the picture.
     */
    @Test
    public void playsOnPastAVideoWithoutAVideoTrack() throws Exception {
        File sound = MediaFixture.video(new File(StorageUtil.CURRENT_SDCARD, "Movies"), "s.mp4", 2000, 160, 90, 0, Color.GREEN);
        // Adds only a sound track to the file, so the material has no video frames to show.
        MediaFixture.audioTrack(sound, 2000);
        ArrayList<MaterialInfoModel> list = new ArrayList<>();
        list.add(new MaterialInfoModel(1, 0, sound.getAbsolutePath(), 2000000, 0));
        list.add(new MaterialInfoModel(2, 1, mPicture, 1000000, 0));
        mActivity = EditScreenFixture.open(list, -1, 0, mSurface);
        TestSupport.stepUntil("the times", () -> "00:00:03".equals(timeText(R.id.tv_time_end)));
        mActivity.findViewById(R.id.iv_play).performClick();
        // Playback must reach the blue picture even though the first material showed nothing.
        TestSupport.stepUntil("the picture", () -> isBlue(mSurface.centreColor()));
    }

    /**
     * MediaExtractor that keeps the times an extractor of an audio track (the preview's sound) is
     * sought to; Robolectric's own shadow ignores seeks.
     */
    @Implements(MediaExtractor.class)
    public static class ShadowAudioSeekMediaExtractor extends ShadowMediaExtractor {
        /**
         * Static and synchronized because player threads add seeks while the test thread reads
         * them; each test that uses it clears it first.
         */
        static final List<Long> sAudioSeeks = Collections.synchronizedList(new ArrayList<Long>());
        private boolean mAudio;

        @Implementation
        @Override
        protected void selectTrack(int index) {
            super.selectTrack(index);
            // Decides from the selected track's MIME type whether this extractor reads sound.
            mAudio = getTrackFormat(index).getString(MediaFormat.KEY_MIME).startsWith("audio/");
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Only records the time, and records it only for a sound extractor; the seek is not
            // passed on.
            if (mAudio) {
                sAudioSeeks.add(timeUs);
            }
        }
    }

    @Test
    @Config(shadows = ShadowAudioSeekMediaExtractor.class)
    public void soundOfATrimmedVideoStartsAtItsTrimStart() throws Exception {
        ShadowAudioSeekMediaExtractor.sAudioSeeks.clear();
        ArrayList<MaterialInfoModel> list = new ArrayList<>();
        // The material is 1 s of the video starting 1 s into the file.
        list.add(new MaterialInfoModel(1, 0, mVideo, 1000000, 1000000));
        mActivity = EditScreenFixture.open(list, -1, 0, mSurface);
        TestSupport.stepUntil("the video's first frame", () -> isGreen(mSurface.centreColor()));
        mActivity.findViewById(R.id.iv_play).performClick();
        TestSupport.stepUntil("the sound", () -> !ShadowAudioSeekMediaExtractor.sAudioSeeks.isEmpty());
        // The first seek of the sound must be at or after the 1 s trim start.
        assertTrue(ShadowAudioSeekMediaExtractor.sAudioSeeks.get(0) >= 1000000);
    }

    @Test
    public void effectsOfAVideoRunInSeconds() throws Exception {
        int filter = WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER.ordinal();
        ArrayList<MaterialInfoModel> list = new ArrayList<>();
        list.add(new MaterialInfoModel(1, 0, mVideo, 2000000, 0));
        list.get(0).setEffectModels(new ArrayList<>(Arrays.asList(new EffectInfoModel(2, 1, filter))));
        mActivity = EditScreenFixture.open(list, -1, 0, mSurface);
        TestSupport.stepUntil("the video's first frame", () -> isGreen(mSurface.centreColor()));
        settle();
        WXOpenglAPI.WXGLEffectEntry entry = mActivity.mPlayer.getList().get(0).getEntries()[0];
        assertEquals(filter, entry.effect_type);
        // The effect entry's duration is in seconds: the 2,000,000 µs material gives 2.0.
        assertEquals(2.0f, entry.duration, 0.0f);
    }

    @Test
    public void aPlayerWithoutASurfaceStaysInErrorAfterStop() throws Exception {
        // A player with a null surface, stopped and then started after its stop thread has
        // finished, must report ERROR rather than play.
        DecodePlayer player = new DecodePlayer(null, 160, 90);
        player.stop();
        TestSupport.waitForPool("DecodePlayerStopThread");
        player.start();
        player.play();
        assertEquals(DecodePlayer.PlayerState.ERROR, player.getState());
    }
}

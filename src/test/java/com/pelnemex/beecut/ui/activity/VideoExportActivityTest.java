package com.pelnemex.beecut.ui.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.beecut.MediaFixture;
import com.pelnemex.beecut.R;
import com.pelnemex.beecut.TestSupport;
import com.pelnemex.beecut.mgr.VideoDecodeManager;
import com.pelnemex.beecut.model.EffectInfoModel;
import com.pelnemex.beecut.model.ExportModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.util.Constant;
import com.pelnemex.beecut.util.airmore.StorageUtil;
import com.pelnemex.beecut.viewmodel.ExportViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import wx.WXOpenglAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The export screen, opened as the edit screen opens it, rendering half a second of a picture
 * (with a transition) and half a second of a video with an audio track (with a filter) at 480.
 * Robolectric's media shadows supply the materials; its MediaExtractor and MediaScannerConnection
 * are made to read files and finish scans as the platform does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaFixture.ShadowFileMediaExtractor.class, MediaFixture.ShadowFileMediaMetadataRetriever.class,
        MediaFixture.ShadowCompletingMediaScannerConnection.class})
public class VideoExportActivityTest {

    // White stays white whatever byte order the legacy Bitmap shadow hands its pixels in.
    private static final int PICTURE_COLOR = Color.WHITE;
    private static final int VIDEO_COLOR = Color.RED;

    private File mPicture;
    private File mVideo;
    private ArrayList<MaterialInfoModel> mMaterials;
    private ActivityController<VideoExportActivity> mController;
    private VideoExportActivity mActivity;
    private final List<float[]> mStates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The folder outlives a test (StorageUtil is set once per process): no earlier exports.
        for (File old : new File(StorageUtil.RECEIVE_VIDEO_DIR).listFiles()) {
            assertTrue(old.delete());
        }
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media");
        mPicture = MediaFixture.picture(dir, "b.jpg", 640, 480, PICTURE_COLOR);
        mVideo = MediaFixture.video(dir, "a.mp4", 500, 640, 480, 0, VIDEO_COLOR);
        MediaFixture.tracks(mVideo, 500, 640, 480, VIDEO_COLOR, false);
        MediaFixture.audioTrack(mVideo, 500);
        MediaFixture.registerDecoders();
        MediaFixture.registerEncoders();

        mMaterials = new ArrayList<>();
        mMaterials.add(material(Constant.FileType.PIC_TYPE, mPicture, WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION));
        mMaterials.add(material(Constant.FileType.VIDEO_TYPE, mVideo, WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER));
    }

    private static MaterialInfoModel material(int fileType, File file, WXOpenglAPI.WXGL_EFFECT_TYPE effect) {
        MaterialInfoModel model = new MaterialInfoModel(0, fileType, file.getAbsolutePath(), 500000, 0);
        ArrayList<EffectInfoModel> effects = new ArrayList<>();
        effects.add(new EffectInfoModel(1, 1, effect.ordinal()));
        model.setEffectModels(effects);
        return model;
    }

    /**
     * Opens the screen with the Intent the edit screen's 480 choice builds, and records every
     * (progress, result) the screen's model shows.
     */
    private void open() {
        mController = TestSupport.startFrom(VideoExportActivity.class,
                from -> VideoExportActivity.startVideoExportActivity(from, mMaterials, 852, 480));
        mActivity = mController.get();
        ViewModelProviders.of(mActivity).get(ExportViewModel.class).getExportLiveData().observeForever(new Observer<ExportModel>() {
            @Override
            public void onChanged(ExportModel model) {
                mStates.add(new float[]{model.getProgress(), model.getResult()});
            }
        });
    }

    private void waitForResult(final int result) throws Exception {
        TestSupport.waitUntil("export result " + result, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !mStates.isEmpty() && mStates.get(mStates.size() - 1)[1] == result;
            }
        });
    }

    /**
     * The screen's three parts (exporting, success, fail), in the layout's order.
     */
    private View part(int index) {
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    /**
     * No thread runs the export's code any more.
     */
    private static boolean exportThreadsEnded() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.pelnemex.beecut.encode.")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The export's session has been stopped and none of its threads runs.
     */
    private static void waitForTheExportToStop() throws Exception {
        TestSupport.waitUntil("the export to stop", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return TestSupport.field(VideoDecodeManager.getInstance(), VideoDecodeManager.class, "muxerDataEncode") == null
                        && exportThreadsEnded();
            }
        });
    }

    /**
     * Opens the screen and waits for its success; the samples of the file it exported.
     */
    private String exportedSamples() throws Exception {
        open();
        waitForResult(1);
        return samples(exported());
    }

    private static File exported() {
        File[] files = new File(StorageUtil.RECEIVE_VIDEO_DIR).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    /**
     * The samples of the exported file in the order written (see MediaFixture.registerEncoders):
     * P for a frame of the picture's colour, V for one of the video's, A for the audio sample.
     */
    private static String samples(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        StringBuilder samples = new StringBuilder();
        for (int i = 0; i + MediaFixture.ENCODED_SAMPLE_SIZE <= bytes.length; i += MediaFixture.ENCODED_SAMPLE_SIZE) {
            if (bytes[i] == 'A') {
                assertEquals(MediaFixture.AUDIO_SAMPLE_SIZE, (bytes[i + 2] & 0xff) << 8 | (bytes[i + 3] & 0xff));
                samples.append('A');
            } else {
                assertEquals('V', bytes[i]);
                int luma = bytes[i + 1] & 0xff;
                samples.append(Math.abs(luma - luma(PICTURE_COLOR)) <= 4 ? 'P' : Math.abs(luma - luma(VIDEO_COLOR)) <= 4 ? 'V' : '?');
            }
        }
        return samples.toString();
    }

    private static int luma(int color) {
        return 16 + ((66 * Color.red(color) + 129 * Color.green(color) + 25 * Color.blue(color) + 128) >> 8);
    }

    @Test
    public void exportsEveryMaterialInOrderAndTheResultOpensSharesAndLeaves() throws Exception {
        open();
        waitForResult(1);

        float last = 0;
        boolean between = false;
        for (float[] state : mStates) {
            assertTrue("progress falls: " + last + " to " + state[0], state[0] >= last);
            between |= state[0] > 0 && state[0] < 100;
            last = state[0];
        }
        assertTrue(between);
        assertEquals(100f, last, 0f);
        assertEquals(View.GONE, part(0).getVisibility());
        assertEquals(View.VISIBLE, part(1).getVisibility());

        File file = exported();
        assertTrue(file.getName().matches("\\d{8}_\\d{6}\\.mp4"));
        // The picture's 13 frames at 0 to 500 ms every 1/24 s and at its end (the first waits
        // for the muxer to start), then the video's 13 frames at 25 fps, and the one sample of
        // its audio.
        String samples = samples(file);
        assertTrue(samples, samples.replace("A", "").matches("P{13}V{13}"));
        assertEquals(samples, 1, samples.length() - samples.replace("A", "").length());

        mActivity.findViewById(R.id.iv_export_thum).performClick();
        Intent view = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        assertEquals("com.pelnemex.beecut.fileProvider", uri.getAuthority());
        assertEquals(file.getName(), uri.getLastPathSegment());
        assertEquals("video/*", view.getType());

        // Share scans the file and offers the Uri the scan gives for it (the fixture's scanner
        // gives the file's own).
        mActivity.findViewById(R.id.iv_to_share).performClick();
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        mActivity.findViewById(R.id.iv_to_edit).performClick();
        assertTrue(mActivity.isFinishing());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        mActivity.findViewById(R.id.tv_to_home).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A video whose file was moved away after the materials were chosen fails the export, which
     * stays failed while the rest of the timeline could still finish; Retry, with the file back,
     * writes the whole timeline and shows success only then.
     */
    @Test
    public void unreadableMaterialFailsWithItsCodeAndRetryExportsAgain() throws Exception {
        File silent = silentVideo();
        mMaterials.add(material(Constant.FileType.VIDEO_TYPE, silent, WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER));
        File away = new File(silent.getPath() + ".away");
        assertTrue(silent.renameTo(away));
        open();
        waitForResult(2);
        waitForTheExportToStop();
        assertEquals(2f, mStates.get(mStates.size() - 1)[1], 0f);
        assertEquals(View.VISIBLE, part(2).getVisibility());
        assertEquals(View.GONE, part(1).getVisibility());
        TextView message = part(2).findViewById(R.id.tv_progress);
        assertTrue(message.getText().toString(), message.getText().toString().contains("4098"));

        assertTrue(away.renameTo(silent));
        mStates.clear();
        part(2).findViewById(R.id.iv_to_retry).performClick();
        waitForResult(1);
        assertEquals(0f, mStates.get(0)[1], 0f);
        String samples = samples(exported());
        assertTrue(samples, samples.replace("A", "").matches("P{13}V{26}"));
        assertEquals(samples, 1, samples.length() - samples.replace("A", "").length());
    }

    /**
     * Cancelled while a long picture is fed to the encoder, the export stops; a new one from the
     * edit screen then completes.
     */
    @Test
    public void cancelStopsTheExport() throws Exception {
        ArrayList<MaterialInfoModel> materials = mMaterials;
        mMaterials = new ArrayList<>(materials);
        mMaterials.set(0, new MaterialInfoModel(0, Constant.FileType.PIC_TYPE, mPicture.getAbsolutePath(), 60000000, 0));
        open();
        TestSupport.waitUntil("some progress", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !mStates.isEmpty() && mStates.get(mStates.size() - 1)[0] > 0;
            }
        });
        part(0).findViewById(R.id.tv_cancel).performClick();
        assertTrue(mActivity.isFinishing());
        mController.pause().stop().destroy();
        // Nothing writes to the file any more, and it stops short of the whole timeline.
        waitForTheExportToStop();
        String samples = samples(exported());
        assertTrue(samples, samples.matches("P{0,1439}"));
        for (float[] state : mStates) {
            assertFalse(state[1] == 1);
        }

        assertTrue(exported().delete());
        mMaterials = materials;
        mStates.clear();
        samples = exportedSamples();
        assertTrue(samples, samples.replace("A", "").matches("P{13}V{13}"));
        assertEquals(samples, 1, samples.length() - samples.replace("A", "").length());
    }

    /**
     * A video without an audio track still ends the (started) audio encoder; the export, which
     * ends with that video, ends as its last frame is written, not after the encoder has waited
     * three seconds for more.
     */
    @Test
    public void exportsAVideoWithoutSound() throws Exception {
        mMaterials.set(1, material(Constant.FileType.VIDEO_TYPE, silentVideo(), WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER));
        open();
        TestSupport.waitUntil("the video's last frame", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                File[] files = new File(StorageUtil.RECEIVE_VIDEO_DIR).listFiles();
                return files.length == 1 && samples(files[0]).replaceAll("[^V]", "").length() == 13;
            }
        });
        long written = System.currentTimeMillis();
        waitForResult(1);
        assertTrue(System.currentTimeMillis() - written < 2500);
        String samples = samples(exported());
        assertTrue(samples, samples.matches("P{13}V{13}"));
    }

    /**
     * A video without sound before one with sound doesn't end the audio before that sound.
     */
    @Test
    public void exportsTheSoundAfterASilentVideo() throws Exception {
        mMaterials.add(0, material(Constant.FileType.VIDEO_TYPE, silentVideo(), WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER));
        String samples = exportedSamples();
        assertTrue(samples, samples.replace("A", "").matches("V{13}P{13}V{13}"));
        assertEquals(samples, 1, samples.length() - samples.replace("A", "").length());
    }

    private File silentVideo() throws Exception {
        File silent = MediaFixture.video(mVideo.getParentFile(), "c.mp4", 500, 640, 480, 0, VIDEO_COLOR);
        MediaFixture.tracks(silent, 500, 640, 480, VIDEO_COLOR, false);
        return silent;
    }

    /**
     * The exported file opens from a context that is no activity too, such as the application.
     */
    @Test
    public void theExportedFileOpensFromTheApplication() throws Exception {
        File file = new File(StorageUtil.RECEIVE_VIDEO_DIR, "20260101_120000.mp4");
        Files.write(file.toPath(), new byte[1]);
        com.pelnemex.beecut.util.LaunchUtil.openFile(RuntimeEnvironment.getApplication(), file.getPath());
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(file.getName(), view.getData().getLastPathSegment());
    }
}

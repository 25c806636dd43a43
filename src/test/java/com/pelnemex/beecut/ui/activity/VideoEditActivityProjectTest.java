/*
 * Drives the video edit activity under Robolectric through EditScreenFixture and checks how it
 * saves projects, handles materials whose files are gone, and offers export choices. setUp writes
 * a video and two pictures to the fake SD card. Each test opens the editor with a material list, a
 * project id and an aspect ratio type, and records the activity in mOpened so that tearDown
 * releases its preview on the shared surface. Saved projects are read back off the main thread
 * through the project DAO and ProjectManager. describe turns material lists into text so that
 * expected, saved and reopened lists compare as strings. Export tests click the export button and
 * an option, then inspect the Intent queued for VideoExportActivity.
 */
package com.pelnemex.beecut.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelnemex.beecut.MediaFixture;
import com.pelnemex.beecut.R;
import com.pelnemex.beecut.TestSupport;
import com.pelnemex.beecut.databinding.ItemEditMaterialsBinding;
import com.pelnemex.beecut.mgr.ProjectManager;
import com.pelnemex.beecut.model.EffectInfoModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.room.bean.ProjectTable;
import com.pelnemex.beecut.room.database.ApowerEditDataBase;
import com.pelnemex.beecut.util.airmore.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wx.WXOpenglAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The edit screen's project: saving it (the save button, or back and confirm) so that it reopens
 * as the home list opens it, dropping materials whose files are gone, and the export choices.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityProjectTest {

    /**
     * Ordinals of the library's effect-type enum; describe prints them back as the type half of
     * each type/enum pair.
     */
    private static final int FILTER = WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER.ordinal();
    private static final int TRANSITION = WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal();
    /**
     * Ordinals of one filter and one transition; each EffectInfoModel built here passes the
     * ordinal plus one as its first argument.
     */
    private static final int MIRRORL = WXOpenglAPI.WXGL_FILTER.WXGL_FILTER_MIRRORL.ordinal();
    private static final int BLEND = WXOpenglAPI.WXGL_TRANSITION.WXGL_TRANSITION_BLEND.ordinal();

    /**
     * Every editor a test opened, including ones started directly, so tearDown can close each
     * preview even after a failed assertion.
     */
    private final List<VideoEditActivity> mOpened = new ArrayList<>();
    /**
     * One preview surface shared by all editors of a test, which is why the save test closes the
     * first editor's preview before reopening.
     */
    private final EditScreenFixture.PreviewSurface mSurface = new EditScreenFixture.PreviewSurface();
    private String mVideo;
    private String mPicture1;
    private String mPicture2;

    @Before
    public void setUp() throws Exception {
        // Starts from an empty database with the effect table seeded; the files are a 3000 ms
        // green 160x90 video and two 64x48 pictures, blue and red.
        TestSupport.clearDatabase();
        TestSupport.seedEffects();
        MediaFixture.registerDecoders();
        File dir = new File(StorageUtil.CURRENT_SDCARD, "Media");
        File video = MediaFixture.video(dir, "v.mp4", 3000, 160, 90, 0, Color.GREEN);
        MediaFixture.tracks(video, 3000, 160, 90, Color.GREEN, false);
        mVideo = video.getAbsolutePath();
        mPicture1 = MediaFixture.picture(dir, "a.jpg", 64, 48, Color.BLUE).getAbsolutePath();
        mPicture2 = MediaFixture.picture(dir, "b.jpg", 64, 48, Color.RED).getAbsolutePath();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, passed or failed, so no preview is left open on the shared
        // surface for the next test.
        for (VideoEditActivity activity : mOpened) {
            EditScreenFixture.closePreview(activity, mSurface);
        }
    }

    /**
     * Opens with the shared surface and registers the activity for tearDown; tests that use
     * EditScreenFixture.start add to mOpened themselves.
     */
    private VideoEditActivity open(ArrayList<MaterialInfoModel> materials, long projectId, int aspectRatioType) throws Exception {
        VideoEditActivity activity = EditScreenFixture.open(materials, projectId, aspectRatioType, mSurface);
        mOpened.add(activity);
        return activity;
    }

    /**
     * A picture turned a quarter with a filter, 1.5 s of the video from 0.5 s on with a
     * transition, and a plain picture.
     */
    private ArrayList<MaterialInfoModel> materials() {
        // Durations and start times are in microseconds, so 3000000 is 3 s. The second argument is
        // the file type: 1 for the pictures, 0 for the video.
        MaterialInfoModel picture = new MaterialInfoModel(1, 1, mPicture1, 3000000, 0);
        picture.setRotate(1);
        picture.setEffectModels(new ArrayList<>(Arrays.asList(new EffectInfoModel(MIRRORL + 1, MIRRORL, FILTER))));
        // A duration of 1500000 from a start of 500000 uses 0.5 s to 2 s of the 3 s file.
        MaterialInfoModel video = new MaterialInfoModel(2, 0, mVideo, 1500000, 500000);
        video.setEffectModels(new ArrayList<>(Arrays.asList(new EffectInfoModel(BLEND + 1, BLEND, TRANSITION))));
        // Builds new models on every call, so an expected list never shares objects with the list
        // handed to an editor.
        return new ArrayList<>(Arrays.asList(picture, video, new MaterialInfoModel(3, 1, mPicture2, 2000000, 0)));
    }

    private static List<ProjectTable> projects() throws Exception {
        return TestSupport.offMain(() -> ApowerEditDataBase.getInstance().getProjectDao().getProjectTable());
    }

    private static ArrayList<MaterialInfoModel> saved(long projectId) throws Exception {
        return TestSupport.offMain(() -> ProjectManager.getInstance().getMaterialListFromDB(projectId));
    }

    /**
     * Writes one line per material: file name, file type, duration, start time, rotation, and each
     * effect's type/enum. A failure then shows both lists in full. Full paths are left out, and a
     * null effect list adds nothing after the rotation.
     */
    private static String describe(List<MaterialInfoModel> materials) {
        StringBuilder text = new StringBuilder();
        for (MaterialInfoModel model : materials) {
            text.append(new File(model.getPath()).getName()).append(' ').append(model.getFileType()).append(' ')
                    .append(model.getDuration()).append(' ').append(model.getVideoStartTime()).append(' ')
                    .append(model.getRotate());
            if (model.getEffectModels() != null) {
                for (EffectInfoModel effect : model.getEffectModels()) {
                    text.append(" effect ").append(effect.getEffectType()).append('/').append(effect.getEffectEnum());
                }
            }
            text.append('\n');
        }
        return text.toString();
    }

    @Test
    public void saveWritesTheProjectAndItReopensAsSaved() throws Exception {
        VideoEditActivity editor = open(materials(), 0, 1);
        // Taken from a fresh list, so edits the screen makes to its own models cannot change the
        // expectation.
        String expected = describe(materials());

        editor.findViewById(R.id.tv_save_project).performClick();
        TestSupport.stepUntil("the screen to close", editor::isFinishing);
        List<ProjectTable> projects = projects();
        assertEquals(1, projects.size());
        assertEquals(1, projects.get(0).getAspectRatioType());
        // The project duration is the sum of the material durations: 3000000 + 1500000 + 2000000 =
        // 6500000.
        assertEquals(6500000, projects.get(0).getDuration());
        ArrayList<MaterialInfoModel> saved = saved(projects.get(0).getId());
        assertEquals(expected, describe(saved));

        // Releases the first editor's preview before the reopened editor takes the shared surface.
        EditScreenFixture.closePreview(editor, mSurface);
        VideoEditActivity reopened = open(saved, projects.get(0).getId(), 1);
        assertEquals(expected, describe(EditScreenFixture.materials(reopened)));
        RecyclerView strip = reopened.findViewById(R.id.rv_materials);
        // Strip child 1 is the video, which carries the BLEND transition; its bound model must
        // still report it after the save and reload.
        assertEquals(BLEND, DataBindingUtil.<ItemEditMaterialsBinding>bind(strip.getChildAt(1)).getModel().getTransition());
    }

    @Test
    public void backAsksThenSavesTheProject() throws Exception {
        // Stores the project first, so the editor opens an existing row with its id and aspect
        // ratio type 0.
        long id = TestSupport.saveProject(0, 0, materials());
        VideoEditActivity editor = open(saved(id), id, 0);
        // Option index 2 is expected to turn the first material one step further, from rotation 1
        // to 2, which gives the save a change to write.
        EditScreenFixture.tapOption(editor, 2);

        editor.onBackPressed();
        Dialog dialog = EditScreenFixture.dialogSaying(R.string.edit_back_tips);
        assertEquals(editor.getString(R.string.dialog_save), ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        TestSupport.stepUntil("the screen to close", editor::isFinishing);

        List<ProjectTable> projects = projects();
        // Still one row: saving an opened project writes over it rather than adding another.
        assertEquals(1, projects.size());
        ArrayList<MaterialInfoModel> expected = materials();
        expected.get(0).setRotate(2);
        assertEquals(describe(expected), describe(saved(projects.get(0).getId())));
    }

    @Test
    public void materialsWhoseFilesAreGoneAreDroppedWithADialog() throws Exception {
        // The middle picture's file is never created, so the screen finds it missing when it
        // opens.
        ArrayList<MaterialInfoModel> list = new ArrayList<>(Arrays.asList(
                new MaterialInfoModel(1, 1, mPicture1, 3000000, 0),
                new MaterialInfoModel(2, 1, new File(StorageUtil.CURRENT_SDCARD, "gone.jpg").getAbsolutePath(), 3000000, 0),
                new MaterialInfoModel(3, 1, mPicture2, 3000000, 0)));
        // Started without open(), so the activity is registered by hand for tearDown.
        VideoEditActivity editor = EditScreenFixture.start(list, -1, 0);
        mOpened.add(editor);
        Dialog dialog = EditScreenFixture.dialogSaying(R.string.edit_martial_error);
        dialog.findViewById(R.id.tv_confirm).performClick();

        RecyclerView strip = editor.findViewById(R.id.rv_materials);
        // Waits for the adapter and two laid-out rows, the first and third materials in their
        // original order.
        TestSupport.waitUntil("the strip", () -> strip.getAdapter() != null && strip.getChildCount() == 2);
        assertEquals(Arrays.asList(mPicture1, mPicture2), Arrays.asList(
                EditScreenFixture.materials(editor).get(0).getPath(), EditScreenFixture.materials(editor).get(1).getPath()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withEveryFileGoneTheProjectCanBeDropped() throws Exception {
        final ArrayList<MaterialInfoModel> list = new ArrayList<>(Arrays.asList(
                new MaterialInfoModel(1, 1, new File(StorageUtil.CURRENT_SDCARD, "gone.jpg").getAbsolutePath(), 3000000, 0)));
        long id = TestSupport.saveProject(0, 0, list);
        VideoEditActivity editor = EditScreenFixture.start(saved(id), id, 0);
        mOpened.add(editor);

        EditScreenFixture.dialogSaying(R.string.edit_martial_error).findViewById(R.id.tv_confirm).performClick();
        // With every material dropped, a second dialog asks; its cancel button closes the screen
        // and deletes the project row.
        EditScreenFixture.dialogSaying(R.string.edit_martial_empty).findViewById(R.id.tv_cancel).performClick();
        TestSupport.waitUntil("the screen to close", editor::isFinishing);
        assertTrue(projects().isEmpty());
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so consecutive calls each see only the
     * Intent their own click queued.
     */
    private Intent export(VideoEditActivity editor, int choice) {
        editor.findViewById(R.id.tv_export).performClick();
        editor.findViewById(choice).performClick();
        return shadowOf(editor).getNextStartedActivity();
    }

    /**
     * A missing size extra reads as 0 and fails any nonzero expectation; the list size checks that
     * every material is passed on.
     */
    private static void assertExport(Intent intent, int width, int height, int materials) {
        assertEquals(VideoExportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(width, intent.getIntExtra("video_width_key", 0));
        assertEquals(height, intent.getIntExtra("video_height_key", 0));
        assertEquals(materials, intent.getParcelableArrayListExtra("material_info_list").size());
    }

    @Test
    public void exportOffers480And720OnASmallScreen() throws Exception {
        VideoEditActivity editor = open(materials(), -1, 0);
        editor.findViewById(R.id.tv_export).performClick();
        TestSupport.stepUntil("the export choices", () -> editor.findViewById(R.id.layout_export_options).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, editor.findViewById(R.id.tv_export_slow).getVisibility());

        // For aspect ratio type 0, the fast choice gives 852x480 and the normal choice 1280x720,
        // each with all three materials.
        assertExport(export(editor, R.id.tv_export_fast), 852, 480, 3);
        assertExport(export(editor, R.id.tv_export_normal), 1280, 720, 3);
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-xhdpi")
    public void exportOffers1080OnAFullHdScreen() throws Exception {
        VideoEditActivity editor = open(materials(), -1, 1);
        editor.findViewById(R.id.tv_export).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tv_export_slow).getVisibility());

        // With aspect ratio type 1, the slow choice exports 1080 wide by 1920 high.
        assertExport(export(editor, R.id.tv_export_slow), 1080, 1920, 3);
    }
}

/*
 * Starts the media import activity under Robolectric over a fake MediaStore and checks how it
 * lists folders, selects and previews clips and pictures, and hands the selection to
 * VideoEditActivity. setUp registers MediaStoreProvider, an in-memory SQLite database that answers
 * the video and images tables. It fills that database with rows for fixture files, plus one row
 * whose file does not exist. A ShadowMediaPlayer create listener collects every player the screen
 * makes, so player() can inspect the latest one. Tests reach rows through the ViewPager's
 * RecyclerViews, found by adapter class. They wait on the title and row counts because folder
 * loading runs off the main thread.
 */
package com.pelnemex.beecut.ui.activity;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.beecut.MediaFixture;
import com.pelnemex.beecut.R;
import com.pelnemex.beecut.TestSupport;
import com.pelnemex.beecut.databinding.ItemImportPictureBinding;
import com.pelnemex.beecut.databinding.ItemImportVideoBinding;
import com.pelnemex.beecut.mgr.ProjectManager;
import com.pelnemex.beecut.mgr.SettingManager;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.ui.adapter.ImportPictureAdapter;
import com.pelnemex.beecut.ui.adapter.ImportVideoAdapter;
import com.pelnemex.beecut.ui.dialog.AspectRatioDialog;
import com.pelnemex.beecut.util.airmore.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The import screen, started as the home header and the edit screen start it, over a MediaStore
 * that lists real files in two folders: the camera folder (a video, a picture and a GIF) and
 * "Bluetooth" (a video), plus a row whose file is gone.
 * Native graphics: ImportViewModel keeps a picture only when BitmapFactory reports its MIME type,
 * which the legacy shadow never does (the native decoder needs java.io opened to Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoImportActivityTest {

    private String mCameraVideo;
    private String mCameraPicture;
    private String mOtherVideo;
    private String mOtherDir;
    private VideoImportActivity mActivity;
    /**
     * Filled by the listener set in setUp, in creation order, so the last entry is the screen's
     * current player.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();

    /**
     * The system's media provider as far as the app queries it: the video and image tables, with
     * the selection and order the app passes.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Created in onCreate; each table name matches a path segment of MediaStore's external
         * content URIs.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database, so each provider setup starts empty.
            mDb = SQLiteDatabase.create(null);
            // Columns use MediaStore's own names, so the app's projection, selection and sort
            // order apply unchanged. Only the images table has bucket_display_name.
            mDb.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT, duration INTEGER, date_modified INTEGER)");
            mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT, bucket_display_name TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The table is the URI's second path segment: the video URI's segments are external,
            // video, media, giving video; the images URI gives images.
            return mDb.query(uri.getPathSegments().get(1), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the content URI with the new row id appended.
            return Uri.withAppendedPath(uri, String.valueOf(mDb.insert(uri.getPathSegments().get(1), null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.clearDatabase();
        // Clears any folder remembered by an earlier test, so every test first opens the camera
        // folder.
        SettingManager.getInstance().setSelectDir("");
        // Registers the provider under the media authority, so the app's content resolver queries
        // reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Records every player the screen creates, so a test can read its data source and state.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mPlayers.add(shadow);
            }
        });
        File camera = new File(StorageUtil.CAMERA_DIR);
        File other = new File(StorageUtil.CURRENT_SDCARD, "Bluetooth");
        mOtherDir = other.getAbsolutePath();
        // The camera folder gets a 2000 ms video, a JPEG and a GIF; Bluetooth gets a 3000 ms
        // video.
        mCameraVideo = addVideo(MediaFixture.video(camera, "a.mp4", 2000, 640, 360, 0, Color.RED), 2000);
        mCameraPicture = addPicture(MediaFixture.picture(camera, "p.jpg", 64, 48, Color.GREEN), "image/jpeg");
        addPicture(MediaFixture.gif(camera, "g.gif", 64, 48, Color.BLUE), "image/gif");
        mOtherVideo = addVideo(MediaFixture.video(other, "b.mp4", 3000, 640, 360, 90, Color.BLUE), 3000);
        // This file is never written, so the screen lists neither the row nor a Gone folder, which
        // leaves the panel with two folders.
        addVideo(new File(StorageUtil.CURRENT_SDCARD + "/Gone", "c.mp4"), 1000);
    }

    private String addVideo(File file, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        // MediaStore keeps modification times in seconds, so the millisecond lastModified value is
        // divided by 1000.
        values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // Registers the path and its duration in ms with the shadow player, so a player prepared
        // on that path has media to report.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        return file.getAbsolutePath();
    }

    private String addPicture(File file, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // The folder name is the file's parent directory; the video table has no such column.
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /**
     * Starts the screen with the Intent its start method builds: without items as the home header
     * does, with them as the edit screen's add button does; then waits for the folder's media.
     */
    private void start(ArrayList<MaterialInfoModel> items, long projectId, int aspectRatioType,
                       String title, int videos, int pictures) throws Exception {
        // startFrom launches the screen through the Intent that the start method builds from
        // another activity.
        mActivity = TestSupport.startFrom(VideoImportActivity.class, from -> {
            if (items == null) {
                VideoImportActivity.startVideoImportActivity(from);
            } else {
                VideoImportActivity.startVideoImportActivity(from, items, projectId, aspectRatioType);
            }
        }).get();
        waitForMedia(title, videos, pictures);
    }

    private void waitForMedia(final String title, final int videos, final int pictures) throws Exception {
        TestSupport.waitUntil(title + "'s media", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Loading runs off the main thread, so this polls until the title names the folder
                // and both grids have the expected number of laid-out rows.
                return title.equals(title()) && rows(ImportVideoAdapter.class) == videos && rows(ImportPictureAdapter.class) == pictures;
            }
        });
    }

    private String title() {
        // The title view is a layout whose first child holds the folder name.
        return ((TextView) ((ViewGroup) mActivity.findViewById(R.id.tv_title)).getChildAt(0)).getText().toString();
    }

    /**
     * The pager's page whose list has the given adapter, or null when the folder has no such page.
     */
    private RecyclerView page(Class<?> adapterClass) {
        ViewPager pager = mActivity.findViewById(R.id.viewpager);
        // Pages are found by adapter class because a folder without pictures, such as Bluetooth,
        // has no picture page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof RecyclerView && adapterClass.isInstance(((RecyclerView) child).getAdapter())) {
                return (RecyclerView) child;
            }
        }
        return null;
    }

    private int rows(Class<?> adapterClass) {
        RecyclerView page = page(adapterClass);
        // Counts laid-out rows, not adapter items, so it reflects what the grid shows; a missing
        // page counts as zero.
        return page == null ? 0 : page.getChildCount();
    }

    private View row(RecyclerView list, int position) {
        // Only positions that are already laid out have a holder; any other position throws a
        // NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapVideo(int position) {
        row(page(ImportVideoAdapter.class), position).findViewById(R.id.riv_video_thum).performClick();
        // Runs the main-thread work the click posted before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapPicture(int position) {
        row(page(ImportPictureAdapter.class), position).findViewById(R.id.riv_picture_thum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MaterialInfoModel video(int position) {
        // bind returns the row's binding, whose model is the material shown at that position.
        return ((ItemImportVideoBinding) DataBindingUtil.bind(row(page(ImportVideoAdapter.class), position))).getModel();
    }

    private TextView ordinal(Class<?> adapterClass, int position) {
        return row(page(adapterClass), position).findViewById(R.id.iv_ordinal);
    }

    private ShadowMediaPlayer player() {
        return mPlayers.get(mPlayers.size() - 1);
    }

    @Test
    public void listsTheFoldersAndOpensTheCameraFolder() throws Exception {
        // The remembered folder was cleared, so the screen opens Camera with one video and one
        // picture.
        start(null, 0, -1, "Camera", 1, 1);

        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ll_tab_video).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ll_tab_picture).getVisibility());
        assertEquals(mCameraVideo, video(0).getPath());
        // The 2000 ms clip is shown as 00:02.
        assertEquals("00:02", ((TextView) row(page(ImportVideoAdapter.class), 0).findViewById(R.id.tv_duration)).getText().toString());
        // The GIF is left out.
        assertEquals(1, page(ImportPictureAdapter.class).getAdapter().getItemCount());
        assertEquals(mCameraPicture, ((ItemImportPictureBinding) DataBindingUtil.bind(row(page(ImportPictureAdapter.class), 0))).getModel().getPath());

        mActivity.findViewById(R.id.tv_title).performClick();
        final RecyclerView folders = mActivity.findViewById(R.id.rv_directory);
        TestSupport.waitUntil("the folder panel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return folders.getVisibility() == View.VISIBLE && folders.getChildCount() == 2;
            }
        });
        assertEquals(2, folders.getAdapter().getItemCount());
        // Bluetooth comes first. Camera counts 2, its video and JPEG, with the GIF not counted and
        // the missing file's folder not listed.
        assertEquals("Bluetooth", ((TextView) row(folders, 0).findViewById(R.id.tv_directory_name)).getText().toString());
        assertEquals("1", ((TextView) row(folders, 0).findViewById(R.id.tv_directory_number)).getText().toString());
        assertEquals("Camera", ((TextView) row(folders, 1).findViewById(R.id.tv_directory_name)).getText().toString());
        assertEquals("2", ((TextView) row(folders, 1).findViewById(R.id.tv_directory_number)).getText().toString());
    }

    /**
     * Opens the folder panel from the title and waits for its two folders.
     */
    private RecyclerView openFolderPanel() throws Exception {
        // Clicking the title shows the panel; the wait is for its two folder rows.
        mActivity.findViewById(R.id.tv_title).performClick();
        final RecyclerView folders = mActivity.findViewById(R.id.rv_directory);
        TestSupport.waitUntil("the folder panel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return folders.getChildCount() == 2;
            }
        });
        return folders;
    }

    @Test
    public void switchingFolderLoadsItsMediaAndIsRemembered() throws Exception {
        start(null, 0, -1, "Camera", 1, 1);
        final RecyclerView folders = openFolderPanel();
        // Row 0 is Bluetooth, as the listing test checks.
        row(folders, 0).findViewById(R.id.riv_directory_thum).performClick();

        waitForMedia("Bluetooth", 1, 0);
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.ll_tab_picture).getVisibility());
        assertEquals(mOtherVideo, video(0).getPath());
        // The chosen folder's absolute path is stored, so starting again opens Bluetooth with one
        // video and no pictures.
        assertEquals(mOtherDir, SettingManager.getInstance().getSelectDir());

        start(null, 0, -1, "Bluetooth", 1, 0);
    }

    @Test
    public void theGridsKeepTheirListsUntilTheSwitchedFolderIsShown() throws Exception {
        start(null, 0, -1, "Camera", 1, 1);
        // Kept before the switch, to show that this same grid is emptied only once the new folder
        // is shown.
        final RecyclerView pictures = page(ImportPictureAdapter.class);
        final RecyclerView folders = openFolderPanel();
        row(folders, 0).findViewById(R.id.riv_directory_thum).performClick();

        // The pool has loaded the other folder (its last step queues PICTURE_LOAD_OVER, 2) and the
        // UI thread has not run since: the picture grid still shows the camera's picture, and its
        // adapter still has it.
        Handler handler = (Handler) TestSupport.field(mActivity, VideoImportActivity.class, "mHandler");
        // Polls for up to 60 s without idling the main looper, so the queued message stays
        // unhandled while the test checks the grid.
        long end = System.currentTimeMillis() + 60000;
        while (!handler.hasMessages(2) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Fails if the deadline passed without the message arriving.
        assertTrue(handler.hasMessages(2));
        assertEquals(1, pictures.getChildCount());
        assertEquals(1, pictures.getAdapter().getItemCount());

        waitForMedia("Bluetooth", 1, 0);
        // Once the switch is shown, the same adapter holds no pictures.
        assertEquals(0, pictures.getAdapter().getItemCount());
    }

    @Test
    public void selectingShowsOrdinalsAndPreviewsDeselectingTheCurrentOneMovesBack() throws Exception {
        start(null, 0, -1, "Camera", 1, 1);
        SurfaceView surface = mActivity.findViewById(R.id.sv_video);
        ImageView play = mActivity.findViewById(R.id.iv_video_play);
        ImageView picturePreview = mActivity.findViewById(R.id.iv_pic_preview);

        // The first selection gets ordinal 1 and shows the video surface.
        tapVideo(0);
        assertEquals("1", ordinal(ImportVideoAdapter.class, 0).getText().toString());
        assertEquals(View.VISIBLE, ordinal(ImportVideoAdapter.class, 0).getVisibility());
        assertEquals(View.VISIBLE, surface.getVisibility());
        // The system creates the surface once the view shows; the preview waits for it.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that changes the list during surface creation cannot
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        assertEquals(DataSource.toDataSource(mCameraVideo), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARED, player().getState());
        ViewGroup.LayoutParams size = surface.getLayoutParams();
        assertTrue(size.height > 0);
        // The surface keeps the clip's 640x360 shape: at a height of 360 the width is 640.
        assertEquals((int) (size.height * 640f / 360), size.width);
        // Play starts the prepared player and marks the button selected.
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertTrue(play.isSelected());

        mActivity.findViewById(R.id.ll_tab_picture).performClick();
        // The picture tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) mActivity.findViewById(R.id.viewpager)).getCurrentItem());
        tapPicture(0);
        // Numbering runs across both grids, so the picture selected after the video is 2.
        assertEquals("2", ordinal(ImportPictureAdapter.class, 0).getText().toString());
        assertEquals(View.VISIBLE, picturePreview.getVisibility());
        // While a picture is previewed, play is disabled.
        assertFalse(play.isEnabled());
        final ImageView preview = picturePreview;
        TestSupport.waitUntil("the picture in the preview", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable drawable = preview.getDrawable();
                // The fixture picture is green, so a green channel above 200 at the first pixel
                // shows that its bitmap has loaded.
                return drawable instanceof BitmapDrawable && Color.green(((BitmapDrawable) drawable).getBitmap().getPixel(0, 0)) > 200;
            }
        });

        // Tapping the current picture deselects it; the preview goes back to the video.
        tapPicture(0);
        assertEquals(View.GONE, ordinal(ImportPictureAdapter.class, 0).getVisibility());
        // The video keeps ordinal 1 and is previewed again from the same data source.
        assertEquals("1", ordinal(ImportVideoAdapter.class, 0).getText().toString());
        assertEquals(View.INVISIBLE, picturePreview.getVisibility());
        assertEquals(DataSource.toDataSource(mCameraVideo), player().getDataSource());

        tapVideo(0);
        assertEquals(View.GONE, ordinal(ImportVideoAdapter.class, 0).getVisibility());
        assertEquals(View.GONE, surface.getVisibility());
        // Deselecting the last item hides the surface and leaves the player in END.
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
    }

    @Test
    public void aVideoThatCannotBeOpenedIsNotPlayable() throws Exception {
        // Adds a second camera video, so the camera folder now has two videos.
        String path = addVideo(MediaFixture.video(new File(StorageUtil.CAMERA_DIR), "d.mp4", 1000, 640, 360, 0, Color.RED), 1000);
        // A damaged file: neither the retriever nor the player opens it.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path), new IllegalArgumentException("damaged"));
        // Both the retriever and the player throw for this path, through exceptions registered
        // with their shadows.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("damaged"));
        start(null, 0, -1, "Camera", 2, 1);
        // The grid's order is not fixed by the test, so the damaged clip is found by its path.
        for (int i = 0; i < 2; i++) {
            if (path.equals(video(i).getPath())) {
                tapVideo(i);
            }
        }
        SurfaceView surface = mActivity.findViewById(R.id.sv_video);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Creates the surface by hand, as the selection test does, so the preview tries to open
        // the player.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }

        ImageView play = mActivity.findViewById(R.id.iv_video_play);
        assertFalse(play.isEnabled());
        assertFalse(play.isSelected());
    }

    @Test
    public void nextOnANewProjectAsksTheAspectRatioAndOpensTheEditScreen() throws Exception {
        // With no items, the start method that takes no project is used, and the id and aspect
        // arguments are not passed on.
        start(null, 0, -1, "Camera", 1, 1);
        tapVideo(0);
        tapPicture(0);

        // Next on a screen started without a project shows AspectRatioDialog.
        mActivity.findViewById(R.id.tv_next).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AspectRatioDialog);
        assertTrue(dialog.isShowing());
        // Choosing the one-to-one option and confirming sends aspect ratio 2 in the Intent.
        dialog.findViewById(R.id.rl_one_one).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();

        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("aspect_ratio_key", -1));
        // The project id is 0 because no project was passed in.
        assertEquals(0, started.getLongExtra("project_id_key", -1));
        ArrayList<MaterialInfoModel> materials = started.getParcelableArrayListExtra("file_list_key");
        assertEquals(2, materials.size());
        assertEquals(mCameraVideo, materials.get(0).getPath());
        // Durations reach the edit screen in microseconds: the 2000 ms clip becomes 2000000.
        assertEquals(2000000, materials.get(0).getDuration());
        assertEquals(mCameraPicture, materials.get(1).getPath());
        // File type 1 marks the picture.
        assertEquals(1, materials.get(1).getFileType());
        // The import screen finishes once the edit screen is started.
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void fromTheEditScreenThePassedItemsComeFirst() throws Exception {
        ArrayList<MaterialInfoModel> list = new ArrayList<>();
        list.add(new MaterialInfoModel(0, 0, mCameraVideo, 2000000, 0));
        // Stored with aspect ratio type 3; the models read back carry the ids the database gave
        // them.
        final long id = TestSupport.saveProject(0, 3, list);
        ArrayList<MaterialInfoModel> saved = TestSupport.offMain(new Callable<ArrayList<MaterialInfoModel>>() {
            @Override
            public ArrayList<MaterialInfoModel> call() {
                return ProjectManager.getInstance().getMaterialListFromDB(id);
            }
        });
        // Started as the edit screen's add button starts it, with the stored materials, the
        // project id and aspect ratio type 3.
        start(saved, id, 3, "Camera", 1, 1);
        // The passed item is not shown as selected here.
        assertEquals(View.GONE, ordinal(ImportVideoAdapter.class, 0).getVisibility());

        // The same clip once more, then the picture.
        tapVideo(0);
        tapPicture(0);
        mActivity.findViewById(R.id.tv_next).performClick();

        // An aspect ratio is already known, so no dialog appears, and the Intent carries 3 and the
        // project id.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AspectRatioDialog);
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(3, started.getIntExtra("aspect_ratio_key", -1));
        assertEquals(id, started.getLongExtra("project_id_key", -1));
        ArrayList<MaterialInfoModel> materials = started.getParcelableArrayListExtra("file_list_key");
        // Three materials: the passed one first, then the new selections in tap order.
        assertEquals(3, materials.size());
        assertEquals(saved.get(0).getId(), materials.get(0).getId());
        assertEquals(mCameraVideo, materials.get(1).getPath());
        assertEquals(mCameraPicture, materials.get(2).getPath());
        // A new item never takes the id of one already in the project.
        assertNotEquals(materials.get(0).getId(), materials.get(1).getId());
        assertNotEquals(materials.get(0), materials.get(1));
    }

    @Test
    public void cancelCloses() throws Exception {
        start(null, 0, -1, "Camera", 1, 1);
        // Cancel finishes the screen without starting another activity.
        mActivity.findViewById(R.id.tv_cancel).performClick();
        assertTrue(mActivity.isFinishing());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}

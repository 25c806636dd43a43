/*
 * Drives the home screen through saved projects: clears the database, saves projects with one
 * material each, launches the screen and waits until the project list has laid out its rows. The
 * list keeps a header at adapter position 0 that opens the import screen, so the project rows
 * start at position 1 and every count adds one. The tests check the duration and last-time text of
 * each row and the empty state. They also check the Intent extras that a row click sends to the
 * edit screen, and that deleting after the confirm dialog removes both the row and the database
 * record.
 */
package com.pelnemex.beecut.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.TestSupport;
import com.pelnemex.beecut.databinding.ItemProjectBinding;
import com.pelnemex.beecut.model.MaterialInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen, started from the launcher: the saved projects, a new project, opening and
 * deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Both fields are set by launch, so tests call launch before reading them.
     */
    private HomeActivity mActivity;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        // Emptying the database first means each test lists only the projects it saves itself.
        TestSupport.clearDatabase();
    }

    /**
     * Saves a project holding one material and returns the id the database gave it, which the
     * tests compare with the Intent extra and use for the lookup after deletion.
     */
    private long saveProject(String path, long durationUs, int aspectRatioType) throws Exception {
        ArrayList<MaterialInfoModel> list = new ArrayList<>();
        list.add(new MaterialInfoModel(0, 1, path, durationUs, 0));
        return TestSupport.saveProject(0, aspectRatioType, list);
    }

    /**
     * Launches the home screen and waits until it shows this many project rows.
     */
    private void launch(final int rows) throws Exception {
        mActivity = TestSupport.launchHome();
        mList = mActivity.findViewById(R.id.rv_project);
        TestSupport.waitUntil("the project rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counts add one for the header. Checking the child count as well waits until
                // the rows are laid out, because row() and the clicks need view holders.
                return mList.getAdapter().getItemCount() == rows + 1 && mList.getChildCount() == rows + 1;
            }
        });
    }

    private ItemProjectBinding row(int position) {
        // Binds the row's existing item view, so its views can be read by name.
        return DataBindingUtil.bind(mList.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void listsSavedProjectsWithTheirDurations() throws Exception {
        saveProject("/sdcard/a.mp4", 65000000, 0);
        saveProject("/sdcard/b.jpg", 3000000, 1);
        launch(2);

        assertEquals(View.GONE, mActivity.findViewById(R.id.tv_empty).getVisibility());
        // 65000000 µs is 65 s, shown as 00:01:05. The rows follow the order in which the projects
        // were saved.
        assertEquals("00:01:05", row(1).tvDuration.getText().toString());
        assertEquals("00:00:03", row(2).tvDuration.getText().toString());
        // The last-edit time only has to match the pattern of a four-digit year, month, day, hour
        // and minute, because its value depends on when the test runs.
        assertTrue(row(1).tvLastTime.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void noProjectsShowsTheEmptyState() throws Exception {
        // With no projects, launch waits only for the header.
        launch(0);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void headerOpensTheImportScreen() throws Exception {
        launch(0);
        // Position 0 is the header, not a project.
        mList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(VideoImportActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void rowOpensTheEditScreenWithTheProject() throws Exception {
        final long id = saveProject("/sdcard/a.mp4", 65000000, 2);
        launch(1);
        mList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The Callable can only write captured state through a final array, and it keeps the
        // Intent it found.
        final Intent[] started = new Intent[1];
        TestSupport.waitUntil("the edit screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The edit screen is not started at once, so the loop polls the started-activity
                // queue until an Intent shows up.
                started[0] = shadowOf(mActivity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(VideoEditActivity.class.getName(), started[0].getComponent().getClassName());
        // The row's Intent carries the saved id and aspect ratio type under these keys, with -1 as
        // the default if a key is missing.
        assertEquals(id, started[0].getLongExtra("project_id_key", -1));
        assertEquals(2, started[0].getIntExtra("aspect_ratio_key", -1));
        // The material list travels as a parcelable list, so its single entry must keep the saved
        // path.
        ArrayList<MaterialInfoModel> materials = started[0].getParcelableArrayListExtra("file_list_key");
        assertEquals(1, materials.size());
        assertEquals("/sdcard/a.mp4", materials.get(0).getPath());
    }

    @Test
    public void deleteAsksThenRemovesTheProject() throws Exception {
        final long id = saveProject("/sdcard/a.mp4", 65000000, 0);
        saveProject("/sdcard/b.mp4", 5000000, 0);
        launch(2);

        // Delete first opens a confirm dialog. The project is removed only after its confirm
        // button is clicked.
        row(1).ivDeleteProject.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.tv_confirm)).performClick();

        TestSupport.waitUntil("the list without the project", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two items means the header and the one remaining project.
                return mList.getAdapter().getItemCount() == 2;
            }
        });
        // The project is gone from the database as well as from the list.
        assertNull(TestSupport.project(id));
    }
}

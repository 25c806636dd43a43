/*
 * Exercises project persistence against the Room database, which is one per process. Each test
 * clears the database, reseeds the effect tables, builds materials whose effects point at seeded
 * rows, saves them through ProjectManager and reads the rows back. All database access, including
 * the effect lookups made while building models, goes through TestSupport.offMain. The tests cover
 * order and fields on read-back, resaving under an existing id, how far a delete reaches, and
 * seeding twice.
 */
package com.pelnemex.beecut.mgr;

import com.pelnemex.beecut.TestSupport;
import com.pelnemex.beecut.model.EffectInfoModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.room.bean.ProjectTable;
import com.pelnemex.beecut.room.database.ApowerEditDataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import wx.WXOpenglAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Projects as the screens keep them: the edit screen saves its materials with their effects, the
 * home screen reads them back and deletes them; the app's start seeds the effect tables.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectManagerTest {

    /**
     * Effect types, filters and transitions are the ordinals of the engine's enums; effect() and
     * the seeding test look table rows up by these same ordinals.
     */
    private static final int FILTER = WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER.ordinal();
    private static final int TRANSITION = WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal();
    private static final int SEPIA = WXOpenglAPI.WXGL_FILTER.WXGL_FILTER_SEPIA.ordinal();
    private static final int GRAYSCALE = WXOpenglAPI.WXGL_FILTER.WXGL_FILTER_GRAYSCALE.ordinal();
    private static final int CUBE = WXOpenglAPI.WXGL_TRANSITION.WXGL_TRANSITION_CUBE.ordinal();

    private final ApowerEditDataBase db = ApowerEditDataBase.getInstance();
    private final ProjectManager manager = ProjectManager.getInstance();

    /**
     * Clearing must come before seeding, since clearAllTables would otherwise remove the seeded
     * effect rows.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.clearDatabase();
        TestSupport.seedEffects();
    }

    /**
     * An effect as VideoEditActivity makes it: the effect table row's id, the enum and the type.
     */
    private EffectInfoModel effect(int type, int effectEnum) {
        // Any type other than FILTER is looked up in the transition table, and the row is used
        // directly, so this relies on setUp having seeded it.
        long tableId = type == FILTER ? db.getFilterTableDao().getFilterTableByType(effectEnum).getId()
                : db.getTransferTableDao().getTransferTableByType(effectEnum).getId();
        return new EffectInfoModel(tableId, effectEnum, type);
    }

    private MaterialInfoModel material(String path, int fileType, long durationUs, EffectInfoModel... effects) {
        // Id 0 and a video start time of 500000 are fixed here; the round-trip test expects that
        // start time and the rotation of 90 back.
        MaterialInfoModel model = new MaterialInfoModel(0, fileType, path, durationUs, 500000);
        model.setRotate(90);
        ArrayList<EffectInfoModel> list = new ArrayList<>();
        for (EffectInfoModel effect : effects) {
            list.add(effect);
        }
        model.setEffectModels(list);
        return model;
    }

    private ArrayList<MaterialInfoModel> read(final long projectId) throws Exception {
        return TestSupport.offMain(new Callable<ArrayList<MaterialInfoModel>>() {
            @Override
            public ArrayList<MaterialInfoModel> call() {
                return manager.getMaterialListFromDB(projectId);
            }
        });
    }

    /**
     * Runs off the main thread because effect() queries the effect tables. It builds a video of
     * 5000000 with sepia then cube, followed by an image of 3000000 with grayscale.
     */
    private ArrayList<MaterialInfoModel> twoMaterials() throws Exception {
        return TestSupport.offMain(new Callable<ArrayList<MaterialInfoModel>>() {
            @Override
            public ArrayList<MaterialInfoModel> call() {
                ArrayList<MaterialInfoModel> list = new ArrayList<>();
                list.add(material("/sdcard/b.mp4", 0, 5000000, effect(FILTER, SEPIA), effect(TRANSITION, CUBE)));
                list.add(material("/sdcard/a.jpg", 1, 3000000, effect(FILTER, GRAYSCALE)));
                return list;
            }
        });
    }

    private void assertEffect(EffectInfoModel effect, int type, int effectEnum) {
        assertEquals(type, effect.getEffectType());
        assertEquals(effectEnum, effect.getEffectEnum());
    }

    @Test
    public void savedProjectReadsBackInOrderWithItsEffects() throws Exception {
        // Passing project id 0 makes a new project; the returned id is the one every later read
        // uses.
        final long id = TestSupport.saveProject(0, 2, twoMaterials());

        ArrayList<MaterialInfoModel> back = read(id);
        assertEquals(2, back.size());
        MaterialInfoModel video = back.get(0);
        assertEquals("/sdcard/b.mp4", video.getPath());
        assertEquals(0, video.getFileType());
        assertEquals(5000000, video.getDuration());
        assertEquals(500000, video.getVideoStartTime());
        assertEquals(90, video.getRotate());
        assertEquals(2, video.getEffectModels().size());
        assertEffect(video.getEffectModels().get(0), FILTER, SEPIA);
        assertEffect(video.getEffectModels().get(1), TRANSITION, CUBE);
        assertEquals("/sdcard/a.jpg", back.get(1).getPath());
        assertEquals(1, back.get(1).getEffectModels().size());
        assertEffect(back.get(1).getEffectModels().get(0), FILTER, GRAYSCALE);

        ProjectTable project = TestSupport.project(id);
        assertEquals("/sdcard/b.mp4", project.getThumPath());
        // The stored duration is the sum of the materials' durations, 5000000 + 3000000 = 8000000,
        // and the thumbnail path is the first material's path.
        assertEquals(8000000, project.getDuration());
        assertEquals(2, project.getAspectRatioType());
    }

    @Test
    public void savingAgainReplacesTheResources() throws Exception {
        long id = TestSupport.saveProject(0, 2, twoMaterials());
        // The project reopened from the home list, reordered, one effect dropped, saved again.
        ArrayList<MaterialInfoModel> list = read(id);
        // The video moves to the end and loses its first effect (sepia), which leaves it only the
        // cube transition.
        MaterialInfoModel video = list.remove(0);
        video.getEffectModels().remove(0);
        list.add(video);
        final long savedId = TestSupport.saveProject(id, 2, list);

        ArrayList<MaterialInfoModel> back = read(savedId);
        assertEquals(2, back.size());
        assertEquals("/sdcard/a.jpg", back.get(0).getPath());
        assertEquals("/sdcard/b.mp4", back.get(1).getPath());
        assertEquals(1, back.get(1).getEffectModels().size());
        assertEffect(back.get(1).getEffectModels().get(0), TRANSITION, CUBE);
        // Saving again under the same id must update the one project row, not add a second one.
        assertEquals(1, (int) TestSupport.offMain(new Callable<Integer>() {
            @Override
            public Integer call() {
                return db.getProjectDao().getProjectTable().size();
            }
        }));
        // Only the image's grayscale filter remains, so the old sepia filter row must have been
        // replaced, not kept beside the new rows.
        assertEquals(1, (int) TestSupport.offMain(new Callable<Integer>() {
            @Override
            public Integer call() {
                return db.getFilterProjectDao().getFilterProjectsByProjectId(savedId).size();
            }
        }));
    }

    @Test
    public void deleteRemovesTheProjectAndItsRows() throws Exception {
        final long id = TestSupport.saveProject(0, 2, twoMaterials());
        // A second project with the same materials shows that a delete by id leaves other
        // projects' rows alone.
        final long other = TestSupport.saveProject(0, 2, twoMaterials());
        // What is left of each project: its row, resources, filters and transitions.
        List<Integer> left = TestSupport.offMain(new Callable<List<Integer>>() {
            @Override
            public List<Integer> call() {
                manager.deleteProjectTableById(id);
                return Arrays.asList(db.getProjectDao().getProjectTable().size(),
                        db.getResourceProjectDao().getResourceProjectsByProjectId(id).size(),
                        db.getFilterProjectDao().getFilterProjectsByProjectId(id).size(),
                        db.getTransferProjectDao().getTransferProjectsByProjectId(id).size(),
                        manager.getMaterialListFromDB(other).size());
            }
        });
        // Expected: one project row is left, there are no resource, filter or transition rows for
        // the deleted id, and the other project still reads back both materials.
        assertEquals(Arrays.asList(1, 0, 0, 0, 2), left);
        assertNull(TestSupport.project(id));
    }

    @Test
    public void initDataSeedsOneRowPerEffectAndARepeatAddsNone() throws Exception {
        // Filters, transitions, and the enums of the rows found by a filter's and a transition's
        // enum, after a second seeding as each start of the app does.
        List<Integer> seeded = TestSupport.offMain(new Callable<List<Integer>>() {
            @Override
            public List<Integer> call() {
                // setUp has already seeded once, so this call is the second seeding.
                db.initData();
                return Arrays.asList(db.getFilterTableDao().getFilterTable().size(),
                        db.getTransferTableDao().getTransferTable().size(),
                        db.getFilterTableDao().getFilterTableByType(SEPIA).getEffectEnum(),
                        db.getTransferTableDao().getTransferTableByType(CUBE).getEffectEnum());
            }
        });
        // Each table holds its enum's size minus one rows even after seeding twice, so a repeat
        // adds no duplicates, and a lookup by ordinal finds the row with that same enum.
        assertEquals(Arrays.asList(WXOpenglAPI.WXGL_FILTER.values().length - 1,
                WXOpenglAPI.WXGL_TRANSITION.values().length - 1, SEPIA, CUBE), seeded);
    }
}

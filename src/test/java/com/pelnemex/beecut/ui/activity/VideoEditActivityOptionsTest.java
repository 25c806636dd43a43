/*
 * Tests the edit screen's options on its materials by driving the screen as a user would and then
 * reading the model list, the strip's items and the player's list, which must agree after every
 * change. Each test opens the screen through EditScreenFixture on media files built in setUp,
 * picks a material on the strip, opens an option's panel with tapOption, sets its controls either
 * directly or through listeners read out of private fields, and confirms through the bottom bar.
 * Work that the screen finishes later on pool threads or posted messages is awaited with
 * TestSupport.stepUntil. Every opened screen shares mSurface and is closed in tearDown.
 */
package com.pelnemex.beecut.ui.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnemex.beecut.MediaFixture;
import com.pelnemex.beecut.R;
import com.pelnemex.beecut.TestSupport;
import com.pelnemex.beecut.databinding.ItemEditMaterialsBinding;
import com.pelnemex.beecut.model.EditMaterialItem;
import com.pelnemex.beecut.model.EffectInfoModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.player.DecodePlayer;
import com.pelnemex.beecut.ui.adapter.EditMaterialAdapter;
import com.pelnemex.beecut.ui.widget.ClipSeekBar;
import com.pelnemex.beecut.ui.widget.PartitionSeekBar;
import com.pelnemex.common.Thread.ThreadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;

import wx.WXOpenglAPI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The edit screen's options on its materials, chosen from the option bar and confirmed in their
 * panels: rotate, sort, clip, split, picture duration, delete and add.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityOptionsTest {

    /**
     * Positions in the option bar, passed to EditScreenFixture.tapOption; the filter test passes 1
     * directly.
     */
    private static final int ROTATE = 2;
    private static final int SORT = 4;
    private static final int CLIP = 5;
    private static final int SPLIT = 6;
    private static final int PICTURE_DURATION = 7;

    /**
     * Is handed to the fixture when each screen opens and again when tearDown closes its preview.
     */
    private final EditScreenFixture.PreviewSurface mSurface = new EditScreenFixture.PreviewSurface();
    private String mVideo;
    private String mPicture1;
    private String mPicture2;
    private VideoEditActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Starts each test from an empty database, so projects saved by earlier tests cannot be
        // found by id.
        TestSupport.clearDatabase();
        MediaFixture.registerDecoders();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edit-media");
        // Builds a 5000 ms, 160 by 120 red video, so the 4 s span from 1 s used by the materials
        // fits inside the file.
        File video = MediaFixture.video(dir, "a.mp4", 5000, 160, 120, 0, Color.RED);
        MediaFixture.tracks(video, 5000, 160, 120, Color.RED, false);
        mVideo = video.getAbsolutePath();
        mPicture1 = MediaFixture.picture(dir, "b.jpg", 160, 120, Color.GREEN).getAbsolutePath();
        mPicture2 = MediaFixture.picture(dir, "c.jpg", 160, 120, Color.BLUE).getAbsolutePath();
    }

    @After
    public void tearDown() throws Exception {
        // Only a test that opened the screen has a preview to close.
        if (mActivity != null) {
            EditScreenFixture.closePreview(mActivity, mSurface);
        }
    }

    /**
     * The video (4 s of its file from 1 s on) and two pictures (3 s each), in that order.
     */
    private ArrayList<MaterialInfoModel> threeMaterials() {
        // Each call builds new models, so a test can change them without affecting another list.
        // The durations and start times are in microseconds, and the second argument is 0 for the
        // video and 1 for the pictures.
        return new ArrayList<>(Arrays.asList(
                new MaterialInfoModel(1, 0, mVideo, 4000000, 1000000),
                new MaterialInfoModel(2, 1, mPicture1, 3000000, 0),
                new MaterialInfoModel(3, 1, mPicture2, 3000000, 0)));
    }

    private ArrayList<MaterialInfoModel> videoOnly() {
        return new ArrayList<>(Arrays.asList(new MaterialInfoModel(1, 0, mVideo, 4000000, 1000000)));
    }

    private void open(ArrayList<MaterialInfoModel> materials, long projectId, int aspectRatioType) throws Exception {
        mActivity = EditScreenFixture.open(materials, projectId, aspectRatioType, mSurface);
    }

    private List<MaterialInfoModel> materials() throws Exception {
        return EditScreenFixture.materials(mActivity);
    }

    /**
     * Turns the screen's materials into their file paths, so that an order can be compared with a
     * plain list.
     */
    private List<String> paths() throws Exception {
        List<String> paths = new ArrayList<>();
        for (MaterialInfoModel model : materials()) {
            paths.add(model.getPath());
        }
        return paths;
    }

    /**
     * The items the material strip shows.
     */
    @SuppressWarnings("unchecked")
    private List<EditMaterialItem> strip() throws Exception {
        // Reads the private list behind the strip by reflection, because the test needs each
        // item's isLast, ordinal and thumbnail.
        return (List<EditMaterialItem>) TestSupport.field(mActivity, VideoEditActivity.class, "mListMaterial");
    }

    private RecyclerView stripView() {
        return mActivity.findViewById(R.id.rv_materials);
    }

    private void selectMaterial(int position) throws Exception {
        EditScreenFixture.tapItem(stripView(), position);
    }

    private void tapDelete(int position) throws Exception {
        // Binds the strip item's view to its generated binding to reach the delete icon on that
        // item.
        DataBindingUtil.<ItemEditMaterialsBinding>bind(EditScreenFixture.itemView(stripView(), position)).ivDelete.performClick();
    }

    /**
     * A drag as ItemTouchHelper reports it: onMove over each next item, then clearView on the drop.
     */
    private void drag(String touchHelper, RecyclerView list, int from, int... over) throws Exception {
        // Reads the named ItemTouchHelper field from the screen, then the helper's private
        // mCallback, so the drag can be replayed without touch events.
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) TestSupport.field(
                TestSupport.field(mActivity, VideoEditActivity.class, touchHelper), ItemTouchHelper.class, "mCallback");
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(from);
        // All target holders are looked up before the first onMove, while the adapter positions
        // still match the arguments; each move shifts the items that come after it.
        List<RecyclerView.ViewHolder> targets = new ArrayList<>();
        for (int position : over) {
            targets.add(list.findViewHolderForAdapterPosition(position));
        }
        for (RecyclerView.ViewHolder target : targets) {
            // Every step of the drag must be accepted. For example, from 0 over 1 and then 2
            // carries the first item to the end.
            assertTrue(callback.onMove(list, dragged, target));
        }
        // clearView stands for the drop, which is where the screen may commit the new order.
        callback.clearView(list, dragged);
    }

    @Test
    public void rotateTurnsTheSelectedMaterialAQuarterAtATime() throws Exception {
        open(threeMaterials(), -1, 0);
        // Position 1 is the first picture, so only that material should turn.
        selectMaterial(1);

        EditScreenFixture.tapOption(mActivity, ROTATE);
        // A single tap turns it one quarter. The player's list, as well as the model, must show
        // the new rotation.
        assertEquals(1, materials().get(1).getRotate());
        assertEquals(0, materials().get(0).getRotate());
        assertEquals(1, mActivity.mPlayer.getList().get(1).getRotate());

        EditScreenFixture.tapOption(mActivity, ROTATE);
        EditScreenFixture.tapOption(mActivity, ROTATE);
        EditScreenFixture.tapOption(mActivity, ROTATE);
        // Four taps in total bring the value back to 0, so the rotation counts quarter turns
        // modulo 4.
        assertEquals(0, materials().get(1).getRotate());
    }

    @Test
    public void sortPanelReordersOnConfirmOnly() throws Exception {
        open(threeMaterials(), -1, 0);
        RecyclerView order = mActivity.findViewById(R.id.rv_materials_order);
        View panel = (View) order.getParent();

        // Passes the panel so that the fixture has a panel to work with; the fixture's handling of
        // it is not shown here.
        EditScreenFixture.tapOption(mActivity, SORT, panel);
        TestSupport.stepUntil("the sort items", () -> order.getChildCount() == 3);
        drag("mSortTouchHelper", order, 0, 2);
        // Cancel must drop the order built up in the panel, so the materials keep their first
        // order.
        mActivity.findViewById(R.id.iv_order_cancel).performClick();
        assertEquals(Arrays.asList(mVideo, mPicture1, mPicture2), paths());

        // The sort items are already laid out from the first opening, so this time there is no
        // wait for them.
        EditScreenFixture.tapOption(mActivity, SORT, panel);
        drag("mSortTouchHelper", order, 0, 2);
        mActivity.findViewById(R.id.tv_order_sure).performClick();
        TestSupport.stepUntil("the panel to close", () -> panel.getVisibility() == View.GONE);
        // Confirm moves the video from first to last. The strip's thumbnail and isLast flag and
        // the player's list must follow that move.
        assertEquals(Arrays.asList(mPicture1, mPicture2, mVideo), paths());
        assertEquals(mVideo, strip().get(2).getThumPath());
        assertTrue(strip().get(2).isLast());
        assertFalse(strip().get(1).isLast());
        assertEquals(mVideo, mActivity.mPlayer.getList().get(2).getFilePath());
    }

    @Test
    public void dragOnTheStripReorders() throws Exception {
        open(threeMaterials(), -1, 0);

        // Dragging the first item over 1 and then 2 places the video at the end of the strip.
        drag("mItemTouchHelper", stripView(), 0, 1, 2);

        assertEquals(Arrays.asList(mPicture1, mPicture2, mVideo), paths());
        // Ordinals are 1-based and are renumbered after the model order changes, so the test waits
        // for them.
        TestSupport.stepUntil("the new ordinals", () -> strip().get(2).getOrdinal() == 3);
        assertEquals(mVideo, strip().get(2).getThumPath());
        assertTrue(strip().get(2).isLast());
        assertFalse(strip().get(1).isLast());
        assertEquals(mVideo, mActivity.mPlayer.getList().get(2).getFilePath());
    }

    private TextView stripOrder(int position) throws Exception {
        return DataBindingUtil.<ItemEditMaterialsBinding>bind(EditScreenFixture.itemView(stripView(), position)).tvOrder;
    }

    @Test
    public void theStripShowsOrHidesTheOrderAsAsked() throws Exception {
        open(threeMaterials(), -1, 0);
        EditMaterialAdapter adapter = (EditMaterialAdapter) stripView().getAdapter();
        assertEquals(View.VISIBLE, stripOrder(1).getVisibility());
        // The order label is 1-based, so it shows "2" at position 1.
        assertEquals("2", stripOrder(1).getText().toString());

        adapter.setShowOrder(false);
        TestSupport.stepUntil("the order hidden", () -> stripOrder(1).getVisibility() == View.GONE);
        adapter.setShowOrder(true);
        TestSupport.stepUntil("the order shown", () -> stripOrder(1).getVisibility() == View.VISIBLE);
    }

    /**
     * Opens the clip panel on the video, moves its handles to the two times (ms into the clip)
     * and confirms.
     */
    private void clip(final long leftMs, final long rightMs) throws Exception {
        // The handle listener takes milliseconds into the clip. The screen keeps both times in
        // microseconds, which is why the wait compares against ms × 1000.
        ClipSeekBar.OnClipSeekbarChangeListener handles = openClip();
        handles.onClipSeekBarLeftChange(leftMs);
        handles.onClipSeekBarRightChange(rightMs);
        TestSupport.stepUntil("the handles", () -> mActivity.videoStartTime == leftMs * 1000 && mActivity.videoEndTime == rightMs * 1000);
        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_cut, true);
        // The clip is known to be applied only once the duration differs from the original 4 s, so
        // any target span must not be exactly 4 s.
        TestSupport.stepUntil("the clip", () -> materials().get(0).getDuration() != 4000000);
    }

    /**
     * Opens the clip panel on the selected material; its handles' listener, as the bar's touches
     * call it.
     */
    private ClipSeekBar.OnClipSeekbarChangeListener openClip() throws Exception {
        ClipSeekBar bar = mActivity.findViewById(R.id.csb_cut);
        EditScreenFixture.tapOption(mActivity, CLIP, (View) bar.getParent());
        // Reads the bar's private listener, which its touch handling would call, so the test can
        // set the handles to exact times.
        return (ClipSeekBar.OnClipSeekbarChangeListener) TestSupport.field(bar, ClipSeekBar.class, "mListener");
    }

    /**
     * The clip panel's player runs the material alone, its clock counted from the material's start
     * on the timeline (3 s here): the preview of a later, trimmed material starts at the left
     * handle, stops by itself at the right one, and the confirm keeps that span.
     */
    @Test
    public void clipPreviewOfALaterTrimmedMaterialPlaysBetweenTheHandles() throws Exception {
        // The picture comes first here, so the video starts 3 s into the timeline, and its clip
        // clock is counted from there.
        open(new ArrayList<>(Arrays.asList(new MaterialInfoModel(2, 1, mPicture1, 3000000, 0),
                new MaterialInfoModel(1, 0, mVideo, 4000000, 1000000))), -1, 0);
        selectMaterial(1);
        final DecodePlayer player = mActivity.mPlayer;
        // Keeps the screen's own player callback, so the proxy below can forward every call to it
        // unchanged.
        final Object screen = TestSupport.field(player, DecodePlayer.class, "mCallback");
        final AtomicLong stoppedAt = new AtomicLong(-1);
        // The proxy only records the playing time when playOver fires and then forwards the call,
        // so the screen reacts as it would without the proxy.
        player.setPlayerCallback((DecodePlayer.PlayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DecodePlayer.PlayerCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("playOver")) {
                        stoppedAt.set(player.getNowPlayingTimeUs());
                    }
                    return method.invoke(screen, args);
                }));
        ClipSeekBar.OnClipSeekbarChangeListener handles = openClip();

        handles.onClipSeekBarLeftChange(1000);
        // The left handle at 1000 ms puts the player at 3 s + 1 s = 4 s on the timeline.
        TestSupport.stepUntil("the seek to the left handle", () -> player.getNowPlayingTimeUs() != 3000000);
        assertEquals(4000000, player.getNowPlayingTimeUs());
        handles.onClipSeekBarRightChange(2500);
        // Waits for the work that the handle change queued on that pool before checking the
        // preview's position.
        TestSupport.waitForPool("onPartitionSeekBarChange");
        TestSupport.stepUntil("the preview back at the left handle", () -> player.getNowPlayingTimeUs() == 4000000);
        // Clears the stop time, so that only a playOver from the preview started below is counted.
        stoppedAt.set(-1);
        mActivity.findViewById(R.id.iv_clip_play).performClick();
        TestSupport.stepUntil("the preview to stop by itself", () -> stoppedAt.get() >= 0
                && player.getState() == DecodePlayer.PlayerState.PAUSE && player.getNowPlayingTimeUs() == 4000000);
        // The right handle at 2500 ms means a stop near 3 s + 2.5 s = 5.5 s. The allowed margin of
        // 0.5 s covers frame timing, and afterwards the player must have returned to the left
        // handle at 4 s.
        assertEquals(5500000, stoppedAt.get(), 500000);

        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_cut, true);
        TestSupport.stepUntil("the clip", () -> materials().get(1).getDuration() != 4000000);
        // Confirming keeps 2500 − 1000 = 1500 ms, and its start in the file is the original 1 s
        // plus 1 s, which is 2 s.
        assertEquals(1500000, materials().get(1).getDuration());
        assertEquals(2000000, materials().get(1).getVideoStartTime());
    }

    @Test
    public void clipKeepsTheSpanBetweenTheHandles() throws Exception {
        open(threeMaterials(), -1, 0);

        clip(1000, 3500);

        // 3500 − 1000 ms gives 2.5 s. The file start moves from 1 s to 1 s + 1 s = 2 s, and
        // clipping must not add or remove any material.
        assertEquals(2500000, materials().get(0).getDuration());
        assertEquals(2000000, materials().get(0).getVideoStartTime());
        assertEquals(3, materials().size());
    }

    @Test
    public void clipUnderOneSecondIsWidenedToOneSecond() throws Exception {
        open(threeMaterials(), -1, 0);

        // The span between the handles is only 0.5 s, which is under the one-second minimum.
        clip(2500, 3000);

        assertEquals(1000000, materials().get(0).getDuration());
        // The widening keeps the right handle and moves the start back: 1 s + 3 s − 1 s = 3 s in
        // the file, not 1 s + 2.5 s.
        assertEquals(3000000, materials().get(0).getVideoStartTime());
        TestSupport.stepUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mActivity.getString(R.string.edit_cut_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splitMakesTwoMaterialsAtThePoint() throws Exception {
        open(threeMaterials(), -1, 0);
        PartitionSeekBar bar = mActivity.findViewById(R.id.psb_partition);

        // The split bar's listener also takes milliseconds, and the screen stores the point in
        // microseconds as spiltTime.
        EditScreenFixture.tapOption(mActivity, SPLIT, (View) bar.getParent());
        ((PartitionSeekBar.OnPartitionSeekBarChangeListener) TestSupport.field(bar, PartitionSeekBar.class, "mListener"))
                .onPartitionSeekBarChange(1500);
        TestSupport.stepUntil("the split point", () -> mActivity.spiltTime == 1500000);
        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_split, true);
        // Both the model list and the strip must grow from 3 to 4 before the halves are checked.
        TestSupport.stepUntil("the split", () -> materials().size() == 4 && strip().size() == 4);

        MaterialInfoModel first = materials().get(0);
        MaterialInfoModel second = materials().get(1);
        // A split at 1.5 s into the 4 s clip gives 1.5 s and 2.5 s. The second half starts 1 s +
        // 1.5 s = 2.5 s into the file and must get its own id.
        assertEquals(4000000, first.getDuration() + second.getDuration());
        assertEquals(1500000, first.getDuration());
        assertEquals(1000000, first.getVideoStartTime());
        assertEquals(2500000, second.getVideoStartTime());
        assertEquals(mVideo, second.getPath());
        assertNotEquals(first.getId(), second.getId());
        assertEquals(mPicture1, materials().get(2).getPath());
        TestSupport.stepUntil("the strip", () -> stripView().getAdapter().getItemCount() == 4);
    }

    /**
     * The split panel's frames are decoded on a pool thread each time it opens; those the bar
     * shows stay drawable until the UI thread has taken the new ones.
     */
    @Test
    public void splitFramesShownStayDrawableUntilTheNewOnesAreTaken() throws Exception {
        open(threeMaterials(), -1, 0);
        PartitionSeekBar bar = mActivity.findViewById(R.id.psb_partition);
        EditScreenFixture.tapOption(mActivity, SPLIT, (View) bar.getParent());
        // Waits until the first decode has filled the bar's frame array, then keeps a reference to
        // that array for the checks below.
        TestSupport.stepUntil("the frames", () -> ((Bitmap[]) TestSupport.field(bar, PartitionSeekBar.class, "mPreviewBitmaps"))[0] != null);
        final Bitmap[] shown = (Bitmap[]) TestSupport.field(bar, PartitionSeekBar.class, "mPreviewBitmaps");
        // Leaves the panel by the bottom bar with false. Reopening it then starts a new decode of
        // the frames.
        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_split, false);

        EditScreenFixture.tapOption(mActivity, SPLIT);
        final CountDownLatch decoded = new CountDownLatch(1);
        // "loadData" is a single-thread pool, so when this task runs the new decode queued before
        // it has finished.
        ThreadManager.getSinglePool("loadData").execute(decoded::countDown);
        assertTrue(decoded.await(60, TimeUnit.SECONDS));
        // The new frames exist but the UI thread has not taken them yet, so the frames still on
        // show must not be recycled, and drawing the bar must still work.
        for (Bitmap bitmap : shown) {
            assertFalse(bitmap.isRecycled());
        }
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));

        TestSupport.stepUntil("the new frames", () -> TestSupport.field(bar, PartitionSeekBar.class, "mPreviewBitmaps") != shown);
        // Once the bar holds the new array, the frames it used before are recycled.
        assertTrue(shown[0].isRecycled());
    }

    @Test
    public void splitHalvesKeepTheirOwnFilters() throws Exception {
        TestSupport.seedEffects();
        ArrayList<MaterialInfoModel> list = threeMaterials();
        // Gives the video a filter effect before it opens, so that both halves of the split begin
        // with it.
        list.get(0).setEffectModels(new ArrayList<>(Arrays.asList(new EffectInfoModel(2, 1, WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER.ordinal()))));
        open(list, -1, 0);
        PartitionSeekBar bar = mActivity.findViewById(R.id.psb_partition);
        EditScreenFixture.tapOption(mActivity, SPLIT, (View) bar.getParent());
        // Confirms the split without moving the bar, at whatever point the panel starts on.
        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_split, true);
        TestSupport.stepUntil("the split", () -> materials().size() == 4 && strip().size() == 4);
        selectMaterial(1);

        View filters = (View) mActivity.findViewById(R.id.ebb_filter).getParent();
        RecyclerView effects = filters.findViewById(R.id.rv_effect_thum);
        // Option 1 opens the filter panel. Tapping its first effect item while the second half is
        // selected must leave that half without a filter and leave the first half's filter in
        // place.
        EditScreenFixture.tapOption(mActivity, 1, filters);
        EditScreenFixture.tapItem(effects, 0);
        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_filter, true);
        TestSupport.stepUntil("the second half without a filter", () -> !materials().get(1).isHaveEffect());
        assertTrue(materials().get(0).isHaveEffect());
    }

    /**
     * Opens the picture duration panel, for all pictures or the selected one, and confirms the
     * seek bar's step (0.2 s + 0.1 s a step).
     */
    private void setPictureDuration(boolean all, int progress) throws Exception {
        SeekBar bar = mActivity.findViewById(R.id.sb_pic_duration);
        // The seek bar sits two levels inside the panel, so the parent's parent is the panel
        // passed to tapOption.
        EditScreenFixture.tapOption(mActivity, PICTURE_DURATION, (View) bar.getParent().getParent());
        if (all) {
            // Apply-all is tapped before the step is set, and the confirm reads both.
            mActivity.findViewById(R.id.iv_apply_all).performClick();
        }
        bar.setProgress(progress);
        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_duration, true);
    }

    @Test
    public void pictureDurationForTheSelectedPicture() throws Exception {
        open(threeMaterials(), -1, 0);
        selectMaterial(1);

        // Step 38 means 0.2 s + 38 × 0.1 s = 4.0 s.
        setPictureDuration(false, 38);

        // Only the selected picture changes. The other picture stays at 3 s, and the video keeps
        // its own 4 s.
        assertEquals(4000000, materials().get(1).getDuration());
        assertEquals(3000000, materials().get(2).getDuration());
        assertEquals(4000000, materials().get(0).getDuration());
        EditScreenFixture.tapOption(mActivity, PICTURE_DURATION);
        // Opening the panel again shows the step the selected picture was given.
        assertEquals(38, ((SeekBar) mActivity.findViewById(R.id.sb_pic_duration)).getProgress());
    }

    @Test
    public void pictureDurationForAllPicturesEachTime() throws Exception {
        open(threeMaterials(), -1, 0);
        selectMaterial(2);

        // Step 18 means 0.2 s + 1.8 s = 2 s for each picture, and the video is left unchanged.
        setPictureDuration(true, 18);
        assertEquals(2000000, materials().get(1).getDuration());
        assertEquals(2000000, materials().get(2).getDuration());
        assertEquals(4000000, materials().get(0).getDuration());

        // Apply-all is tapped again, and step 8 gives 1 s to both pictures.
        setPictureDuration(true, 8);
        assertEquals(1000000, materials().get(1).getDuration());
        assertEquals(1000000, materials().get(2).getDuration());
    }

    @Test
    public void deleteAsksThenRemovesTheMaterial() throws Exception {
        open(threeMaterials(), -1, 0);
        selectMaterial(2);

        tapDelete(2);
        // Cancel in the confirm dialog must leave all three materials.
        EditScreenFixture.dialogSaying(R.string.dialog_content_delete).findViewById(R.id.tv_cancel).performClick();
        assertEquals(3, materials().size());

        tapDelete(2);
        EditScreenFixture.dialogSaying(R.string.dialog_content_delete).findViewById(R.id.tv_confirm).performClick();
        assertEquals(Arrays.asList(mVideo, mPicture1), paths());
        assertEquals(2, strip().size());
        // After the last item is deleted, the item before it becomes the last item and the
        // selected one.
        assertTrue(strip().get(1).isLast());
        assertTrue(strip().get(1).isSelected());
    }

    @Test
    public void deletingTheLastMaterialAsksToImportAgain() throws Exception {
        // The project is saved first, so the empty-list prompt has a stored project id to work
        // with.
        long id = TestSupport.saveProject(0, 0, videoOnly());
        open(videoOnly(), id, 0);

        tapDelete(0);
        EditScreenFixture.dialogSaying(R.string.dialog_content_delete).findViewById(R.id.tv_confirm).performClick();
        // With no material left, a second dialog asks what to do; confirming it opens the import
        // screen.
        EditScreenFixture.dialogSaying(R.string.edit_martial_empty).findViewById(R.id.tv_confirm).performClick();

        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(VideoImportActivity.class.getName(), started.getComponent().getClassName());
        // The import screen gets an empty list and the same project id.
        assertEquals(0, started.getParcelableArrayListExtra("key_add_more_data").size());
        assertEquals(id, started.getLongExtra("key_project_id", -1));
    }

    @Test
    public void deletingTheLastMaterialCanDropTheProject() throws Exception {
        final long id = TestSupport.saveProject(0, 0, videoOnly());
        open(videoOnly(), id, 0);

        tapDelete(0);
        EditScreenFixture.dialogSaying(R.string.dialog_content_delete).findViewById(R.id.tv_confirm).performClick();
        // Cancelling the empty-list prompt must close the screen and delete the saved project.
        EditScreenFixture.dialogSaying(R.string.edit_martial_empty).findViewById(R.id.tv_cancel).performClick();

        TestSupport.stepUntil("the screen to close", () -> mActivity.isFinishing());
        assertNull(TestSupport.project(id));
    }

    @Test
    public void addOpensTheImportScreenWithTheProject() throws Exception {
        // Project id 7 and aspect ratio type 2 are chosen so that both can be seen passed through
        // to the import screen.
        open(threeMaterials(), 7, 2);

        mActivity.findViewById(R.id.iv_add_material).performClick();

        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(VideoImportActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<MaterialInfoModel> passed = started.getParcelableArrayListExtra("key_add_more_data");
        // The materials go to the import screen in their current order.
        assertEquals(Arrays.asList(mVideo, mPicture1, mPicture2),
                Arrays.asList(passed.get(0).getPath(), passed.get(1).getPath(), passed.get(2).getPath()));
        assertEquals(7, started.getLongExtra("key_project_id", -1));
        assertEquals(2, started.getIntExtra("key_aspect_ratio", -1));
    }
}

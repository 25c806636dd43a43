/*
 * Opens the edit screen on three coloured pictures and drives its filter and transition panels.
 * openPanel selects a material on the strip, taps the option and waits for the effect list, which
 * has one row for each entry in the seeded database table and must show the expected effect
 * selected. effect() and effectEnum() read the screen's material list, and previewed() reads the
 * first decode model of the player. Taps use effect enum ordinals as list positions, and confirmed
 * effects are expected to carry the id enum + 1. The tests cover preselection, preview, applying
 * to one material, to all and randomly to all, cancelling with and without a change, and the
 * transition icons on the strip.
 */
package com.pelnemex.beecut.ui.activity;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelnemex.beecut.MediaFixture;
import com.pelnemex.beecut.R;
import com.pelnemex.beecut.TestSupport;
import com.pelnemex.beecut.databinding.ItemEditApplyBinding;
import com.pelnemex.beecut.databinding.ItemEditMaterialsBinding;
import com.pelnemex.beecut.model.DecodeModel;
import com.pelnemex.beecut.model.EffectInfoModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.room.database.ApowerEditDataBase;
import com.pelnemex.beecut.util.airmore.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import wx.WXOpenglAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The edit screen's filter (option 1) and transition (option 3) panels on three pictures: the
 * effect list from the database, the effect the material has preselected, a tap previewing it,
 * and confirm applying it to the selected material, to all or randomly to all.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityEffectsTest {

    /**
     * Option codes as used by VideoEditActivity.optionClick.
     */
    private static final int FILTER_OPTION = 1;
    private static final int TRANSITION_OPTION = 3;
    /**
     * Effect types are stored and compared as enum ordinals.
     */
    private static final int FILTER = WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER.ordinal();
    private static final int TRANSITION = WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal();
    /**
     * The filter and transition ordinals serve both as effect enums and as positions in the effect
     * lists.
     */
    private static final int MIRRORL = WXOpenglAPI.WXGL_FILTER.WXGL_FILTER_MIRRORL.ordinal();
    private static final int EXPOSUREFLASH = WXOpenglAPI.WXGL_FILTER.WXGL_FILTER_EXPOSUREFLASH.ordinal();
    private static final int BLEND = WXOpenglAPI.WXGL_TRANSITION.WXGL_TRANSITION_BLEND.ordinal();
    private static final int BOUNCE = WXOpenglAPI.WXGL_TRANSITION.WXGL_TRANSITION_BOUNCE.ordinal();

    /**
     * One preview surface is lent to the player when the screen opens and taken back in tearDown.
     */
    private final EditScreenFixture.PreviewSurface mSurface = new EditScreenFixture.PreviewSurface();
    private final ArrayList<MaterialInfoModel> mPictures = new ArrayList<>();
    private VideoEditActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Seeding after clearing fills the filter and transition tables that the effect lists, and
        // openPanel's row count, read.
        TestSupport.clearDatabase();
        TestSupport.seedEffects();
        File dir = new File(StorageUtil.CURRENT_SDCARD, "Pictures");
        // Green, blue and red keep the three pictures apart.
        int[] colors = {Color.GREEN, Color.BLUE, Color.RED};
        for (int i = 0; i < colors.length; i++) {
            String path = MediaFixture.picture(dir, i + ".jpg", 64, 48, colors[i]).getAbsolutePath();
            // Ids run 1 to 3, and every picture gets the same duration of 3000000.
            mPictures.add(new MaterialInfoModel(i + 1, 1, path, 3000000, 0));
        }
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that opened the screen have a player to stop. closePreview waits until it is
        // idle, so no decoder or thread outlives the test.
        if (mActivity != null) {
            EditScreenFixture.closePreview(mActivity, mSurface);
        }
    }

    /**
     * Waits until the app's single-thread pool of this name has done the work given it so far.
     */
    private View panel(int id) {
        return mActivity.findViewById(id);
    }

    /**
     * Opens the panel of the option on the strip's material, and waits until its effect list
     * shows with the entry of this effect enum selected.
     */
    private RecyclerView openPanel(int material, int option, int panel, final int selected) throws Exception {
        // The strip's selection decides which material the panel edits.
        EditScreenFixture.tapItem(mActivity.<RecyclerView>findViewById(R.id.rv_materials), material);
        EditScreenFixture.tapOption(mActivity, option);
        final RecyclerView list = panel(panel).findViewById(R.id.rv_effect_thum);
        // The database is read through TestSupport.offMain rather than on the main thread, and the
        // list must end up with one row per table entry.
        int rows = TestSupport.offMain(() -> option == FILTER_OPTION
                ? ApowerEditDataBase.getInstance().getFilterTableDao().getFilterTable().size()
                : ApowerEditDataBase.getInstance().getTransferTableDao().getTransferTable().size());
        // Waits until the panel shows, the list is full and the expected entry is selected. Enum 0
        // is expected when the material has no effect of that type.
        TestSupport.stepUntil("the effect list", () -> panel(panel).getVisibility() == View.VISIBLE
                && list.getAdapter().getItemCount() == rows && selected(list) == selected);
        return list;
    }

    /**
     * The effect enum of the list's selected entry among those laid out, or -1.
     */
    private static int selected(RecyclerView list) {
        // Only laid-out children are checked, so a selected entry that is scrolled away also gives
        // -1.
        for (int i = 0; i < list.getChildCount(); i++) {
            ItemEditApplyBinding item = DataBindingUtil.bind(list.getChildAt(i));
            if (item.getModel().isSelected()) {
                return item.getModel().getEffectEnum();
            }
        }
        return -1;
    }

    /**
     * The effect of this type on the material at the position of the screen's list, or null.
     */
    private EffectInfoModel effect(int position, int type) throws Exception {
        MaterialInfoModel model = EditScreenFixture.materials(mActivity).get(position);
        EffectInfoModel found = null;
        if (model.getEffectModels() != null) {
            for (EffectInfoModel effect : model.getEffectModels()) {
                if (effect.getEffectType() == type) {
                    // A material must never hold two effects of the same type.
                    assertNull("one effect of a type", found);
                    found = effect;
                }
            }
        }
        return found;
    }

    private int effectEnum(int position, int type) throws Exception {
        EffectInfoModel effect = effect(position, type);
        // 0 stands for no effect, the same enum the list preselects in that case.
        return effect == null ? 0 : effect.getEffectEnum();
    }

    /**
     * The shader of this type the preview plays, or 0.
     */
    private int previewed(int type) {
        // After a tap in a panel the player's first model carries the tapped effect, so that model
        // alone is searched.
        DecodeModel model = mActivity.mPlayer.getList().get(0);
        // Only the first getEffectCount() entries of the entry array count.
        for (int i = 0; i < model.getEffectCount(); i++) {
            if (model.getEntries()[i].effect_type == type) {
                return model.getEntries()[i].shader_enum;
            }
        }
        return 0;
    }

    private ItemEditMaterialsBinding strip(int position) {
        RecyclerView strip = mActivity.findViewById(R.id.rv_materials);
        RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(position);
        // null when the strip has not laid out that position, so callers poll until it has.
        return holder == null ? null : DataBindingUtil.<ItemEditMaterialsBinding>bind(holder.itemView);
    }

    @Test
    public void filterIsPreselectedPreviewedAndAppliedToTheSelectedMaterial() throws Exception {
        // Material 1 starts with a MIRRORL filter stored under id MIRRORL + 1, which the panel
        // must preselect.
        mPictures.get(1).setEffectModels(new ArrayList<>(Arrays.asList(new EffectInfoModel(MIRRORL + 1, MIRRORL, FILTER))));
        mActivity = EditScreenFixture.open(mPictures, -1, 0, mSurface);

        RecyclerView filters = openPanel(1, FILTER_OPTION, R.id.layout_edit_filter, MIRRORL);
        // Tapping only selects and previews the filter; the material is not changed until confirm.
        EditScreenFixture.tapItem(filters, EXPOSUREFLASH);
        assertEquals(EXPOSUREFLASH, selected(filters));
        assertEquals(EXPOSUREFLASH, previewed(FILTER));

        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_filter, true);
        // Applying is asynchronous, so this polls until the material holds the new filter.
        TestSupport.stepUntil("the filter on the material", () -> effectEnum(1, FILTER) == EXPOSUREFLASH);
        assertEquals(EXPOSUREFLASH + 1, effect(1, FILTER).getEffectID());
        // Materials 0 and 2 are untouched because only the selected material was edited.
        assertNull(effect(0, FILTER));
        assertNull(effect(2, FILTER));
        assertEquals(View.GONE, panel(R.id.layout_edit_filter).getVisibility());
    }

    @Test
    public void filterToAllTwiceThenRandomlyToAll() throws Exception {
        mActivity = EditScreenFixture.open(mPictures, -1, 0, mSurface);

        RecyclerView filters = openPanel(0, FILTER_OPTION, R.id.layout_edit_filter, 0);
        // Apply-all is switched on before the filter is picked and confirmed.
        panel(R.id.layout_edit_filter).findViewById(R.id.tv_apply_all).performClick();
        EditScreenFixture.tapItem(filters, MIRRORL);
        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_filter, true);
        // Confirm hands the work to the sureEffect pool, so the checks wait for that pool to
        // finish.
        TestSupport.waitForPool("sureEffect");
        for (int i = 0; i < 3; i++) {
            assertEquals(MIRRORL, effectEnum(i, FILTER));
        }

        // Reopening the panel preselects the filter material 0 now holds.
        filters = openPanel(0, FILTER_OPTION, R.id.layout_edit_filter, MIRRORL);
        panel(R.id.layout_edit_filter).findViewById(R.id.tv_apply_all).performClick();
        // A second apply-all replaces the filter on every material rather than adding one, as
        // effect() would fail on two filters.
        EditScreenFixture.tapItem(filters, EXPOSUREFLASH);
        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_filter, true);
        TestSupport.waitForPool("sureEffect");
        for (int i = 0; i < 3; i++) {
            assertEquals(EXPOSUREFLASH, effectEnum(i, FILTER));
            assertEquals(EXPOSUREFLASH + 1, effect(i, FILTER).getEffectID());
        }

        openPanel(0, FILTER_OPTION, R.id.layout_edit_filter, EXPOSUREFLASH);
        // Random apply needs no tapped entry; each material gets its own filter on confirm.
        panel(R.id.layout_edit_filter).findViewById(R.id.tv_apply_all_random).performClick();
        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_filter, true);
        TestSupport.waitForPool("sureEffect");
        for (int i = 0; i < 3; i++) {
            int filter = effectEnum(i, FILTER);
            // A random filter is never 0 (none) and stays below WXGL_FILTER_NUM, and its id still
            // follows enum + 1.
            assertTrue(filter > 0 && filter < WXOpenglAPI.WXGL_FILTER.WXGL_FILTER_NUM.ordinal());
            assertEquals(filter + 1, effect(i, FILTER).getEffectID());
        }
    }

    @Test
    public void cancelAsksOnlyAfterAChange() throws Exception {
        mActivity = EditScreenFixture.open(mPictures, -1, 0, mSurface);

        openPanel(0, FILTER_OPTION, R.id.layout_edit_filter, 0);
        // With nothing changed, cancel closes the panel without any dialog.
        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_filter, false);
        TestSupport.stepUntil("the panel to close", () -> panel(R.id.layout_edit_filter).getVisibility() == View.GONE);
        assertNull(ShadowDialog.getLatestDialog());

        RecyclerView filters = openPanel(0, FILTER_OPTION, R.id.layout_edit_filter, 0);
        EditScreenFixture.tapItem(filters, MIRRORL);
        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_filter, false);
        // After a change, cancel asks with the edit_apply_cancel text, and confirming discards the
        // change.
        EditScreenFixture.dialogSaying(R.string.edit_apply_cancel).findViewById(R.id.tv_confirm).performClick();
        TestSupport.stepUntil("the panel to close", () -> panel(R.id.layout_edit_filter).getVisibility() == View.GONE);
        // After the discard the player is off its temporary state and holds all three materials
        // again, and material 0 has no filter.
        assertFalse(mActivity.mPlayer.getTempFlag());
        assertEquals(3, mActivity.mPlayer.getList().size());
        assertNull(effect(0, FILTER));
    }

    @Test
    public void transitionShowsOnTheStripAndIsNotOfferedForTheLast() throws Exception {
        mActivity = EditScreenFixture.open(mPictures, -1, 0, mSurface);

        RecyclerView transitions = openPanel(0, TRANSITION_OPTION, R.id.layout_edit_transition, 0);
        EditScreenFixture.tapItem(transitions, BLEND);
        // The tapped transition is previewed before confirm, just like a filter.
        assertEquals(BLEND, previewed(TRANSITION));
        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_transfer, true);
        // Polls until the strip item's model shows the confirmed transition.
        TestSupport.stepUntil("the transition on the strip", () -> strip(0) != null && strip(0).getModel().getTransition() == BLEND);
        assertEquals(BLEND, effectEnum(0, TRANSITION));
        assertEquals(BLEND + 1, effect(0, TRANSITION).getEffectID());
        // Material 0 shows the added icon and material 1 the empty one, while the last material
        // hides the icon, since it has no following clip.
        assertEquals(R.drawable.img_trans_added, shadowOf(strip(0).ivTransition.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.img_trans_none, shadowOf(strip(1).ivTransition.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, strip(2).ivTransition.getVisibility());

        transitions = openPanel(1, TRANSITION_OPTION, R.id.layout_edit_transition, 0);
        // Apply-all sets the transition on every material except the last; the selected material 1
        // is included.
        panel(R.id.layout_edit_transition).findViewById(R.id.tv_apply_all).performClick();
        EditScreenFixture.tapItem(transitions, BOUNCE);
        EditScreenFixture.tapBottomBar(mActivity, R.id.ebb_transfer, true);
        TestSupport.stepUntil("the transition on all but the last", () -> effectEnum(0, TRANSITION) == BOUNCE && effectEnum(1, TRANSITION) == BOUNCE);
        assertEquals(BOUNCE + 1, effect(0, TRANSITION).getEffectID());
        assertNull(effect(2, TRANSITION));

        EditScreenFixture.tapItem(mActivity.<RecyclerView>findViewById(R.id.rv_materials), 2);
        // With the last material selected, the transition option is disabled, and tapping it opens
        // no panel.
        assertFalse(EditScreenFixture.option(mActivity, TRANSITION_OPTION).isEnable());
        EditScreenFixture.tapOption(mActivity, TRANSITION_OPTION);
        assertEquals(View.GONE, panel(R.id.layout_edit_transition).getVisibility());
    }
}

/*
 * Builds a two-material timeline with ConvertUtil and checks how PlayerUtil maps a timeline time
 * to a decode model, and to the model that follows it, around the boundary between materials and
 * at the end.
 */
package com.pelnemex.beecut.player;

import com.pelnemex.beecut.model.DecodeModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.util.ConvertUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The player finds the material of a timeline time in the list the edit screen builds.
 */
public class PlayerUtilTest {

    @Test
    public void boundaryBelongsToTheLaterMaterialAndTheEndToTheLast() {
        ArrayList<MaterialInfoModel> materials = new ArrayList<>();
        materials.add(new MaterialInfoModel(0, 0, "/sdcard/a.mp4", 3000000, 1000000));
        materials.add(new MaterialInfoModel(1, 1, "/sdcard/b.jpg", 5000000, 0));
        List<DecodeModel> list = ConvertUtil.convertMaterialListToDecodeModelList(materials, false);

        assertSame(list.get(0), PlayerUtil.getDecodeModelBySeekTime(list, 0));
        assertSame(list.get(0), PlayerUtil.getDecodeModelBySeekTime(list, 2999999));
        // A time exactly on the boundary belongs to the later material, so the first covers only 0
        // to 2999999.
        assertSame(list.get(1), PlayerUtil.getDecodeModelBySeekTime(list, 3000000));
        assertSame(list.get(1), PlayerUtil.getDecodeModelBySeekTime(list, 7999999));
        // The end, 3000000 + 5000000 = 8000000, still maps to the last material; one past it maps
        // to none.
        assertSame(list.get(1), PlayerUtil.getDecodeModelBySeekTime(list, 8000000));
        assertNull(PlayerUtil.getDecodeModelBySeekTime(list, 8000001));

        assertSame(list.get(1), PlayerUtil.getNextDecodeModelBySeekTime(list, 2999999));
        // From the boundary on, the current model is already the last one, so there is no next
        // model.
        assertNull(PlayerUtil.getNextDecodeModelBySeekTime(list, 3000000));
        assertNull(PlayerUtil.getNextDecodeModelBySeekTime(list, 8000000));
    }
}

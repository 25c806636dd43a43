/*
 * Room entity for transition effects, storing the shared effect columns in its own table and
 * reporting the transition effect type. getTransferResId reads the stored effectEnum as an ordinal
 * of WXGL_TRANSITION and maps that constant to the preview drawable of the built-in transition,
 * falling back to the none image for constants without a case. It mirrors FilterTable, differing
 * in the enum it reads and in drawables named by number rather than by effect.
 */
package com.pelnemex.beecut.room.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

import com.pelnemex.beecut.R;

import wx.WXOpenglAPI;

@Entity(indices = {@Index(value = {"id"}, unique = true)})
public class TransferTable extends BaseEffectTable {

    // Used for downloaded transitions; effectEnum stays 0, so getTransferResId on such a row
    // resolves to the first declared WXGL_TRANSITION constant, and id stays 0 for Room to fill on
    // insert.
    public TransferTable(String savePath, String downUrl, long createTime, long downloadTime, String backColumn) {
        super(savePath, downUrl, createTime, downloadTime, backColumn);
    }

    // Used for built-in transitions; effectEnum must be a WXGL_TRANSITION ordinal, and resId -1
    // keeps the passed name as the display name.
    public TransferTable(long id, int effectEnum, String effectName, int resId) {
        super(id, effectEnum, effectName, resId);
    }

    @Override
    public int getEffectType() {
        // Returns the ordinal of the transition constant, so the value shifts if WXGL_EFFECT_TYPE
        // is reordered.
        return WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal();
    }

    /**
     * 获取内置转场图片ID
     */
    public int getTransferResId() {

        // The stored int is an ordinal: 5 selects the sixth declared constant. Values below 0 or
        // at least values().length throw ArrayIndexOutOfBoundsException before the switch, so the
        // default branch never sees them.
        WXOpenglAPI.WXGL_TRANSITION transitionEnum = WXOpenglAPI.WXGL_TRANSITION.values()[getEffectEnum()];
        int resId;
        // Drawable numbers do not follow case order, so each case must be checked on its own when
        // adding or moving a transition rather than counting from a neighbour.
        switch (transitionEnum) {

            // The no-transition entry shows the same image as the default branch.
            case WXGL_TRANSITION_NONE:
                resId = R.drawable.none;
                break;

            case WXGL_TRANSITION_ANGULAR:
                resId = R.drawable.opengl_1;
                break;

            case WXGL_TRANSITION_BLEND:
                resId = R.drawable.opengl_2;
                break;

            case WXGL_TRANSITION_BOUNCE:
                resId = R.drawable.opengl_3;
                break;

            case WXGL_TRANSITION_BOWTIEHORIZONTAL:
                resId = R.drawable.opengl_4;
                break;

            case WXGL_TRANSITION_BOWTIEVERT:
                resId = R.drawable.opengl_5;
                break;

            case WXGL_TRANSITION_BURNOUT:
                resId = R.drawable.opengl_6;
                break;

            // Sits between BURNOUT's opengl_6 and CIRCLE's opengl_8 yet uses opengl_49, next to
            // the opengl_48 and opengl_50 used by STEREO and SWAP further down.
            case WXGL_TRANSITION_ZOOMCIRCLE:
                resId = R.drawable.opengl_49;
                break;

            case WXGL_TRANSITION_CIRCLE:
                resId = R.drawable.opengl_8;
                break;

            case WXGL_TRANSITION_CIRCLEOPEN:
                resId = R.drawable.opengl_9;
                break;

            // COLORDISTANCE takes opengl_11 and COLORPHASE below takes opengl_10, the reverse of
            // their case order.
            case WXGL_TRANSITION_COLORDISTANCE:
                resId = R.drawable.opengl_11;
                break;

            case WXGL_TRANSITION_COLORPHASE:
                resId = R.drawable.opengl_10;
                break;

            case WXGL_TRANSITION_CROSSHATCH:
                resId = R.drawable.opengl_12;
                break;

            case WXGL_TRANSITION_CROSSWARP:
                resId = R.drawable.opengl_13;
                break;

            case WXGL_TRANSITION_CUBE:
                resId = R.drawable.opengl_14;
                break;

            case WXGL_TRANSITION_DIRECTIONAL:
                resId = R.drawable.opengl_15;
                break;

            case WXGL_TRANSITION_DIRECTIONALWARP:
                resId = R.drawable.opengl_16;
                break;

            case WXGL_TRANSITION_DOOMSCREEN:
                resId = R.drawable.opengl_17;
                break;

            case WXGL_TRANSITION_DOOROPEN:
                resId = R.drawable.opengl_18;
                break;

            case WXGL_TRANSITION_DOTSCURTAIN:
                resId = R.drawable.opengl_19;
                break;

            case WXGL_TRANSITION_DREAMY:
                resId = R.drawable.opengl_20;
                break;

            case WXGL_TRANSITION_DREAMYZOOM:
                resId = R.drawable.opengl_21;
                break;

            case WXGL_TRANSITION_FLYEYE:
                resId = R.drawable.opengl_22;
                break;

            case WXGL_TRANSITION_GLITCHDISPLACE:
                resId = R.drawable.opengl_23;
                break;

            case WXGL_TRANSITION_GLITCHMEMORIES:
                resId = R.drawable.opengl_24;
                break;

            case WXGL_TRANSITION_GRAYSCALE:
                resId = R.drawable.opengl_25;
                break;

            case WXGL_TRANSITION_GRIDFLIP:
                resId = R.drawable.opengl_26;
                break;

            case WXGL_TRANSITION_HEART:
                resId = R.drawable.opengl_27;
                break;

            case WXGL_TRANSITION_HEXAGONAL:
                resId = R.drawable.opengl_28;
                break;

            case WXGL_TRANSITION_INVERTEDPAGECURL:
                resId = R.drawable.opengl_29;
                break;

            case WXGL_TRANSITION_KALEIDOSCOPE:
                resId = R.drawable.opengl_30;
                break;

            // Jumps from opengl_30 to opengl_32; no case in this switch refers to opengl_31.
            case WXGL_TRANSITION_LUMINANCEMELT:
                resId = R.drawable.opengl_32;
                break;

            case WXGL_TRANSITION_MAPLELEAF:
                resId = R.drawable.opengl_33;
                break;

            case WXGL_TRANSITION_MORPH:
                resId = R.drawable.opengl_34;
                break;

            case WXGL_TRANSITION_MOSAIC:
                resId = R.drawable.opengl_35;
                break;

            case WXGL_TRANSITION_PENTAGRAM:
                resId = R.drawable.opengl_36;
                break;

            case WXGL_TRANSITION_PERLIN:
                resId = R.drawable.opengl_37;
                break;

            case WXGL_TRANSITION_PINWHEEL:
                resId = R.drawable.opengl_38;
                break;

            case WXGL_TRANSITION_PIXELIZE:
                resId = R.drawable.opengl_39;
                break;

            case WXGL_TRANSITION_RADIAL:
                resId = R.drawable.opengl_40;
                break;

            case WXGL_TRANSITION_RANDOMSQUARES:
                resId = R.drawable.opengl_41;
                break;

            case WXGL_TRANSITION_RIGHTUPWIPE:
                resId = R.drawable.opengl_42;
                break;

            case WXGL_TRANSITION_RIPPLE1:
                resId = R.drawable.opengl_43;
                break;

            case WXGL_TRANSITION_RIPPLE2:
                resId = R.drawable.opengl_44;
                break;

            case WXGL_TRANSITION_ROTATESCALE:
                resId = R.drawable.opengl_45;
                break;

            case WXGL_TRANSITION_SQUARESWIRE:
                resId = R.drawable.opengl_46;
                break;

            case WXGL_TRANSITION_SQUEEZE:
                resId = R.drawable.opengl_47;
                break;

            case WXGL_TRANSITION_STEREO:
                resId = R.drawable.opengl_48;
                break;

            // SWAP takes opengl_50, following STEREO's opengl_48, with opengl_49 held by
            // ZOOMCIRCLE above.
            case WXGL_TRANSITION_SWAP:
                resId = R.drawable.opengl_50;
                break;

            case WXGL_TRANSITION_SWIRL:
                resId = R.drawable.opengl_51;
                break;

            case WXGL_TRANSITION_WATERDROP:
                resId = R.drawable.opengl_52;
                break;

            case WXGL_TRANSITION_WIND:
                resId = R.drawable.opengl_53;
                break;

            case WXGL_TRANSITION_WINDOWBLINDS:
                resId = R.drawable.opengl_54;
                break;

            case WXGL_TRANSITION_WINDOWSLICE:
                resId = R.drawable.opengl_55;
                break;

            case WXGL_TRANSITION_WIPEDOWN:
                resId = R.drawable.opengl_56;
                break;

            case WXGL_TRANSITION_WIPELEFT:
                resId = R.drawable.opengl_57;
                break;

            case WXGL_TRANSITION_WIPERIGHT:
                resId = R.drawable.opengl_58;
                break;

            // Last explicit case; the wipe group runs opengl_56 to opengl_59 in case order.
            case WXGL_TRANSITION_WIPEUP:
                resId = R.drawable.opengl_59;
                break;

            // Any WXGL_TRANSITION constant without its own case lands here and shows the none
            // image, the same as WXGL_TRANSITION_NONE.
            default:
                resId = R.drawable.none;
                break;

        }

        // Returns a drawable id, separate from the string resource held in effectNameResId.
        return resId;
    }
}

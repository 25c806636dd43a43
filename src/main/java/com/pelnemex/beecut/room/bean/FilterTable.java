/*
 * Room entity for filter effects, storing the shared effect columns in its own table and reporting
 * the filter effect type. getFilterResId turns the stored effectEnum back into a WXGL_FILTER
 * constant by ordinal and maps it to the drawable shown for that built-in filter.
 */
package com.pelnemex.beecut.room.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

import com.pelnemex.beecut.R;

import wx.WXOpenglAPI;

@Entity(indices = {@Index(value = {"id"}, unique = true)})
public class FilterTable extends BaseEffectTable {

    // Used for downloaded filters; effectEnum stays 0, so getFilterResId on such a row resolves to
    // whichever WXGL_FILTER constant is declared first.
    public FilterTable(String savePath, String downUrl, long createTime, long downloadTime, String backColumn) {
        super(savePath, downUrl, createTime, downloadTime, backColumn);
    }

    // Used for built-in filters, where effectEnum must be an ordinal of WXGL_FILTER for
    // getFilterResId to work.
    public FilterTable(long id, int effectEnum, String effectName, int resId) {
        super(id, effectEnum, effectName, resId);
    }

    @Override
    public int getEffectType() {
        // The ordinal, not the constant, is returned, so the value depends on the declaration
        // order of WXGL_EFFECT_TYPE.
        return WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER.ordinal();
    }

    /**
     * 获取内置滤镜图片ID
     */
    public int getFilterResId() {

        // effectEnum is read as an ordinal: a value of 3 picks the fourth declared constant. A
        // negative value, or one not below values().length, throws ArrayIndexOutOfBoundsException
        // here instead of reaching the default branch.
        WXOpenglAPI.WXGL_FILTER filterEnum = WXOpenglAPI.WXGL_FILTER.values()[getEffectEnum()];
        int resId;
        switch (filterEnum) {

            // The no-filter entry shares its drawable with the default branch.
            case WXGL_FILTER_NONE:
                resId = R.drawable.none;
                break;

            case WXGL_FILTER_MIRRORR:
                resId = R.drawable.wxgl_filter_mirrorr;
                break;

            case WXGL_FILTER_MIRRORL:
                resId = R.drawable.wxgl_filter_mirrorl;
                break;

            case WXGL_FILTER_EXPOSUREFLASH:
                resId = R.drawable.wxgl_filter_exposureflash;
                break;

            case WXGL_FILTER_RAINBOW1:
                resId = R.drawable.wxgl_filter_rainbow1;
                break;

            case WXGL_FILTER_RAINBOW2:
                resId = R.drawable.wxgl_filter_rainbow2;
                break;

            case WXGL_FILTER_PIXELATE:
                resId = R.drawable.wxgl_filter_pixelate;
                break;

            case WXGL_FILTER_ZOOMIN:
                resId = R.drawable.wxgl_filter_zoomin;
                break;

            case WXGL_FILTER_ZOOMOUT:
                resId = R.drawable.wxgl_filter_zoomout;
                break;

            case WXGL_FILTER_BADTV:
                resId = R.drawable.wxgl_filter_badtv;
                break;

            case WXGL_FILTER_GRAYSCALE:
                resId = R.drawable.wxgl_filter_grayscale;
                break;

            case WXGL_FILTER_OLDVIDEO:
                resId = R.drawable.wxgl_filter_oldvideo;
                break;

            case WXGL_FILTER_SEPIA:
                resId = R.drawable.wxgl_filter_sepia;
                break;

            case WXGL_FILTER_WATER:
                resId = R.drawable.wxgl_filter_water;
                break;

            case WXGL_FILTER_DOTMATIRX:
                resId = R.drawable.wxgl_filter_dotmatirx;
                break;

            case WXGL_FILTER_CHROMATICABERRATION:
                resId = R.drawable.wxgl_filter_chromaticaberration;
                break;

            case WXGL_FILTER_COLORSKETCH:
                resId = R.drawable.wxgl_filter_colorsketch;
                break;

            case WXGL_FILTER_EDGE:
                resId = R.drawable.wxgl_filter_edge;
                break;

            case WXGL_FILTER_JITTER:
                resId = R.drawable.wxgl_filter_jitter;
                break;

            case WXGL_FILTER_LENTICULAR:
                resId = R.drawable.wxgl_filter_lenticular;
                break;

            case WXGL_FILTER_NEGATIVE:
                resId = R.drawable.wxgl_filter_negative;
                break;

            case WXGL_FILTER_RAPIDFLASH:
                resId = R.drawable.wxgl_filter_rapidflash;
                break;

            case WXGL_FILTER_SHADOW:
                resId = R.drawable.wxgl_filter_shadow;
                break;

            case WXGL_FILTER_SNOWY:
                resId = R.drawable.wxgl_filter_snowy;
                break;

            // Reached by any WXGL_FILTER constant without its own case, which then shows the same
            // image as the no-filter entry.
            default:
                resId = R.drawable.none;
                break;

        }

        // Returns a drawable id for the preview image, not the effect's name resource.
        return resId;
    }
}

/*
 * Defines the app's Room database of six entity tables and exposes it as one lazily built,
 * process-wide instance. Its other job is seeding the filter and transition lookup tables from the
 * native effect enums. The first getInstance call loads a holder class whose initializer calls
 * create(), which builds the database from GlobalApplication's context, so that context must
 * already be set. initData walks each effect enum, skips its count sentinel, assigns contiguous
 * 1-based ids, resolves a display name through getStringByEnum, and writes each list with one DAO
 * batch. Room rejects queries on the main thread unless the builder allows them, and this builder
 * does not, so initData must run on a background thread.
 */
package com.pelnemex.beecut.room.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.util.Log;

import com.pelnemex.beecut.GlobalApplication;
import com.pelnemex.beecut.R;
import com.pelnemex.beecut.room.bean.FilterProject;
import com.pelnemex.beecut.room.bean.FilterTable;
import com.pelnemex.beecut.room.bean.ProjectTable;
import com.pelnemex.beecut.room.bean.ResourceProject;
import com.pelnemex.beecut.room.bean.TransferProject;
import com.pelnemex.beecut.room.bean.TransferTable;
import com.pelnemex.beecut.room.dao.FilterProjectDao;
import com.pelnemex.beecut.room.dao.FilterTableDao;
import com.pelnemex.beecut.room.dao.ProjectTableDao;
import com.pelnemex.beecut.room.dao.ResourceProjectDao;
import com.pelnemex.beecut.room.dao.TransferProjectDao;
import com.pelnemex.beecut.room.dao.TransferTableDao;

import java.util.ArrayList;
import java.util.List;

import wx.WXOpenglAPI;

/**
 * Schema version 1 with no exported schema file. Room checks the stored schema when it opens the
 * database, so any change to these entities needs a higher version and a matching Migration or a
 * destructive fallback on the builder. create() registers neither.
 */
@Database(entities = {ProjectTable.class, FilterTable.class, FilterProject.class, ResourceProject.class, TransferProject.class, TransferTable.class}, version = 1, exportSchema = false)
public abstract class ApowerEditDataBase extends RoomDatabase {

    // Tag used only by the per-transition debug log in initData.
    private final String TAG = "ApowerEditDataBase";

    // File name inside the app's database directory. Renaming it makes Room open a new, empty
    // database instead of the existing data.
    private static final String DB_NAME = "UserDatabase.db";

    // Each abstract DAO getter is implemented by the subclass Room generates for this database, so
    // DAOs should be obtained only from the built instance.
    public abstract ProjectTableDao getProjectDao();

    public abstract FilterTableDao getFilterTableDao();

    public abstract FilterProjectDao getFilterProjectDao();

    public abstract ResourceProjectDao getResourceProjectDao();

    public abstract TransferProjectDao getTransferProjectDao();

    public abstract TransferTableDao getTransferTableDao();

    // Room's generated implementation calls this constructor. Callers should go through
    // getInstance rather than constructing the class.
    public ApowerEditDataBase() {

    }

    /**
     * 通过静态内部类实现单例
     */
    private static class Instance {
        /**
         * The JVM initializes a nested class once, on first access, and does it thread-safely.
         * This gives a single instance with no explicit locking, created only when getInstance is
         * first called.
         */
        public static final ApowerEditDataBase INSTANCE = create();
    }

    // Returns the same instance for the whole process. The first call pays the cost of building
    // the database.
    public static ApowerEditDataBase getInstance() {
        return Instance.INSTANCE;
    }

    // Uses the application-wide context so the singleton does not hold on to a short-lived
    // Activity. No migrations, fallback or main-thread allowance are configured on this builder.
    private static ApowerEditDataBase create() {
        return Room.databaseBuilder(
                GlobalApplication.getContext(),
                ApowerEditDataBase.class,
                DB_NAME
        ).build();
    }

    // Migration from schema version 1 to 2 whose migrate step executes no statements on the
    // database.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };

    // Seeds both lookup tables. Filter rows are built and saved first, then transition rows. Ids
    // are fixed by enumeration position, so seeding again produces the same ids; whether
    // duplicates are replaced or rejected depends on the DAOs' saveAll.
    public void initData() {
        //数据库源充数据
        List<FilterTable> filterTables = new ArrayList<>();
        // Counts only rows actually added, so ids stay contiguous (1, 2, 3...) even though the
        // sentinel constant is skipped.
        int index =0;
        for(WXOpenglAPI.WXGL_FILTER filter:WXOpenglAPI.WXGL_FILTER.values()) {
            // The sentinel constant represents a count, not a real filter, so it gets no row.
            if(filter != WXOpenglAPI.WXGL_FILTER.WXGL_FILTER_NUM){
                // Stores the enum's declaration position. Reordering or inserting constants in
                // WXGL_FILTER would change what already-saved rows refer to.
                int effectEnum =  filter.ordinal();
                // Passes the filter effect type's ordinal so getStringByEnum takes its filter
                // branch. For example, a constant at ordinal 0 is looked up as values()[0].
                String filterName = getStringByEnum(WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER.ordinal(),filter.ordinal());

                // The id is index + 1. With the sentinel declared last, a filter at ordinal 0
                // becomes id 1 and the one at ordinal 1 becomes id 2. The trailing -1 is passed as
                // given.
                filterTables.add(new FilterTable(index + 1,effectEnum,filterName,-1));
                index++;
            }
        }
        // Writes all filter rows in one DAO call after the loop, not one insert per constant.
        getFilterTableDao().saveAll(filterTables);

        List<TransferTable> transferTables = new ArrayList<>();
        // Separate counter, so transition ids also start at 1 regardless of how many filters were
        // added.
        int indexTransfer =0;
        for(WXOpenglAPI.WXGL_TRANSITION transfer:WXOpenglAPI.WXGL_TRANSITION.values()) {
            // Skips the transition count sentinel, the same way the filter loop skips its
            // sentinel.
            if(transfer != WXOpenglAPI.WXGL_TRANSITION.WXGL_TRANSITION_NUM){
                int effectEnum =  transfer.ordinal();
                // Uses the transition effect type's ordinal so the lookup resolves against
                // WXGL_TRANSITION rather than WXGL_FILTER.
                String transferName = getStringByEnum(WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal(),transfer.ordinal());
                // Logs each transition's ordinal and resolved name as it is seeded.
                Log.d(TAG,"transferEnum:"+effectEnum+"transferName:"+transferName);
                // Builds the row in the same shape as a filter row: contiguous id, enum ordinal,
                // display name, -1.
                transferTables.add(new TransferTable(indexTransfer + 1,effectEnum,transferName,-1));

                indexTransfer++;
            }
        }
        // Saves every transition row in a single batch call.
        getTransferTableDao().saveAll(transferTables);
    }

    /*通过枚举类型来获取效果名称*/
    private String getStringByEnum(int effectType,int effectEnum) {

        // Without an application context no resources can be read. Each row seeded in that state
        // then gets an empty-string name instead of failing.
        Context context = GlobalApplication.getContext();
        if(context == null) {
            return "";
        }
        // Dispatches on effect type by comparing ordinals, so callers must pass WXGL_EFFECT_TYPE
        // ordinals, not arbitrary ints.
        if(effectType == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER.ordinal()) {
            // The initial value is overwritten on every path through the switch; it only satisfies
            // definite assignment.
            int resId  = R.string.none;
            // Indexes values() directly. An effectEnum outside 0..length-1 throws
            // ArrayIndexOutOfBoundsException. initData passes ordinals, so its calls stay in
            // range.
            WXOpenglAPI.WXGL_FILTER filter = WXOpenglAPI.WXGL_FILTER.values()[effectEnum];
            // Maps each filter constant to its own string resource. Adding a filter constant
            // without a case here gives it the "none" label.
            switch(filter){
                case WXGL_FILTER_NONE:{
                    resId = R.string.none;
                    break;
                }
                case WXGL_FILTER_BADTV:{
                    resId = R.string.badtv;
                    break;
                }
                case WXGL_FILTER_CHROMATICABERRATION:{
                    resId = R.string.chromatic;
                    break;
                }
                case WXGL_FILTER_COLORSKETCH:{
                    resId = R.string.colorsketch;
                    break;
                }
                case WXGL_FILTER_EDGE:{
                    resId = R.string.edge;
                    break;
                }
                case WXGL_FILTER_SEPIA:{
                    resId = R.string.sepia;
                    break;
                }
                case WXGL_FILTER_SNOWY:{
                    resId = R.string.snowy;
                    break;
                }
                case WXGL_FILTER_WATER:{
                    resId = R.string.water;
                    break;
                }
                case WXGL_FILTER_JITTER:{
                    resId = R.string.jitter;
                    break;
                }
                case WXGL_FILTER_SHADOW:{
                    resId = R.string.shadow;
                    break;
                }
                case WXGL_FILTER_ZOOMIN:  {
                    resId = R.string.zoomin;
                    break;
                }
                case WXGL_FILTER_MIRRORL:{
                    resId = R.string.mirrorl;
                    break;
                }
                case WXGL_FILTER_MIRRORR:{
                    resId = R.string.mirrorr;
                    break;
                }
                case WXGL_FILTER_ZOOMOUT:{
                    resId = R.string.zoomout;
                    break;
                }
                case WXGL_FILTER_NEGATIVE:{
                    resId = R.string.negetive;
                    break;
                }
                case WXGL_FILTER_OLDVIDEO:{
                    resId = R.string.oldvideo;
                    break;
                }
                case WXGL_FILTER_PIXELATE:{
                    resId = R.string.pixelate;
                    break;
                }
                case WXGL_FILTER_RAINBOW1:{
                    resId = R.string.rainbow1;
                    break;
                }
                case WXGL_FILTER_RAINBOW2:{
                    resId = R.string.rainbow2;
                    break;
                }
                case WXGL_FILTER_DOTMATIRX:{
                    resId = R.string.dotmatirx;
                    break;
                }
                case WXGL_FILTER_GRAYSCALE:{
                    resId = R.string.grayscale;
                    break;
                }
                case WXGL_FILTER_LENTICULAR:{
                    resId = R.string.lenticular;
                    break;
                }
                case WXGL_FILTER_RAPIDFLASH:{
                    resId = R.string.rapidflash;
                    break;
                }
                case WXGL_FILTER_EXPOSUREFLASH:{
                    resId = R.string.exposureflash;
                    break;
                }
                // Catches constants with no explicit case, including the count sentinel, and falls
                // back to the "none" string.
                default:
                    resId = R.string.none;
                    break;
            }
            // Resolves the text in the locale active at seeding time. The stored name does not
            // follow later language changes unless the table is seeded again.
            return context.getString(resId);
        }
        else if(effectType == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal()){
            int resId  = R.string.none;
            // Same direct ordinal indexing as the filter branch, with the same range requirement.
            WXOpenglAPI.WXGL_TRANSITION transfer = WXOpenglAPI.WXGL_TRANSITION.values()[effectEnum];
            // Transition resources are numbered (opengl1, opengl2, ...) rather than named, so the
            // case-to-resource pairing here is the only link between a transition and its label.
            switch(transfer){
                case WXGL_TRANSITION_NONE:{
                    resId = R.string.none;
                    break;
                }
                case WXGL_TRANSITION_ANGULAR:{
                    resId = R.string.opengl1;
                    break;
                }
                case WXGL_TRANSITION_BLEND:{
                    resId = R.string.opengl2;
                    break;
                }
                case WXGL_TRANSITION_BOUNCE:{
                    resId = R.string.opengl3;
                    break;
                }
                case WXGL_TRANSITION_BOWTIEHORIZONTAL:{
                    resId = R.string.opengl4;
                    break;
                }
                case WXGL_TRANSITION_BOWTIEVERT:{
                    resId = R.string.opengl5;
                    break;
                }
                case WXGL_TRANSITION_BURNOUT:{
                    resId = R.string.opengl6;
                    break;
                }
                case WXGL_TRANSITION_CIRCLE:{
                    resId = R.string.opengl8;
                    break;
                }
                case WXGL_TRANSITION_CIRCLEOPEN:{
                    resId = R.string.opengl9;
                    break;
                }
                case WXGL_TRANSITION_COLORPHASE:{
                    resId = R.string.opengl10;
                    break;
                }
                case WXGL_TRANSITION_COLORDISTANCE:{
                    resId = R.string.opengl11;
                    break;
                }
                case WXGL_TRANSITION_CROSSHATCH:{
                    resId = R.string.opengl12;
                    break;
                }
                case WXGL_TRANSITION_CROSSWARP:{
                    resId = R.string.opengl13;
                    break;
                }
                case WXGL_TRANSITION_CUBE:{
                    resId = R.string.opengl14;
                    break;
                }
                case WXGL_TRANSITION_DIRECTIONAL:{
                    resId = R.string.opengl15;
                    break;
                }
                case WXGL_TRANSITION_DIRECTIONALWARP:{
                    resId = R.string.opengl16;
                    break;
                }
                case WXGL_TRANSITION_DOOMSCREEN:{
                    resId = R.string.opengl17;
                    break;
                }
                case WXGL_TRANSITION_DOOROPEN:{
                    resId = R.string.opengl18;
                    break;
                }
                case WXGL_TRANSITION_DOTSCURTAIN:{
                    resId = R.string.opengl19;
                    break;
                }
                case WXGL_TRANSITION_DREAMY:{
                    resId = R.string.opengl20;
                    break;
                }
                case WXGL_TRANSITION_DREAMYZOOM:{
                    resId = R.string.opengl21;
                    break;
                }
                case WXGL_TRANSITION_FLYEYE:{
                    resId = R.string.opengl22;
                    break;
                }
                case WXGL_TRANSITION_GLITCHDISPLACE:{
                    resId = R.string.opengl23;
                    break;
                }
                case WXGL_TRANSITION_GLITCHMEMORIES:{
                    resId = R.string.opengl24;
                    break;
                }
                case WXGL_TRANSITION_GRAYSCALE:{
                    resId = R.string.opengl25;
                    break;
                }
                case WXGL_TRANSITION_GRIDFLIP:{
                    resId = R.string.opengl26;
                    break;
                }
                case WXGL_TRANSITION_HEART:{
                    resId = R.string.opengl27;
                    break;
                }
                case WXGL_TRANSITION_HEXAGONAL:{
                    resId = R.string.opengl28;
                    break;
                }
                case WXGL_TRANSITION_INVERTEDPAGECURL:{
                    resId = R.string.opengl29;
                    break;
                }
                case WXGL_TRANSITION_KALEIDOSCOPE:{
                    resId = R.string.opengl30;
                    break;
                }
                case WXGL_TRANSITION_LUMINANCEMELT:{
                    resId = R.string.opengl32;
                    break;
                }
                case WXGL_TRANSITION_MAPLELEAF:{
                    resId = R.string.opengl33;
                    break;
                }
                case WXGL_TRANSITION_MORPH:{
                    resId = R.string.opengl34;
                    break;
                }
                case WXGL_TRANSITION_MOSAIC:{
                    resId = R.string.opengl35;
                    break;
                }
                case WXGL_TRANSITION_PENTAGRAM:{
                    resId = R.string.opengl36;
                    break;
                }
                case WXGL_TRANSITION_PERLIN:{
                    resId = R.string.opengl37;
                    break;
                }
                case WXGL_TRANSITION_PINWHEEL:{
                    resId = R.string.opengl38;
                    break;
                }
                case WXGL_TRANSITION_PIXELIZE:{
                    resId = R.string.opengl39;
                    break;
                }
                case WXGL_TRANSITION_RADIAL:{
                    resId = R.string.opengl40;
                    break;
                }
                case WXGL_TRANSITION_RANDOMSQUARES:{
                    resId = R.string.opengl41;
                    break;
                }
                case WXGL_TRANSITION_RIGHTUPWIPE:{
                    resId = R.string.opengl42;
                    break;
                }
                case WXGL_TRANSITION_RIPPLE1:{
                    resId = R.string.opengl43;
                    break;
                }
                case WXGL_TRANSITION_RIPPLE2:{
                    resId = R.string.opengl44;
                    break;
                }
                case WXGL_TRANSITION_ROTATESCALE:{
                    resId = R.string.opengl45;
                    break;
                }
                case WXGL_TRANSITION_SQUARESWIRE:{
                    resId = R.string.opengl46;
                    break;
                }
                case WXGL_TRANSITION_SQUEEZE:{
                    resId = R.string.opengl47;
                    break;
                }
                case WXGL_TRANSITION_STEREO :  {
                    resId = R.string.opengl48;
                    break;
                }
                case WXGL_TRANSITION_ZOOMCIRCLE :  {
                    resId = R.string.opengl49;
                    break;
                }
                case WXGL_TRANSITION_SWAP :  {
                    resId = R.string.opengl50;
                    break;
                }
                case WXGL_TRANSITION_SWIRL :  {
                    resId = R.string.opengl51;
                    break;
                }
                case WXGL_TRANSITION_WATERDROP :  {
                    resId = R.string.opengl52;
                    break;
                }
                case WXGL_TRANSITION_WIND :  {
                    resId = R.string.opengl53;
                    break;
                }
                case WXGL_TRANSITION_WINDOWBLINDS  :  {
                    resId = R.string.opengl54;
                    break;
                }
                case WXGL_TRANSITION_WINDOWSLICE   :  {
                    resId = R.string.opengl55;
                    break;
                }
                case WXGL_TRANSITION_WIPEDOWN   :  {
                    resId = R.string.opengl56;
                    break;
                }
                case WXGL_TRANSITION_WIPELEFT    :  {
                    resId = R.string.opengl57;
                    break;
                }
                case WXGL_TRANSITION_WIPERIGHT    :  {
                    resId = R.string.opengl58;
                    break;
                }
                case WXGL_TRANSITION_WIPEUP    :  {
                    resId = R.string.opengl59;
                    break;
                }
                // Transition constants without a case, including the count sentinel, fall back to
                // the "none" string.
                default:
                    resId = R.string.none;
                    break;
            }
            // Returns the localized transition name as read at call time.
            return context.getString(resId);
        }
        else {
            // Any other effect type has no name table here, so it yields an empty string rather
            // than an error.
            return "";
        }
    }
}

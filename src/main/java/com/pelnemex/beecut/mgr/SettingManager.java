/*
 * Keeps app settings in memory and mirrors them to SharePreferenceUtil under the "base_info" and
 * "setting_info" groups. The singleton constructor reads every value once, creating and persisting
 * a device id on first launch. Getters return the cached fields, and each setter writes the
 * preference first and then updates its cache.
 */
package com.pelnemex.beecut.mgr;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.beecut.util.SharePreferenceUtil;

import java.util.UUID;

/**
 * 程序设置
 */
public class SettingManager {

    private final String TAG = SettingManager.class.getSimpleName();

    /**
     * Device id, read from preferences or derived from build properties once and then reused
     * across launches.
     */
    private String mID;

    private SharePreferenceUtil mSpf;

    private final String DEVICE_ID_KEY = "MyDeviceID";
    private final String POST_CRASH_LOG_KEY = "post_crash_log_key";
    private final String EDIT_PIC_DEFAULT_DURATION_KEY ="edit_pic_default_duration_key";
    private final String SELECT_DIR = "select_dir";

    private boolean bPostCrashLogToggle;

    /**
     * Default picture duration, 3 when nothing is stored.
     */
    private float picDuration;
    private String mSelectDir;
    private int mKillType;
    private boolean firstLoadDatabase;

    private static class Instance{
        public static final SettingManager INSTANCE = new SettingManager();
    }

    public static SettingManager getInstance(){
        return Instance.INSTANCE;
    }

    private SettingManager(){
        mSpf = SharePreferenceUtil.getInstance();

        initData();
    }

    private void initData(){
        Log.d(TAG, "initData");

        mID = mSpf.getString("base_info", DEVICE_ID_KEY, "");
        // Only generated when nothing is stored, so the id stays stable once written.
        if (TextUtils.isEmpty(mID)){
            mID = getUniquePsuedoID();
            mSpf.putString("base_info", DEVICE_ID_KEY, mID);
        }

        bPostCrashLogToggle = mSpf.getBoolean("base_info", POST_CRASH_LOG_KEY, true);
        picDuration = mSpf.getFloat("setting_info", EDIT_PIC_DEFAULT_DURATION_KEY, 3f);
        mSelectDir = mSpf.getString("setting_info",SELECT_DIR, "");
    }

    public float getPicDuration() {
        return picDuration;
    }

    /**
     * When mSpf is null neither the preference nor the cached value changes.
     */
    public void setPicDuration(float picDuration){
        if(mSpf == null){
            return;
        }
        mSpf.putFloat("setting_info", EDIT_PIC_DEFAULT_DURATION_KEY, picDuration);
        this.picDuration = picDuration;
    }

    public boolean isPostCrashLog(){
        return bPostCrashLogToggle;
    }

    public String getId(){
        return mID;
    }

    private String getUniquePsuedoID() {
        // Each Build string contributes one digit, its length mod 10; a 13-character MODEL, for
        // example, adds "3".
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);
        String serial = null;
        try {
            // SERIAL is read by reflection, and any failure (missing field, access refusal, null)
            // falls to the catch with a fixed string; the UUID's two halves are the hash codes of
            // the digit string and the serial.
            serial = Build.class.getField("SERIAL").get(null).toString(); //设备硬件序列号
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            serial = "apower_mirror"; //假如上面获取不到，用默认的内容代替
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
    }

    /**
     * Same write-then-cache order as setPicDuration, also skipped when mSpf is null.
     */
    public void setSelectDir(String selectDir){
        if(mSpf == null){
            return;
        }
        mSpf.putString("setting_info", SELECT_DIR, selectDir);
        mSelectDir = selectDir;
    }

    public String getSelectDir(){
        return mSelectDir;
    }
}

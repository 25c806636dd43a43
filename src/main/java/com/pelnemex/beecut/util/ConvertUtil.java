/*
 * Turns editor models into decode-ready data: an ordered material list becomes DecodeModels with
 * running start times, neighbour info and OpenGL effect entries, cached image bytes become
 * RGBADataModels, and microsecond durations become hh:mm:ss text. The list conversion holds the
 * shared OpenGL effect lock for its whole run, so it does not interleave with other code guarded
 * by that lock.
 */
package com.pelnemex.beecut.util;

import com.pelnemex.beecut.mgr.ImageProcessManager;
import com.pelnemex.beecut.mgr.LockManager;
import com.pelnemex.beecut.model.CacheImageModel;
import com.pelnemex.beecut.model.DecodeModel;
import com.pelnemex.beecut.model.EffectInfoModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.model.RGBADataModel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import wx.WXOpenglAPI;

/**
 * 数据转换工具集
 */
public class ConvertUtil {

    /**
     * Start times accumulate each material's duration, e.g. durations of 3,000,000 and 5,000,000
     * us give starts of 0 and 3,000,000. Each model also records the next material's path, type
     * and start time, except the last.
     */
    public static List<DecodeModel> convertMaterialListToDecodeModelList(ArrayList<MaterialInfoModel> materialInfoModels, boolean isBackGround) {
        synchronized (LockManager.getInstance().openGLEffectLock) {
            List<DecodeModel> mDecodeModels = new ArrayList<>();
            long startUsTime = 0;
            for (int i = 0; i < materialInfoModels.size(); i++) {
                DecodeModel decodeModel = null;
                if (materialInfoModels.get(i).getFileType() == Constant.FileType.VIDEO_TYPE) { //视频
                    decodeModel = new DecodeModel(materialInfoModels.get(i).getPath(), materialInfoModels.get(i).getFileType(), materialInfoModels.get(i).getDuration() , startUsTime, materialInfoModels.get(i).getVideoStartTime());
                } else { //图片
                    decodeModel = new DecodeModel(materialInfoModels.get(i).getPath(), materialInfoModels.get(i).getFileType(), materialInfoModels.get(i).getDuration() , startUsTime);
                }
                decodeModel.setRotate(materialInfoModels.get(i).getRotate());
                boolean hasNextMaterial = (materialInfoModels.size() - 1 > i); //非最后一个元素,需要设置下一个的参数
                if (hasNextMaterial) {
                    MaterialInfoModel nextMaterial = materialInfoModels.get(i + 1);
                    decodeModel.setNextPath(nextMaterial.getPath());
                    decodeModel.setNextFileType(nextMaterial.getFileType());
                    decodeModel.setNextFileStartTime(nextMaterial.getVideoStartTime());
                }

                boolean isLast = false;
                if (i == materialInfoModels.size() - 1) {
                    isLast = true;
                }

                // Added after the model is built, so the current model keeps the start it had
                // before its own duration.
                startUsTime += materialInfoModels.get(i).getDuration();

                // Materials without effects are added as they are, with no entries filled and no
                // effect count set.
                if (materialInfoModels.get(i).getEffectModels() == null || materialInfoModels.get(i).getEffectModels().isEmpty()) {
                    mDecodeModels.add(decodeModel);
                    continue;
                }

                WXOpenglAPI.WXGLEffectEntry[] entries = decodeModel.getEntries();

                //背景音 去掉转场
                if (isBackGround && isLast) {
                    // For the last material of a background track, one transition effect is taken
                    // out of the caller's own list, the last one found, so the change persists
                    // beyond this call.
                    EffectInfoModel transferInfo = null;
                    for (EffectInfoModel effectInfoModel : materialInfoModels.get(i).getEffectModels()) {
                        if (effectInfoModel.getEffectType() == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal()) {
                            transferInfo = effectInfoModel;
                        }
                    }
                    if (transferInfo != null) {
                        materialInfoModels.get(i).getEffectModels().remove(transferInfo);
                    }
                }

                // Slots are filled in order from the effect list and the rest set to null; each
                // entry spans the material's duration in whole seconds, e.g. 7,500,000 us gives 7.
                for (int effectIndex = 0; effectIndex < entries.length; effectIndex++) {
                    if (effectIndex < materialInfoModels.get(i).getEffectModels().size()) {
                        EffectInfoModel effectInfoModel = materialInfoModels.get(i).getEffectModels().get(effectIndex);
                        entries[effectIndex] = ImageProcessManager.getInstance().createEffectEntry(effectInfoModel.getEffectType(), effectInfoModel.getEffectEnum(), 0, 0, materialInfoModels.get(i).getDuration() / 1000000);
                    } else {
                        entries[effectIndex] = null;
                    }
                }
                decodeModel.setEffectCount(materialInfoModels.get(i).getEffectModels().size());
                mDecodeModels.add(decodeModel);
            }

            return mDecodeModels;
        }
    }


    /**
     * cacheImageModel  转换为RGBADataModel数据
     */
    public static RGBADataModel convertCacheImageModelToRGBADataModel(CacheImageModel cacheImageModel, int rotate) {
        // Returns null when there is no model or no image data; otherwise the bytes are copied
        // into a new heap buffer, so the result does not share the model's array.
        if (cacheImageModel == null || cacheImageModel.getImageData() == null) {
            return null;
        }
        int bitmapWidth = cacheImageModel.getBitmapWidth();
        int bitmapHeight = cacheImageModel.getBitmapHeight();
        ByteBuffer srcByteBuffer = ByteBuffer.allocate(cacheImageModel.getImageData().length);
        srcByteBuffer.put(cacheImageModel.getImageData());
        return new RGBADataModel(srcByteBuffer, bitmapWidth, bitmapHeight, rotate);
    }

    /**
     * Hours use integer division, minutes and seconds a float count of seconds, each padded to two
     * digits: 3,725,000,000 us is 3725 s, giving 01, then (3725 % 3600) / 60 = 2, then 3725 % 60 =
     * 5, so 01:02:05. Hours above 99 print in full.
     */
    public static String convertDataFormat(long duration) {  //将微秒数转为时分秒的形式
        StringBuffer stringBuffer = new StringBuffer();

        int hour = (int)(duration / 1000000 /3600);
        if (hour > 9) {
            stringBuffer.append(hour + ":");
        } else {
            stringBuffer.append("0" + hour + ":");
        }
        float rest = 0;
        rest = duration * 1.0f/1000000;
        int minite = (int)((rest % 3600) / 60);
        if (minite > 9) {
            stringBuffer.append(minite + ":");
        } else {
            stringBuffer.append("0" + minite + ":");
        }
        float sec = (rest % 60);
        if ((int)sec > 9) {
            stringBuffer.append((int)sec);
        } else {
            stringBuffer.append("0" + (int)sec);
        }
        return stringBuffer.toString();
    }
}

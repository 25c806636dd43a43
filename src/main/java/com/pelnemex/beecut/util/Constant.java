/*
 * Holds the integer codes shared across the editor: aspect ratios, codec color layouts, blur
 * modes, material file types, the no-transition and no-filter markers and decode result codes,
 * plus a few mutable app-wide fields.
 */
package com.pelnemex.beecut.util;

/**
 * 常量类
 */

public class Constant {

    /**
     * Not final and empty by default, so these carry whatever the app assigns at run time.
     */
    public static String BUILD_DATE = "";
    public static String CHANNEL_NAME = "";
    public static boolean isDebug = false;

    public static final int DATABASE_ADD = 0;

    /**
     * 长宽比模式 9:16 1:1
     */
    public class AspectRatioType {
        public static final int SIXTEEN_AND_NINE = 0; //16:9
        public static final int NINE_AND_SIXTEEN = 1; //9:16
        public static final int ONE_AND_ONE = 2; //1:1
        public static final int FOUR_AND_THREE = 3; //4:3
        public static final int THREE_AND_FOUR = 4; //3:4
    }

    public class SupportMediaCodecType {
        public static final int NV12 = 0;
        public static final int I420 = 1;
    }

    public class BlurModel {
        public static final int NONE = 0; // 无模糊
        public static final int CENTER_WITH_BLACK = 1; //中间元素，四周PadDing黑边,可能会模糊
        public static final int CENTER_WITH_BLUR = 2; //中间元素，四周模糊
    }

    /**
     * 支持导入的本地素材
     */
    public class FileType {
        /**
         * VIDEO_TYPE is the value BitmapDecodeUtil and ConvertUtil test to choose frame
         * extraction; every other value takes the picture path there.
         */
        public static final int VIDEO_TYPE = 0;
        public static final int PIC_TYPE = 1;
        public static final int FILTER = 2; //特效
        public static final int TRANSFER = 3; // 转场
    }

    public class TransferType {
        public static final int NO_TRANSFER = -1;  //无转场
    }

    public class FilterType {
        public static final int NO_FILTER = -1;  //无特效
    }

    public class DecodeFinishState {
        public static final int DECODE_SUC = 1; //解码完成
        /**
         * Error codes sit just above 1 << 12 = 4096 (4097 to 4101) and the unknown error at (1 <<
         * 13) + 1 = 8193, so none collides with DECODE_SUC.
         */
        public static final int DECODE_ERROR_VIDEO_TRACK = (1 << 12) + 1; //解码视频检查失败，无效的视频文件
        public static final int DECODE_ERROR_AUDIO_TRACK = (1 << 12) + 2; //解码音频检查失败，无效的视频文件
        public static final int DECODE_ERROR_VIDEO_FROMAT = (1 << 12) + 3; //解码视频源格式失败
        public static final int DECODE_ERROR_AUDIO_FROMAT = (1 << 12) + 4; //解码音频源格式失败
        public static final int DECODE_ERROR_MUXER = (1 << 12) + 5; //编码失败
        public static final int DECODE_ERROR_UNKNOWN = (1 << 13) + 1; //未知错误
    }
}

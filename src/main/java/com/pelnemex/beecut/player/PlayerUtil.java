package com.pelnemex.beecut.player;

import com.pelnemex.beecut.model.DecodeModel;

import java.util.List;

/**
 * 播放器时间轴工具
 */
public class PlayerUtil {

    /**
     * Finds the material playing at a timeline time, in µs without the pre-roll offset. Each
     * material holds [startTime, startTime + duration), so a time on the boundary between two
     * materials belongs to the later one, and the very end of the timeline to the last (the
     * player is seeked there and must still play on to its end). For example, durations of 3 s
     * and 5 s give 0..2,999,999 to the first and 3,000,000..8,000,000 to the second. Returns null
     * before the first or past the end of the last.
     */
    public static DecodeModel getDecodeModelBySeekTime(List<DecodeModel> list, long timeUs) {
        int index = getIndexBySeekTime(list, timeUs);
        if (index < 0) {
            return null;
        }
        return list.get(index);
    }

    /**
     * The material that follows the one playing at timeUs, or null when that one is the last or
     * no material holds timeUs.
     */
    public static DecodeModel getNextDecodeModelBySeekTime(List<DecodeModel> list, long timeUs) {
        int index = getIndexBySeekTime(list, timeUs);
        if (index < 0 || index + 1 >= list.size()) {
            return null;
        }
        return list.get(index + 1);
    }

    private static int getIndexBySeekTime(List<DecodeModel> list, long timeUs) {
        for (int i = 0; i < list.size(); i++) {
            DecodeModel model = list.get(i);
            long end = model.getStartTime() + model.getDuration();
            if (timeUs >= model.getStartTime() && (timeUs < end || timeUs == end && i == list.size() - 1)) {
                return i;
            }
        }
        return -1;
    }
}

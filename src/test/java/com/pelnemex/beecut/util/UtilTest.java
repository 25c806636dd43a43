package com.pelnemex.beecut.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The time texts of the edit screen's bars and the import screen's media lengths.
 */
public class UtilTest {

    @Test
    public void seekBarTimesInMillisecondsAndMediaLengthsInSeconds() {
        // PartitionSeekBar and ClipSeekBar pass milliseconds, rounded to 100 ms.
        assertEquals("01:05.4", Util.formatDuring(65400));
        // util.DataBindingUtil passes the length in ms / 1000.
        assertEquals("01:05", Util.formatDuring2(65000 / 1000));
        assertEquals("1:02:05", Util.formatDuring2(3725));
    }
}

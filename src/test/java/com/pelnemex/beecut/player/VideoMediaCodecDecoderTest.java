/*
 * Runs VideoMediaCodecDecoderBack under Robolectric on fixture files, with a MediaExtractor shadow
 * that leaves each sample readable in the buffer. One test decodes a green video by seeking to
 * time 0, then reads the following frame without a seek, and checks the centre pixel of both
 * frames. The other gives the decoder a file whose added track is audio, and expects it to stay
 * closed and return no frames.
 */
package com.pelnemex.beecut.player;

import android.graphics.Color;
import android.media.MediaExtractor;

import com.pelnemex.beecut.MediaFixture;
import com.pelnemex.beecut.util.airmore.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;

import java.io.File;
import java.nio.ByteBuffer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The synchronous frame decoder (VideoMediaCodecDecoderBack) on files the media shadows read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoMediaCodecDecoderTest.ShadowReadingMediaExtractor.class)
public class VideoMediaCodecDecoderTest {

    /**
     * MediaExtractor that leaves the buffer round the sample just read, as the platform does since
     * API 21 (the decoder queues the buffer's remaining bytes); Robolectric's own shadow leaves its
     * position after the sample.
     */
    @Implements(MediaExtractor.class)
    public static class ShadowReadingMediaExtractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // The parent shadow copies the sample into the buffer and leaves the position after
            // it.
            int size = super.readSampleData(buffer, offset);
            // A negative size means no sample was read, so the buffer is left as the parent shadow
            // left it.
            if (size >= 0) {
                // Setting the limit and position makes remaining() equal the sample size. For
                // example, offset 0 and size 1200 give position 0 and limit 1200.
                buffer.limit(offset + size);
                buffer.position(offset);
            }
            return size;
        }
    }

    private File mDir;

    @Before
    public void setUp() {
        // Runs before each test so the decoders exist before any VideoMediaCodecDecoderBack is
        // built.
        MediaFixture.registerDecoders();
        // Each test writes its fixture files into this folder under the shadow storage root.
        mDir = new File(StorageUtil.CURRENT_SDCARD, "Movies");
    }

    /**
     * The centre pixel of an ABGR frame is green (the same whichever way round red and blue are).
     */
    private static boolean isGreenCentre(ByteBuffer frame, int width, int height) {
        // Reads row height / 2 and column width / 2 at 4 bytes a pixel. For a 320 by 180 frame
        // this gives (90 * 320 + 160) * 4 = 115840.
        int at = ((height / 2) * width + width / 2) * 4;
        byte[] pixels = frame.array();
        // Byte 1 must be bright and bytes 0 and 2 dark, so near-pure green passes whichever of
        // bytes 0 and 2 holds red.
        return (pixels[at + 1] & 0xff) > 200 && (pixels[at] & 0xff) < 60 && (pixels[at + 2] & 0xff) < 60;
    }

    @Test
    public void decodesFramesOnDemandAndInPlaybackOrder() throws Exception {
        File video = MediaFixture.video(mDir, "v.mp4", 2000, 160, 90, 0, Color.GREEN);
        MediaFixture.tracks(video, 2000, 160, 90, Color.GREEN, false);
        // The frames come back at the decoder's scaled size, so the checks use getScaleWidth and
        // getScaleHeight rather than 320 and 180.
        VideoMediaCodecDecoderBack decoder = new VideoMediaCodecDecoderBack(video.getAbsolutePath(), 320, 180);
        try {
            ByteBuffer frame = decoder.getRGBADataByTimeUs(0);
            assertTrue(isGreenCentre(frame, decoder.getScaleWidth(), decoder.getScaleHeight()));
            // Reads on from where the seek to 0 left the decoder.
            frame = decoder.getRGBADataByTimeUsNoSeek();
            assertTrue(isGreenCentre(frame, decoder.getScaleWidth(), decoder.getScaleHeight()));
        } finally {
            // Closing in finally releases the decoder even when an assertion fails.
            decoder.close();
        }
    }

    @Test
    public void aFileWithSoundOnlyIsNotOpened() throws Exception {
        File sound = MediaFixture.video(mDir, "s.mp4", 2000, 160, 90, 0, Color.GREEN);
        // Gives the file an audio track, which the decoder refuses to open.
        MediaFixture.audioTrack(sound, 2000);
        VideoMediaCodecDecoderBack decoder = new VideoMediaCodecDecoderBack(sound.getAbsolutePath(), 320, 180);
        assertFalse(decoder.isOpen());
        // An unopened decoder returns null from both frame getters instead of throwing.
        assertNull(decoder.getRGBADataByTimeUs(0));
        assertNull(decoder.getRGBADataByTimeUsNoSeek());
        // close is called on the unopened decoder as well, so close must work in that state.
        decoder.close();
    }
}

package com.pelnemex.beecut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Media files that the tests put on the device: real picture files, and video files whose
 * metadata and frames Robolectric's media shadows supply.
 */
public final class MediaFixture {

    /**
     * The frame rate the WXMedia stand-in steps at when a file names none.
     */
    private static final int FRAME_RATE = 25;

    private MediaFixture() {
    }

    /**
     * Writes a JPEG of one colour.
     */
    public static File picture(File dir, String name, int width, int height, int color) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * Writes a video file and registers its metadata and one frame of the given colour at each
     * step of FRAME_RATE.
     */
    public static File video(File dir, String name, long durationMs, int width, int height, int rotation, int color) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[1024]);
        out.close();
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        for (long i = 0; i * 1000000L / FRAME_RATE < durationMs * 1000L; i++) {
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(color);
            ShadowMediaMetadataRetriever.addFrame(path, Math.round(i * 1000000.0 / FRAME_RATE), frame);
        }
        return file;
    }

    /**
     * Writes a GIF of one colour (a real GIF file, as a phone keeps one).
     */
    public static File gif(File dir, String name, int width, int height, int color) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color);
            }
        }
        ImageIO.write(image, "gif", file);
        return file;
    }

    private static final String VIDEO_MIME = "video/avc";
    private static final String AUDIO_MIME = "audio/mp4a-latm";

    /**
     * A video sample of tracks(): the frame's Y, U and V (BT.601) and its width and height, two
     * bytes each; the decoder that registerDecoders adds turns it into a whole NV12 frame.
     */
    private static final int VIDEO_SAMPLE_SIZE = 7;
    private static final int MAX_FRAME_SIZE = 640 * 480 * 3 / 2;
    private static final int AUDIO_BUFFER_SIZE = 4096;

    /**
     * The frame size each decoder output buffer last held; see registerDecoders.
     */
    private static final Map<ByteBuffer, Integer> sFrameSizes = Collections.synchronizedMap(new IdentityHashMap<ByteBuffer, Integer>());

    /**
     * Gives the file the tracks MediaExtractor reads: a video track (VIDEO_MIME, width x height,
     * at most 640x480) of one frame of the colour at each step of FRAME_RATE, and when audio is
     * true an audio track (AUDIO_MIME, 44.1 kHz stereo) of 16 KB of PCM. Robolectric's
     * MediaExtractor reports every sample at time 0. registerDecoders makes the tracks decodable.
     */
    public static void tracks(File file, long durationMs, int width, int height, int color, boolean audio) {
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        byte[] sample = {
                (byte) (16 + ((66 * r + 129 * g + 25 * b + 128) >> 8)),
                (byte) (128 + ((-38 * r - 74 * g + 112 * b + 128) >> 8)),
                (byte) (128 + ((112 * r - 94 * g - 18 * b + 128) >> 8)),
                (byte) (width >> 8), (byte) width, (byte) (height >> 8), (byte) height};
        int frames = (int) Math.max(1, durationMs * FRAME_RATE / 1000);
        byte[] videoData = new byte[frames * VIDEO_SAMPLE_SIZE];
        for (int i = 0; i < frames; i++) {
            System.arraycopy(sample, 0, videoData, i * VIDEO_SAMPLE_SIZE, VIDEO_SAMPLE_SIZE);
        }
        MediaFormat video = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
        video.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        ShadowMediaExtractor.addTrack(source, video, videoData);
        if (audio) {
            MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME, 44100, 2);
            format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
            ShadowMediaExtractor.addTrack(source, format, new byte[16 * 1024]);
        }
    }

    /**
     * Registers MediaCodec decoders for the tracks of tracks(): the video decoder turns each
     * sample into an NV12 frame (and repeats the frame it last gave for an empty input, which
     * Robolectric's codec answers with an output too), the audio decoder passes its input on as
     * PCM.
     */
    public static void registerDecoders() {
        sFrameSizes.clear();
        ShadowMediaCodec.addDecoder(VIDEO_MIME, new ShadowMediaCodec.CodecConfig(VIDEO_SAMPLE_SIZE, MAX_FRAME_SIZE,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        if (in.remaining() < VIDEO_SAMPLE_SIZE) {
                            Integer size = sFrameSizes.get(out);
                            out.position(size == null ? 0 : size);
                            return;
                        }
                        byte y = in.get();
                        byte u = in.get();
                        byte v = in.get();
                        int width = (in.get() & 0xff) << 8 | (in.get() & 0xff);
                        int height = (in.get() & 0xff) << 8 | (in.get() & 0xff);
                        for (int i = 0; i < width * height; i++) {
                            out.put(y);
                        }
                        for (int i = 0; i < width * height / 4; i++) {
                            out.put(u);
                            out.put(v);
                        }
                        sFrameSizes.put(out, out.position());
                    }
                }));
        ShadowMediaCodec.addDecoder(AUDIO_MIME, new ShadowMediaCodec.CodecConfig(AUDIO_BUFFER_SIZE, AUDIO_BUFFER_SIZE,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }
                }));
    }

    /**
     * The size of the one sample of audioTrack().
     */
    public static final int AUDIO_SAMPLE_SIZE = AUDIO_BUFFER_SIZE;

    /**
     * Adds to the file's tracks an audio track (AUDIO_MIME, 44.1 kHz stereo) of AUDIO_SAMPLE_SIZE
     * bytes of PCM: one sample however large the reader's buffer, so it fits the audio decoder of
     * registerDecoders as one input (the 16 KB track of tracks() doesn't when read in one go).
     */
    public static void audioTrack(File file, long durationMs) {
        MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME, 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, new byte[AUDIO_SAMPLE_SIZE]);
    }

    /**
     * The size of one encoded sample of registerEncoders.
     */
    public static final int ENCODED_SAMPLE_SIZE = 4;

    /**
     * Registers the MediaCodec encoders an export uses, and the video encoder's MediaCodecInfo
     * (NV12 input, frames up to 1280x720). Each encoded sample is ENCODED_SAMPLE_SIZE bytes, so
     * the file Robolectric's MediaMuxer writes (the samples' bytes one after another) is a row of
     * them in the order written: a video frame gives 'V' and the Y, U and V of its centre pixel;
     * an audio buffer gives 'A', a zero byte and its size (two bytes); an empty input gives
     * nothing.
     */
    public static void registerEncoders() {
        ShadowMediaCodec.addEncoder(VIDEO_MIME, new ShadowMediaCodec.CodecConfig(1280 * 720 * 3 / 2, ENCODED_SAMPLE_SIZE,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    private int mWidth;
                    private int mHeight;

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        mWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                        mHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                    }

                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        if (in.remaining() < mWidth * mHeight * 3 / 2) {
                            return;
                        }
                        int base = in.position();
                        int x = mWidth / 2;
                        int y = mHeight / 2;
                        int uv = base + mWidth * mHeight + (y / 2) * mWidth + (x / 2) * 2;
                        out.put((byte) 'V').put(in.get(base + y * mWidth + x)).put(in.get(uv)).put(in.get(uv + 1));
                    }
                }));
        ShadowMediaCodec.addEncoder(AUDIO_MIME, new ShadowMediaCodec.CodecConfig(AUDIO_BUFFER_SIZE, ENCODED_SAMPLE_SIZE,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        int size = in.remaining();
                        if (size > 0) {
                            out.put((byte) 'A').put((byte) 0).put((byte) (size >> 8)).put((byte) size);
                        }
                    }
                }));
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("beecut.test.avc.encoder")
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(VIDEO_MIME, 1280, 720))
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
    }

    /**
     * MediaExtractor that opens a path as the platform does: a file that isn't there can't be
     * read (IOException); Robolectric's own shadow opens any path. Use with
     * {@code @Config(shadows = ...)}.
     */
    @Implements(MediaExtractor.class)
    public static class ShadowFileMediaExtractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            if (!new File(path).isFile()) {
                MediaFixture.<RuntimeException>raise(new IOException("Failed to instantiate extractor: " + path));
            }
            super.setDataSource(path);
        }
    }

    /**
     * MediaMetadataRetriever that opens a path as the platform does: a file that isn't there
     * can't be read (IllegalArgumentException); Robolectric's own shadow opens any path it holds
     * data for. Use with {@code @Config(shadows = ...)}.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class ShadowFileMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            if (!new File(path).isFile()) {
                throw new IllegalArgumentException("No such file: " + path);
            }
            super.setDataSource(path);
        }
    }

    /**
     * MediaScannerConnection whose scans complete, as the platform's do: the listener hears of
     * each path with a Uri of its file (the platform's is a media store content Uri); Robolectric's
     * own shadow only records the paths. Use with {@code @Config(shadows = ...)}.
     */
    @Implements(MediaScannerConnection.class)
    public static class ShadowCompletingMediaScannerConnection extends ShadowMediaScannerConnection {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            if (paths != null && callback != null) {
                for (String path : paths) {
                    callback.onScanCompleted(path, Uri.fromFile(new File(path)));
                }
            }
        }
    }

    /**
     * Throws a checked exception where the shadowed method's signature declares none (the real
     * method declares it).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

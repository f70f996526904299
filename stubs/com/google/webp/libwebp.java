// Stand-in for the app's libwebp JNI binding (com.google.webp.libwebp), which no registry serves.
// It muxes and demuxes animated WebP in Java: the frames are still WebP files (as Bitmap.compress
// writes them), so no pixel encoding happens here and the quality argument is not used.
package com.google.webp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class libwebp {
    private libwebp() {
    }

    /** Progress of an encode or a dump; onProcess gets (total, done). */
    public interface Callback {
        void onStart();

        void onProcess(int total, int processed);

        void onError(int errorCode);

        void onFinished();
    }

    /**
     * An animated WebP of the still WebP files, shown in order, the whole animation lasting
     * duration ms and looping forever, on a width x height canvas. Null when a frame cannot be
     * read.
     */
    public static byte[] WebPEncodeAnim(Object[] files, int duration, int width, int height, float quality,
                                        Callback callback) {
        callback.onStart();
        try {
            int frameMs = Math.max(1, duration / Math.max(1, files.length));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(ascii("WEBP"));
            byte[] vp8x = new byte[10];
            vp8x[0] = 0x12; // animation and alpha
            put24(vp8x, 4, width - 1);
            put24(vp8x, 7, height - 1);
            writeChunk(body, "VP8X", vp8x);
            writeChunk(body, "ANIM", new byte[]{0, 0, 0, 0, 0, 0});
            for (int i = 0; i < files.length; i++) {
                byte[] frame = Files.readAllBytes(new File(String.valueOf(files[i])).toPath());
                ByteArrayOutputStream anmf = new ByteArrayOutputStream();
                byte[] head = new byte[16];
                int[] size = frameSize(frame, width, height);
                put24(head, 6, size[0] - 1);
                put24(head, 9, size[1] - 1);
                put24(head, 12, frameMs);
                head[15] = 0x02; // no blending, no disposal
                anmf.write(head);
                for (Chunk c : chunks(frame)) {
                    if (c.type.equals("ALPH") || c.type.equals("VP8 ") || c.type.equals("VP8L")) {
                        writeChunk(anmf, c.type, c.data);
                    }
                }
                writeChunk(body, "ANMF", anmf.toByteArray());
                callback.onProcess(files.length, i + 1);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(ascii("RIFF"));
            out.write(le32(body.size()));
            body.writeTo(out);
            callback.onFinished();
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            callback.onError(-1);
            return null;
        }
    }

    public static byte[] WebPEncodeAnim(Object[] files, int duration, int width, int height, int quality,
                                        Callback callback) {
        return WebPEncodeAnim(files, duration, width, height, (float) quality, callback);
    }

    /**
     * Writes each frame of the animated WebP at src into outDir (a directory path ending with a
     * separator) as frame_0000.webp, frame_0001.webp, ...; returns the number of frames, or -1 when
     * src is no animated WebP.
     */
    public static int WebPDumpAnim(String src, String outDir, Callback callback) {
        callback.onStart();
        try {
            byte[] data = Files.readAllBytes(new File(src).toPath());
            List<Chunk> frames = new ArrayList<>();
            for (Chunk c : chunks(data)) {
                if (c.type.equals("ANMF")) {
                    frames.add(c);
                }
            }
            if (frames.isEmpty()) {
                callback.onError(-1);
                return -1;
            }
            new File(outDir).mkdirs();
            for (int i = 0; i < frames.size(); i++) {
                byte[] f = frames.get(i).data;
                int w = get24(f, 6) + 1;
                int h = get24(f, 9) + 1;
                byte[] inner = new byte[f.length - 16];
                System.arraycopy(f, 16, inner, 0, inner.length);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                body.write(ascii("WEBP"));
                boolean alpha = false;
                for (Chunk c : chunks(inner, 0)) {
                    alpha |= c.type.equals("ALPH");
                }
                if (alpha) {
                    byte[] vp8x = new byte[10];
                    vp8x[0] = 0x10;
                    put24(vp8x, 4, w - 1);
                    put24(vp8x, 7, h - 1);
                    writeChunk(body, "VP8X", vp8x);
                }
                body.write(inner);
                try (FileOutputStream out = new FileOutputStream(
                        new File(outDir, String.format(Locale.ROOT, "frame_%04d.webp", i)))) {
                    out.write(ascii("RIFF"));
                    out.write(le32(body.size()));
                    body.writeTo(out);
                }
                callback.onProcess(frames.size(), i + 1);
            }
            callback.onFinished();
            return frames.size();
        } catch (IOException | RuntimeException e) {
            callback.onError(-1);
            return -1;
        }
    }

    private static final class Chunk {
        final String type;
        final byte[] data;

        Chunk(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** The chunks of a RIFF WebP file (after its 12-byte header). */
    private static List<Chunk> chunks(byte[] file) {
        if (file.length < 12 || !new String(file, 0, 4, java.nio.charset.StandardCharsets.US_ASCII).equals("RIFF")
                || !new String(file, 8, 4, java.nio.charset.StandardCharsets.US_ASCII).equals("WEBP")) {
            throw new IllegalArgumentException("not a WebP file");
        }
        return chunks(file, 12);
    }

    private static List<Chunk> chunks(byte[] data, int pos) {
        List<Chunk> list = new ArrayList<>();
        while (pos + 8 <= data.length) {
            String type = new String(data, pos, 4, java.nio.charset.StandardCharsets.US_ASCII);
            int size = (data[pos + 4] & 0xff) | (data[pos + 5] & 0xff) << 8 | (data[pos + 6] & 0xff) << 16
                    | (data[pos + 7] & 0xff) << 24;
            byte[] body = new byte[size];
            System.arraycopy(data, pos + 8, body, 0, Math.min(size, data.length - pos - 8));
            list.add(new Chunk(type, body));
            pos += 8 + size + (size & 1);
        }
        return list;
    }

    /** The frame's own size from its VP8X, VP8L or VP8 header; the canvas size when unknown. */
    private static int[] frameSize(byte[] frame, int width, int height) {
        for (Chunk c : chunks(frame)) {
            byte[] d = c.data;
            if (c.type.equals("VP8X") && d.length >= 10) {
                return new int[]{get24(d, 4) + 1, get24(d, 7) + 1};
            }
            if (c.type.equals("VP8L") && d.length >= 5) {
                int bits = (d[1] & 0xff) | (d[2] & 0xff) << 8 | (d[3] & 0xff) << 16 | (d[4] & 0xff) << 24;
                return new int[]{(bits & 0x3fff) + 1, ((bits >> 14) & 0x3fff) + 1};
            }
            if (c.type.equals("VP8 ") && d.length >= 10) {
                return new int[]{((d[6] & 0xff) | (d[7] & 0xff) << 8) & 0x3fff, ((d[8] & 0xff) | (d[9] & 0xff) << 8) & 0x3fff};
            }
        }
        return new int[]{width, height};
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(ascii(type));
        out.write(le32(data.length));
        out.write(data);
        if ((data.length & 1) == 1) {
            out.write(0);
        }
    }

    private static byte[] ascii(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static byte[] le32(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static void put24(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
    }

    private static int get24(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16;
    }
}

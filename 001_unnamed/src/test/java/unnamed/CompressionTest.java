/*
 * Round-trips data through the app's gzip reader and zlib writer, with java.util.zip on the other
 * side of each trip. The sample mixes compressible text with random bytes, and the reader must
 * also reject a corrupted stream.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import org.junit.Test;

public class CompressionTest {
    // JSON-like text with repeats, then bytes that do not compress
    private static byte[] sample(int size) {
        byte[] data = new byte[size];
        // The fixed seed makes the random second half the same on every run.
        Random random = new Random(7);
        for (int i = 0; i < size; i++) {
            // The pattern string is 33 characters long, hence % 33; for i = 100 the index is (700
            // + 1) % 33 = 8.
            data[i] = i < size / 2 ? (byte) "{\"phone\":\"+8490123\",\"name\":\"An\"},".charAt((i * 7 + i / 97) % 33) : (byte) random.nextInt();
        }
        return data;
    }

    private static byte[] gzip(byte[] data, final int level) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out) {
            {
                // Runs in an initializer, so the protected Deflater gets the level before any
                // write; level 0 stores, level 9 compresses hardest.
                def.setLevel(level);
            }
        };
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        GzipInputStream in = new GunzipStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[5120];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    @Test
    public void gunzipsWhatJavaUtilZipWrites() throws Exception {
        byte[] data = sample(100000);
        // Level 6 gives compressed blocks, level 0 stored blocks, and the last check uses an input
        // of only a few bytes.
        assertArrayEquals(data, gunzip(gzip(data, 6)));
        assertArrayEquals(data, gunzip(gzip(data, 0)));
        assertArrayEquals("{\"e\":0}".getBytes(), gunzip(gzip("{\"e\":0}".getBytes(), 9)));
        byte[] corrupt = gzip(data, 6);
        // The gzip trailer is 8 bytes, CRC-32 first, then the length; this flips a bit in the CRC,
        // so decoding must throw IOException or fail() is reached.
        corrupt[corrupt.length - 6] ^= 1;
        try {
            gunzip(corrupt);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void zlibWriterOutputInflates() throws Exception {
        byte[] data = sample(30000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterStream deflated = new DeflaterStream(out);
        // in parts, with a flush after each, as the contacts upload writes it
        for (int off = 0; off < data.length; off += 5200) {
            deflated.write(data, off, Math.min(5200, data.length - off));
            deflated.flush();
        }
        deflated.finish();
        Inflater inflater = new Inflater();
        inflater.setInput(out.toByteArray());
        // One spare byte lets output longer than the input show up as a wrong count from inflate.
        byte[] result = new byte[data.length + 1];
        assertEquals(data.length, inflater.inflate(result));
        // Requires the zlib end of stream, so finish() must have written the final block.
        assertTrue(inflater.finished());
        byte[] copy = new byte[data.length];
        System.arraycopy(result, 0, copy, 0, data.length);
        assertArrayEquals(data, copy);
    }
}

/*
 * Wraps a source stream as a decompressing stream. The first read parses and discards the gzip
 * header. Later reads pull inflated bytes from InflateEngine, refilling it from the source in
 * 512-byte chunks, and the end of the deflate data triggers the trailer check. Header, body and
 * trailer all go through the one engine and its buffered bits, so bytes are consumed strictly in
 * stream order, and only fill reads the source.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a gzip stream (RFC 1952): checks the header, inflates the data with InflateEngine and
 * checks the CRC-32 and length in the trailer. Header and trailer bytes are read through the
 * engine's bit reader, which holds whatever input was read ahead.
 */
public class GzipInputStream extends InputStream {
    private InputStream in;
    private InflateEngine inflater = new InflateEngine();
    private Crc32 crc = new Crc32();
    /**
     * Holds each chunk read from the source; its length caps how much one fill hands to the
     * engine.
     */
    private byte[] input = new byte[512];
    private boolean headerRead;
    private boolean ended;
    private int size;

    public GzipInputStream(InputStream in) {
        this.in = in;
    }

    private void fill() throws IOException {
        int n = in.read(input, 0, input.length);
        // Zero or end of stream here means the gzip data stopped before the header, body or
        // trailer was complete, so it is reported as EOFException.
        if (n <= 0) {
            throw new EOFException("Unexpected end of GZIP input stream");
        }
        inflater.setInput(input, 0, n);
    }

    private int readByte() throws IOException {
        int b;
        // peekBits returns a negative value while fewer than 8 bits are buffered; each fill hands
        // the engine another chunk, and the loop repeats until a whole byte is available.
        while ((b = inflater.input.peekBits(8)) < 0) {
            fill();
        }
        inflater.input.dropBits(8);
        return b;
    }

    /**
     * Assembles four bytes least significant first, as gzip stores its trailer words: bytes 01 00
     * 00 00 give 1.
     */
    private int readInt() throws IOException {
        return readByte() | readByte() << 8 | readByte() << 16 | readByte() << 24;
    }

    private void readHeader() throws IOException {
        // Magic bytes 0x1F 0x8B and then method 8 (deflate), per RFC 1952; anything else fails
        // before any inflating.
        if (readByte() != 0x1F || readByte() != 0x8B) {
            throw new IOException("Not in GZIP format");
        }
        if (readByte() != 8) {
            throw new IOException("Unsupported compression method");
        }
        int flags = readByte();
        // Skips the modification time (4 bytes), the extra-flags byte and the OS byte.
        for (int i = 0; i < 6; i++) {
            readByte();
        }
        // FEXTRA: a two-byte little-endian length, followed by that many bytes, all skipped.
        if ((flags & 4) != 0) {
            for (int n = readByte() | readByte() << 8; n > 0; n--) {
                readByte();
            }
        }
        // bit takes the values 8 and 16 (FNAME and FCOMMENT); each field present is a
        // zero-terminated string, skipped byte by byte.
        for (int bit = 8; bit <= 16; bit <<= 1) {
            if ((flags & bit) != 0) {
                while (readByte() != 0) {
                }
            }
        }
        // FHCRC: a two-byte header CRC, skipped.
        if ((flags & 2) != 0) {
            readByte();
            readByte();
        }
        headerRead = true;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (!headerRead) {
            readHeader();
        }
        if (ended) {
            return -1;
        }
        // A zero-length request still forces the header to be parsed first, then returns 0 without
        // touching the engine.
        if (len == 0) {
            return 0;
        }
        try {
            int n;
            while ((n = inflater.inflate(b, off, len)) == 0) {
                if (inflater.finished()) {
                    // The deflate data can end mid-byte, and the trailer starts at the next byte
                    // boundary, so the leftover bits are dropped before readInt.
                    inflater.input.skipToByteBoundary();
                    // The trailer holds the CRC-32 of all inflated bytes, then their count. crc
                    // and size change only when data is returned, so here they cover the whole
                    // stream.
                    if (readInt() != crc.getValue() || readInt() != size) {
                        throw new IOException("Corrupt GZIP trailer");
                    }
                    // From now on, every call returns -1 without reading the trailer again.
                    ended = true;
                    return -1;
                }
                fill();
            }
            crc.update(b, off, n);
            size += n;
            return n;
        } catch (InvalidInputException e) {
            // Decoding errors from the engine are passed on as IOException with the same message.
            throw new IOException(e.getMessage());
        }
    }

    public int read() throws IOException {
        byte[] one = new byte[1];
        // Masks the byte to 0..255, so a 0xFF byte is not mistaken for end of stream (-1).
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
    }

    public void close() throws IOException {
        in.close();
    }
}

/*
 * Turns byte arrays into hex text and hex strings back into bytes through one shared HexEncoder.
 * An IOException from the encoder comes out as an unchecked RuntimeException that carries its
 * text.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ByteCodec {
    private static final HexEncoder encoder = new HexEncoder();

    public static byte[] encode(byte[] data) {
        // A null array fails here with a NullPointerException.
        return encodeRange(data, 0, data.length);
    }

    // The offset is not used; encoding always starts at index 0.
    private static byte[] encodeRange(byte[] data, int offset, int length) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            encoder.encode(data, 0, length, stream);
        } catch (IOException e) {
            throw new RuntimeException(new StringBuffer().append("exception encoding Hex string: ").append(e).toString());
        }
        // Each call writes to its own output stream, so calls share only the encoder.
        return stream.toByteArray();
    }

    public static byte[] decode(String data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            encoder.decode(data, stream);
        } catch (IOException e) {
            throw new RuntimeException(new StringBuffer().append("exception decoding Hex string: ").append(e).toString());
        }
        return stream.toByteArray();
    }
}

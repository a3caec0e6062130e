/*
 * Checks the app's AES engines with PKCS#7 padding, and its MD5 digest, against fixed vectors. run
 * builds ECB or CBC from whether an IV is given, pushes all data through processBytes, then
 * doFinal, and trims to the bytes actually written.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CryptoTest {
    private static byte[] hex(String s) {
        return ByteCodec.decode(s);
    }

    // as RequestQueue2 builds it: ECB when iv is null, else CBC; PKCS#7 padding either way
    private static byte[] run(boolean encrypt, byte[] key, byte[] iv, byte[] data) throws CipherException {
        BufferedCipher cipher = iv == null ? new PaddedCipher(new SimpleEngine()) : new PaddedCipher(new ChainCipher(new ChainEngine()));
        cipher.init(encrypt, iv == null ? (ByteProvider) new KeyParam(key) : new KeyParamWithIv(new KeyParam(key), iv));
        // getOutputSize can exceed the result, for example when decrypting and padding is removed,
        // so the copy below keeps only length bytes.
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int length = cipher.processBytes(data, 0, data.length, out, 0);
        length += cipher.doFinal(out, length);
        byte[] result = new byte[length];
        System.arraycopy(out, 0, result, 0, length);
        return result;
    }

    @Test
    public void aesMatchesKnownVectors() throws Exception {
        byte[] plain = hex("00112233445566778899aabbccddeeff");
        // FIPS-197 appendix C: AES-128 and AES-256, one block, then the padding block
        byte[] ecb = run(true, hex("000102030405060708090a0b0c0d0e0f"), null, plain);
        // A full 16-byte input still gains a whole padding block, so one block encrypts to 32
        // bytes.
        assertEquals(32, ecb.length);
        // Only the first block's 32 hex digits are compared, since the second block is padding.
        assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", new String(ByteCodec.encode(ecb)).substring(0, 32));
        assertArrayEquals(plain, run(false, hex("000102030405060708090a0b0c0d0e0f"), null, ecb));
        byte[] key256 = hex("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f");
        assertEquals("8ea2b7ca516745bfeafc49904b496089", new String(ByteCodec.encode(run(true, key256, null, plain))).substring(0, 32));
        // SP 800-38A F.2.5: CBC-AES256, first two blocks
        byte[] key = hex("603deb1015ca71be2b73aef0857d77811f352c073b6108d72d9810a30914dff4");
        byte[] iv = hex("000102030405060708090a0b0c0d0e0f");
        byte[] text = hex("6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e51");
        byte[] cbc = run(true, key, iv, text);
        // 64 hex digits cover both data blocks; the third block holds padding.
        assertEquals("f58c4c04d6e5f1ba779eabfb5f7bfbd69cfc4e967edb808d679f777bc6702c7d", new String(ByteCodec.encode(cbc)).substring(0, 64));
        assertArrayEquals(text, run(false, key, iv, cbc));
        // a short text pads to one block: 16 - 5 bytes of 0x0b
        assertEquals(16, run(true, key, iv, "hello".getBytes()).length);
        assertEquals("hello", new String(run(false, key, iv, run(true, key, iv, "hello".getBytes()))));
    }

    @Test(expected = InvalidCipherTextException.class)
    public void corruptPadIsRejected() throws Exception {
        byte[] key = hex("000102030405060708090a0b0c0d0e0f");
        // The last byte claims three bytes of padding, but the bytes before it are not 03, so the
        // padding check after decryption must throw.
        byte[] block = hex("1111111111111111111111111111ff03");
        ChainEngine engine = new ChainEngine();
        engine.init(true, new KeyParam(key));
        byte[] sealed = new byte[16];
        // Encrypted as one raw block with no padding added, then decrypted through run in ECB
        // mode.
        engine.processBlock(block, 0, sealed, 0);
        run(false, key, null, sealed);
    }

    @Test
    public void md5HexMatchesKnownVectors() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", StringDigest.digest(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringDigest.digest("abc"));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", StringDigest.digest("The quick brown fox jumps over the lazy dog"));
        // RFC 1321: 80 digits, fed in two parts that cross a 64-byte block
        ChecksumBuilder builder = new ChecksumBuilder(null);
        builder.append("1234567890123456789012345678901234567890123456789012345678901".getBytes());
        builder.append("2345678901234567890".getBytes());
        assertEquals("57edf4a22be3c955ac49da2e2107b67a", ChecksumBuilder.encode(builder.build()));
    }
}

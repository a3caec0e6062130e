/*
 * Holds a private copy of a byte array and hands it out through the ByteProvider getter; a null
 * array fails at data.length.
 */
package unnamed;

public final class ByteBlob implements ByteProvider {
   private byte[] bytes;

   public ByteBlob(byte[] data) {
      this(data, 0, data.length);
   }

   private ByteBlob(byte[] data, int offset, int length) {
      this.bytes = new byte[length];
      System.arraycopy(data, 0, this.bytes, 0, length);
   }

   /**
    * Returns the internal array itself, so changes made by a caller show up in this blob.
    */
   public final byte[] getBytes() {
      return this.bytes;
   }
}

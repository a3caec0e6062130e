/*
 * Loads a compressed resource of space-separated key values, keeps the first two in plain form and
 * derives from them a key that decrypts the other five on request. Each decrypt method returns ""
 * when decryption throws. signValue does not use the loaded resource: it hashes a seed plus a
 * value and uses part of that hash to encrypt the text.
 */
package unnamed;

import java.io.InputStream;

public class KeyConfig {
   private String appKey;
   private String secret;
   private String keyOne;
   private String keyTwo;
   private String keyThree;
   private String keyFour;
   private String keyFive;
   private String decodedKey;

   public KeyConfig(String resourceName) {
      String[] parts = new String[5];
      InputStream stream = AppContext.getInstance().getResourceStream(KeyConfig.class, resourceName);

      try {
         // Reads the whole stream in one call sized by available(). Any exception is printed, and
         // the stream is closed in finally either way.
         byte[] data = new byte[stream.available()];
         stream.read(data);
         parts = ErrorText.split(new String(Base642.decompress(data)), " ");
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         StreamUtil.close(stream);
      }

      this.appKey = parts[0].trim();
      this.secret = parts[1].trim();
      this.keyOne = parts[2].trim();
      this.keyTwo = parts[3].trim();
      this.keyThree = parts[4].trim();
      this.keyFour = parts[5].trim();
      this.keyFive = parts[6].trim();
      // the decryption key is derived from a checksum of the first two entries
      String seed = new StringBuffer().append(this.appKey).append(this.secret).toString().substring(8) + this.appKey;
      ChecksumBuilder checksum = new ChecksumBuilder(seed.getBytes());
      // The hex digest loses as many leading characters as appKey has, and appKey is appended
      // again.
      this.decodedKey = ChecksumBuilder.toHex(checksum.digest()).substring(this.appKey.length()) + this.appKey;
   }

   public final String decryptKeyOne() {
      String result = "";

      try {
         result = RequestQueue2.decryptWithIv(this.decodedKey, "", this.keyOne);
      } catch (Exception ignored) {
         ;
      }

      return result;
   }

   public final String decryptKeyThree() {
      String result = "";

      try {
         result = RequestQueue2.decryptWithIv(this.decodedKey, "", this.keyThree);
      } catch (Exception ignored) {
         ;
      }

      return result;
   }

   public final String decryptKeyTwo() {
      String result = "";

      try {
         result = RequestQueue2.decryptWithIv(this.decodedKey, "", this.keyTwo);
      } catch (Exception ignored) {
         ;
      }

      return result;
   }

   public final String decryptKeyFour() {
      String result = "";

      try {
         result = RequestQueue2.decryptWithIv(this.decodedKey, "", this.keyFour);
      } catch (Exception ignored) {
         ;
      }

      return result;
   }

   public final String getAppKey() {
      return this.appKey;
   }

   public final String decryptKeyFive() {
      String result = "";

      try {
         result = RequestQueue2.decryptWithIv(this.decodedKey, "", this.keyFive);
      } catch (Exception ignored) {
         ;
      }

      return result;
   }

   public static String signValue(String value, String text) {
      // An empty value or empty text returns "" without hashing.
      if(!value.equals("") && !text.equals("")) {
         ChecksumBuilder checksum = new ChecksumBuilder((KeyProvider.getSeed() + value).getBytes());
         // Characters 5 to 20 of the hex digest, 16 in all, form the encryption key.
         String key = ChecksumBuilder.toHex(checksum.digest()).substring(5, 21);
         value = RequestQueue2.encrypt(key, text);
         return value;
      } else {
         return "";
      }
   }
}

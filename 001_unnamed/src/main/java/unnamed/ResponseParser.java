/*
 * Base for JSON response parsers: parse decodes the bytes as UTF-8, gunzipping first when
 * compressed, reads the error code and calls the subclass's parseBody only when that code is 0.
 * errorCode holds the outcome of the last parse.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class ResponseParser {
   protected int errorCode = 0;

   protected abstract void parseBody(JsonObject json) throws AppException;

   public final int getErrorCode() {
      return this.errorCode;
   }

   public final int getCode() {
      return this.errorCode;
   }

   public void parse(byte[] data, boolean compressed) {
      // Reset on each call; null or empty data leaves 0 without calling parseBody.
      this.errorCode = 0;
      if (data != null && data.length > 0) {
         try {
            String text = this.decodeText(data, compressed);
            JsonObject json = new JsonObject(text);
            int code;
            if ((code = this.readErrorCode(json)) != 0) {
               this.errorCode = code;
               int reportedCode = code;
               // Code 102 also sets the session state to 1.
               if (code == 102) {
                  Session2.getInstance().setState(1);
               }

            } else {
               this.parseBody(json);
            }
         } catch (AppException e) {
            this.errorCode = -300;
         } catch (Exception e) {
            this.errorCode = -310;
         }
      }
   }

   /**
    * Overridable, so a subclass can read the code from another field.
    */
   protected int readErrorCode(JsonObject json) {
      return json.getInt("error_code");
   }

   protected final String decodeText(byte[] data, boolean compressed) {
      String text = "";

      try {
         if (!compressed) {
            text = new String(data, "UTF-8");
         } else {
            text = new String(gunzip(data), "UTF-8");
         }
      } catch (Exception e) {
      }

      // Decoding failures return the empty string rather than throwing.
      return text;
   }

   private static byte[] gunzip(byte[] data) throws IOException {
      ByteArrayInputStream input = new ByteArrayInputStream(data);
      GunzipStream unzipped = new GunzipStream(input);
      // Reads in 5120-byte chunks until the stream reports -1.
      byte[] buffer = new byte[5120];
      ByteArrayOutputStream output = new ByteArrayOutputStream();

      int read;
      while((read = unzipped.read(buffer)) != -1) {
         output.write(buffer, 0, read);
      }

      output.flush();
      buffer = output.toByteArray();
      output.close();
      return buffer;
   }
}

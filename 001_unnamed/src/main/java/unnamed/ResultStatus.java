/*
 * Code and text pair with no setters. The default is code -1 with empty text, and the longer
 * constructor drops its three middle arguments.
 */
package unnamed;

public final class ResultStatus {
   private int code;
   private String text;

   public ResultStatus() {
      this.code = -1;
      this.text = "";
   }

   public ResultStatus(int code, String extraText, int extraValue, long extraTime, String text) {
      this.code = code;
      this.text = text;
   }

   public final int getCode() {
      return this.code;
   }

   public final String getText() {
      return this.text;
   }
}

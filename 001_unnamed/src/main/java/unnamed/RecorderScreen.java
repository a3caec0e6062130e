/*
 * Recording dialog that writes audio to a timestamped .amr file and shows elapsed against maximum
 * time in a rounded box with an icon and text lines. It passes key presses to an owner listener.
 * startRecording sets up an AudioRecorder with this screen as its context and submits a
 * ScreenRefreshTask, and the recorder reports progress through onPosition. stopRecording returns
 * the recorded position and discards the recorder, and deleteRecording removes the file at
 * outputPath. paint also stores the box geometry that the layout getters return.
 */
package unnamed;

public final class RecorderScreen extends BaseForm implements Context {
   private AudioRecorder recorder;
   private String outputPath = "";
   private String filePrefix = AppData.audioDir;
   private Widget elapsedLabel;
   private StatusTextItem lineList;
   private Image2 icon;
   /**
    * onPosition divides this by 1,000,000 before formatting, so 60000000 is passed to the
    * formatter as 60.
    */
   private long maxDuration = 60000000L;
   private int margin;
   private int listTop;
   private int boxWidth;
   private int boxHeight;
   private ScrollListener owner;

   /**
    * Returns the line list's status value, which the constructor starts at -1 and setSelectedIndex
    * changes.
    */
   public final int getLineCount() {
      return this.lineList.getStatus();
   }

   public final String getOutputPath() {
      return this.outputPath;
   }

   public final void deleteRecording() {
      String path;
      // A null or empty path deletes nothing; otherwise the method waits 100 ms before deleting.
      if((path = this.outputPath) != null && !path.equals("")) {
         try {
            Thread.sleep(100L);
         } catch (Exception ignored) {
            ;
         }

         StreamUtil.deleteFile(path);
      }

   }

   public final void onResize(int width, int height) {
      super.onResize(width, height);
      this.relayout();
   }

   public final void startRecording() {
      RecorderScreen screen = this;
      // The file name is the audio directory prefix plus the current time in milliseconds, so each
      // start gets a new path.
      this.outputPath = this.filePrefix + String.valueOf(System.currentTimeMillis()) + ".amr";
      screen.recorder = new AudioRecorder(screen);
      screen.recorder.initPlayer();
      screen.recorder.setDuration(screen.maxDuration);
      screen.recorder.setRecordLocation(screen.outputPath);
      screen.recorder.startRecording();
      AppContext.getInstance().submit(new ScreenRefreshTask(this));
   }

   /** Starts recording; the dialog shows itself (ScreenRefreshTask). */
   public final void start() {
      startRecording();
   }

   /**
    * Returns the recorder's position, or -1 when there is no recorder. The recorder is closed and
    * cleared, so a second call also gets -1.
    */
   public final long stopRecording() {
      this.setRecording(false);
      if(this.recorder != null) {
         this.recorder.stopRecording();
         long duration = this.recorder.getPosition();
         this.recorder.closePlayer();
         this.recorder = null;
         return duration;
      } else {
         return -1L;
      }
   }

   public final void onError(String status) {
   }

   public final void onStateChanged(int progress) {
   }

   /**
    * The layout getters return values stored by the last paint; before any paint they are 0.
    */
   public final int getSideMargin() {
      return this.margin;
   }

   public final int getListTop() {
      return this.listTop;
   }

   public final int getBoxWidth() {
      return this.boxWidth;
   }

   public final int getBoxHeight() {
      return this.boxHeight;
   }

   public RecorderScreen() {
      this.setLayout(new BoxLayoutManager(2));
      this.lineList = new StatusTextItem(this);
      // Width and height both use the screen width less paddings 1 and 3, which makes the list
      // square.
      this.lineList.setWidth(AppData.screenWidth - this.lineList.getStyle().getPadding(1) - this.lineList.getStyle().getPadding(3));
      this.lineList.setHeight(AppData.screenWidth - this.lineList.getStyle().getPadding(1) - this.lineList.getStyle().getPadding(3));
      this.lineList.setStatus(-1);
      this.elapsedLabel = new Widget("00:00");
      this.elapsedLabel.getStyle().setAlignment(4);
      this.elapsedLabel.getStyle().setColor(Colors.background);
      Container footer = new Container(new Layout2());
      this.icon = Colors.loadImage("14");
      footer.add("South", this.elapsedLabel);
      this.getContentPane().setSpacing(0);
   }

   public final void onPosition(long elapsed) {
      // Builds text such as elapsed/maximum, with each value divided by 1,000,000 before
      // formatting.
      String text = DateUtil.formatDuration(elapsed / 1000000L, false) + "/" + DateUtil.formatDuration(this.maxDuration / 1000000L, false);
      RecorderScreen screen = this;
      this.elapsedLabel.setText(text);
      screen.requestRepaint();
   }

   /** Not recording any more: the time shown stops; the state (-4 when cancelled) is the chat screen's to set. */
   final void setRecording(boolean recording) {
      this.requestRepaint();
   }

   final void setRecordListener(ScrollListener owner) {
      this.owner = owner;
   }

   /** A key while the dialog shows: fire ends the recording and sends it, any other key cancels it. */
   public final void keyPressed(int keyCode) {
      if (this.owner != null) {
         // Game action 8 sends (0, 0) to the owner and any other key sends (-1, -1); with no owner
         // set, keys are ignored.
         if (AppContext.getInstance().getAction(keyCode) == 8) {
            this.owner.canScrollTo(0, 0);
         } else {
            this.owner.canScrollTo(-1, -1);
         }
      }
   }

   public final void setSelectedIndex(int index) {
      this.lineList.setStatus(index);
      this.requestRepaint();
   }

   public final void paint(Graphics2 g) {
      // At least two line heights are reserved even when there are fewer lines.
      int lineCount = Math.max(this.lineList.getLineCount(), 2);
      int linesHeight = lineCount * Colors.lineSpacing;
      this.boxHeight = linesHeight + ((this.icon != null ? this.icon.getHeight() : 0) + this.elapsedLabel.getHeight());
      this.margin = 5;
      // The box sits one third of the spare height from the top; for example, a 320-pixel screen
      // and a 140-pixel box give a top of 60.
      int top = (AppData.screenHeight - this.boxHeight) / 3;
      this.listTop = top;
      // The box spans the screen less 5 pixels on each side, matching the margin of 5.
      this.boxWidth = AppData.screenWidth - 10;
      g.setColor(0);
      g.fillRoundRect(this.margin, top, this.boxWidth, this.boxHeight, 15, 15);
      int y = top + 5;
      if(this.icon != null) {
         g.drawImage(this.icon, this.margin + (this.boxWidth - this.icon.getWidth()) / 2, y);
         y += this.icon.getHeight() + 5;
      }

      g.setColor(16777215);
      g.setFont(Colors.font);
      if(this.elapsedLabel != null) {
         g.drawString(this.elapsedLabel.getText(), this.margin + (this.boxWidth - g.getFont().stringWidth(this.elapsedLabel.getText())) / 2, y);
         int lineY = y + (g.getFont().getHeight() + 10);

         // Each line is trimmed and centred, and lines are spaced by the font height plus 2.
         for(int i = 0; i < this.lineList.getLineCount(); ++i) {
            String line = this.lineList.getLine(i).trim();
            g.drawString(line, this.margin + (this.boxWidth - g.getFont().stringWidth(line)) / 2, lineY);
            lineY += g.getFont().getHeight() + 2;
         }
      }

   }
}

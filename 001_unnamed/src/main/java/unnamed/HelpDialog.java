/*
 * Builds a help form from the given text: a styled title button at the top, a read-only text area
 * in the centre and a close button bound to CloseAction at the bottom. The listener is stored for
 * later lookup through the static getListener.
 */
package unnamed;

public final class HelpDialog extends BaseForm {
   private Widget guideButton;
   private TextArea contentArea;
   private Button closeButton;
   private Listener2 listener;

   public HelpDialog(String text) {
      this.setLayout(new Layout2());
      this.closeButton = new Button("Đóng");
      this.closeButton.addActionListener(new CloseAction(this));
      Display2.addButton(this.closeButton);
      this.getDialogStyle().setBgColor(11513775);
      this.getDialogStyle().setBackground(Border.createRoundRect(20, 20, 11711154));
      this.guideButton = new Button(this, "Hướng dẫn");
      this.guideButton.getStyle().setAlignment(4);
      this.guideButton.getStyle().setColors(Colors.TITLE);
      this.guideButton.getStyle().setPadding(0, 0, 0, 0);
      this.guideButton.getStyle().setFgColor(16777215);
      this.contentArea = new TextArea();
      this.contentArea.setEditable(false);
      // Every style setting is applied to the normal, selected and pressed styles alike, so the
      // text looks the same when focused or pressed.
      this.contentArea.getStyle().setAlignment(1);
      this.contentArea.getSelectedStyle().setAlignment(1);
      this.contentArea.getPressedStyle().setAlignment(1);
      this.contentArea.getStyle().setColors(Colors.BODY);
      this.contentArea.getSelectedStyle().setColors(Colors.BODY);
      this.contentArea.getPressedStyle().setColors(Colors.BODY);
      this.contentArea.getStyle().setBackground((Border) null);
      this.contentArea.getSelectedStyle().setBackground((Border) null);
      this.contentArea.getPressedStyle().setBackground((Border) null);
      this.contentArea.getStyle().setBgTransparency(0);
      this.contentArea.getSelectedStyle().setBgTransparency(0);
      this.contentArea.getPressedStyle().setBgTransparency(0);
      this.contentArea.getStyle().setFgColor(0);
      this.contentArea.getSelectedStyle().setFgColor(0);
      this.contentArea.getPressedStyle().setFgColor(0);
      this.contentArea.getStyle().setPadding(10, 0, 2, 2);
      this.contentArea.getSelectedStyle().setPadding(10, 0, 2, 2);
      this.contentArea.getPressedStyle().setPadding(10, 0, 2, 2);
      // The width is the screen width minus padding slots 1 and 3, and it is set both as preferred
      // and actual width so the text wraps to fit the screen.
      this.contentArea.setPreferredWidth(AppData.screenWidth - this.contentArea.getStyle().getPadding(1) - this.contentArea.getStyle().getPadding(3));
      this.contentArea.setWidth(AppData.screenWidth - this.contentArea.getStyle().getPadding(1) - this.contentArea.getStyle().getPadding(3));
      this.contentArea.setText(text);
      this.addComponent((Object)"North", (Component)this.guideButton);
      this.addComponent((Object)"Center", (Component)this.contentArea);
      this.addComponent((Object)"South", (Component)this.closeButton);
   }

   public final void setListener(Listener2 listener) {
      this.listener = listener;
   }

   public final void layoutDialog() {
      // Shows the form through BaseForm.show with fixed arguments 40, 40, 10, 10 and false.
      super.show(40, 40, 10, 10, false);
   }

   /**
    * Package-level access to the private listener; it returns null until setListener is called.
    */
   static Listener2 getListener(HelpDialog dialog) {
      return dialog.listener;
   }
}

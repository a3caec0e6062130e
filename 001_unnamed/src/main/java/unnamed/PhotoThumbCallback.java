/*
 * Crops the top-left 120 by 120 of a loaded image into the conversation's message view; null
 * results and failures are ignored.
 */
package unnamed;

final class PhotoThumbCallback implements Focusable {
    private final ConversationScreen owner;

    PhotoThumbCallback(final ConversationScreen conversationScreen) {
        super();
        this.owner = conversationScreen;
    }

    public final void onResult(final String s, final Image2 image2) {
        if (image2 != null) this.owner.messageView.setImage(Image2.crop(image2, 0, 0, 120, 120));
    }

    public final void onFailure(final String s) {
    }
}

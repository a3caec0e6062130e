/*
 * When run, lays out the conversation screen with the fixed arguments 120, 120, 10, 10 and false.
 */
package unnamed;

final class LayoutTask implements Runnable {
    private final ConversationScreen owner;

    LayoutTask(final ConversationScreen conversationScreen) {
        super();
        this.owner = conversationScreen;
    }

    public final void run() {
        this.owner.layout(120, 120, 10, 10, false);
    }
}

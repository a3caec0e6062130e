package unnamed;

import java.util.Vector;

/** The chat messages of one server packet, in the order they came. */
final class MessageQueue2 {
    private final Vector messages = new Vector();

    public final void push(ChatMessage message) {
        this.messages.addElement(message);
    }

    public final int size() {
        return this.messages.size();
    }

    public final Object get(int index) {
        return this.messages.elementAt(index);
    }
}

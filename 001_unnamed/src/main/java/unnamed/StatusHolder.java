package unnamed;

import java.util.Vector;

/**
 * One time-range layer of an AnimatedImage: active from code to level (milliseconds; a negative
 * value leaves that side open); told the current position while active, which it hands on to its
 * listeners.
 */
final class StatusHolder {
    private final int code;
    private final int level;
    private final Vector listeners = new Vector();

    StatusHolder(int code, int level) {
        this.code = code;
        this.level = level;
    }

    final int getCode() {
        return this.code;
    }

    final int getLevel() {
        return this.level;
    }

    final void addListener(IndexListener listener) {
        this.listeners.addElement(listener);
    }

    final void notifyListeners(int position) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((IndexListener) this.listeners.elementAt(i)).onIndexChanged(position);
        }
    }
}

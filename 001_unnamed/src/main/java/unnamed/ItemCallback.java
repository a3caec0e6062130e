/*
 * Callback pair reporting whether a packet was accepted or rejected.
 */
package unnamed;

public interface ItemCallback {
    void onAccepted(Packet packet);

    void onRejected(Packet packet);
}

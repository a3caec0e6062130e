package javax.wireless.messaging;

/** Stand-in for the JSR-120 TextMessage interface (MicroEmulator serves no messaging): the member the messenger's SMS sender uses. */
public interface TextMessage extends Message {
    void setPayloadText(String data);
}

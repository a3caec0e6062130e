package javax.wireless.messaging;

/** Stand-in for the JSR-120 Message interface (MicroEmulator serves no messaging): the member the messenger's SMS sender uses. */
public interface Message {
    void setAddress(String address);
}

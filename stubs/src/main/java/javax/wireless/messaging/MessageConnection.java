package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the JSR-120 MessageConnection interface (MicroEmulator serves no messaging): the members the
 * messenger's SMS sender uses. Connector.open("sms://...") gives org.microemu.cldc.sms.Connection.
 */
public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message message) throws IOException;
}

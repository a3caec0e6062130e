package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for a handset's JSR-120 SMS connection. MicroEmulator's Connector opens a "scheme:..." name
 * through the class org.microemu.cldc.<scheme>.Connection, so Connector.open("sms://...") comes here. Each
 * text message sent is kept in SENT as "address text" and, when the run sets the system property
 * sms.outbox, appended to that file as one UTF-8 line; nothing leaves the host.
 */
public final class Connection implements ClosedConnection, MessageConnection {
    /** The messages sent in this run, oldest first, each "address text". */
    public static final Vector SENT = new Vector();

    private String url;
    private boolean closed;

    public javax.microedition.io.Connection open(String name) {
        url = name;
        return this;
    }

    public Message newMessage(String type) {
        if (!"text".equals(type)) {
            throw new IllegalArgumentException("no message type " + type);
        }
        Text message = new Text();
        if (!url.startsWith("sms://:")) {
            message.address = url;
        }
        return message;
    }

    public void send(Message message) throws IOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        Text text = (Text) message;
        if (text.address == null) {
            throw new IllegalArgumentException("no address");
        }
        String line = text.address + " " + text.payload;
        SENT.addElement(line);
        String outbox = System.getProperty("sms.outbox");
        if (outbox != null) {
            Writer out = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8");
            out.write(line + "\n");
            out.close();
        }
    }

    public void close() {
        closed = true;
    }

    private static final class Text implements TextMessage {
        private String address;
        private String payload;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}

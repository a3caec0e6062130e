/*
 * Sends one text as SMS to a single number or to a comma-separated list. It reports the outcome as
 * a localised message to an optional StatusListener. Each number gets its own MessageConnection,
 * opened and closed inside sendSms.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {
    private MessageConnection connection;
    private StatusListener listener;

    public final void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public final void sendToNumbers(String numbers, String text) {
        // Null or empty numbers or text fail at once with message 285, and nothing is sent.
        if (numbers == null || numbers.equals("") || text == null || text.equals("")) {
            this.notifyFailure(Strings.get(285));
        }
        else if (numbers != null && !numbers.equals("") && numbers.indexOf(",") != -1) {
            String[] parts = ErrorText.split(numbers, ",");
            int failures = 0;
            if (parts != null && parts.length > 0) {
                int count = parts.length;

                for(int i = 0; i < count; ++i) {
                    if (!this.sendSms(parts[i], text)) {
                        ++failures;
                    }
                }

                // A list counts as failed only when every number fails. For "111,222" with only
                // 111 failing, failures is 1 of 2, and the success message lists both numbers. If
                // the split yields no parts, the listener is not called.
                if (failures == count) {
                    this.notifyFailure(Strings.get(285));
                }
                else {
                    this.notifySuccess(Strings.get(287) + numbers);
                }
            }
        }
        else if (numbers != null && !numbers.equals("")) {
            if (this.sendSms(numbers, text)) {
                this.notifySuccess(Strings.get(287) + numbers);
            }
            else {
                this.notifyFailure(Strings.get(286) + numbers);
            }
        }
    }

    public final void send(String numbers, String text) {
        sendToNumbers(numbers, text);
    }

    private void notifyFailure(String message) {
        if (this.listener != null) {
            this.listener.onFailed(message);
        }
    }

    private void notifySuccess(String message) {
        if (this.listener != null) {
            this.listener.onConnected(message);
        }
    }

    private boolean sendSms(String number, String text) {
        boolean sent = false;
        if (number != null && !number.equals("") && text != null && !text.equals("")) {
            try {
                this.connection = (MessageConnection)Connector.open("sms://:50002");
                if (this.connection != null && text != null && number != null) {
                    sent = true;
                    if (sent && this.connection != null) {
                        TextMessage message;
                        (message = (TextMessage)this.connection.newMessage("text")).setPayloadText(text);
                        message.setAddress("sms://" + number);
                        this.connection.send(message);
                    }
                    else {
                        sent = false;
                    }
                }
            }
            catch (Exception e) {
                // Any failure opening, building or sending the message returns false instead of
                // throwing.
                sent = false;
            }
            finally {
                // Always closes and clears the connection, ignoring close errors, so each number
                // starts with a fresh connection.
                try {
                    if (this.connection != null) {
                        this.connection.close();
                    }
                }
                catch (IOException e) {
                }

                this.connection = null;
            }
        }

        return sent;
    }
}

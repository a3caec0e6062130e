/*
 * Submits a token and its type to the API as a signed query and reports the outcome to the
 * listener. execute sets the status to -603, opens a GET, checks the HTTP code, then reads and
 * parses the JSON body, and handleResponse may overwrite the status. Success is reported only if
 * the status is still -603 at the end; otherwise failure is reported.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class TokenSubmitRequest extends ApiRequest {
    private String token = "";
    private int type = 1;

    public TokenSubmitRequest(String token, int type, ListListener listener) {
        this.baseUrl = "http://api.chat.example/api/zpn?";
        this.token = token;
        this.listener = listener;
        this.type = type;
    }

    public final boolean isSimpleType() {
        return this.type == 1;
    }

    public final void execute() {
        try {
            this.statusCode = -603;
            String path = this.getPath();
            this.connection = new HttpClient();
            try {
                // the connection may throw these checked exceptions without declaring them
                if (false) {
                    throw (SessionKeyException) null;
                }
                if (false) {
                    throw (IOException) null;
                }
                if (false) {
                    throw (NetworkUnavailableException) null;
                }
                InputStream stream = this.connection.openGet((new StringBuffer()).append(this.baseUrl).append(path).toString());
                int responseCode;
                // A non-200 reply stores that HTTP code, reports failure and returns early, and
                // the finally block still closes the connection.
                if ((responseCode = this.connection.getResponseCode()) != 200) {
                    this.statusCode = responseCode;
                    this.notifyFailed();
                    return;
                }

                String encoding;
                // A missing Content-Encoding header becomes an empty string, so readBody never
                // receives null.
                if (this.connection.getHeaderField("Content-Encoding") == null) {
                    encoding = "";
                } else {
                    encoding = this.connection.getHeaderField("Content-Encoding");
                }

                String body = this.readBody(stream, encoding);
                JsonObject json = new JsonObject(body);
                // When the check fails, execute returns without calling notifyFailed or
                // notifySucceeded itself.
                if (!this.checkResponseError(json)) {
                    return;
                }
                this.handleResponse(json);
            } catch (SessionKeyException e) {
                // For type 1 the exception leaves execute after the connection closes. Other types
                // record -604, call onRequestError, and then also reach notifyFailed below.
                if (this.type == 1) {
                    throw e;
                }

                this.statusCode = -604;
                if (this.listener != null) {
                    this.listener.onRequestError(this);
                }
            } catch (IOException e) {
                this.statusCode = -607;
            } catch (NetworkUnavailableException e) {
                this.statusCode = -606;
            } catch (AppException e) {
                this.statusCode = -610;
            } catch (Exception e) {
                this.statusCode = -604;
            } finally {
                if (this.connection != null) {
                    this.connection.close();
                }
            }

            if (this.statusCode != -603) {
                this.notifyFailed();
                return;
            }

            this.notifySucceeded();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    protected final void handleResponse(JsonObject json) {
        // Any data value other than 1 marks the reply as failed with -604.
        if (json.getInt("data") != 1) {
            this.statusCode = -604;
        }

    }

    protected final String getPath() {
        // Hashtable rejects null values, so a null token or session key throws a
        // NullPointerException out of execute.
        Hashtable params = new Hashtable();
        params.put("token", this.token);
        params.put("type", String.valueOf(this.type));
        params.put("method", "submitToken");
        params.put("session_key", Session2.getInstance().getSessionKey());
        return this.signRequest(params);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

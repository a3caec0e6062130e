/*
 * Base for HTTP API calls that fetch a JSON reply and report the outcome to a ListListener. A
 * subclass supplies the path and parses the reply, and execute ties them together: it opens
 * baseUrl plus that path, checks the HTTP code and the reply's error_code, then hands the parsed
 * JSON to handleResponse. statusCode carries the outcome: it stays at -603 on success, and the
 * failures caught along the way replace it with an HTTP status, a server error code or a negative
 * code for the exception, before the listener's error callback fires. The signing helpers add
 * api_key and a digest-based sig over the sorted parameters, either as a query string or as
 * byte-valued entries.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.pki.CertificateException;

public abstract class ApiRequest implements Response {
    /**
     * -603 marks a request with no failure recorded; execute resets to it before each run and
     * treats any other value at the end as failure, so handleResponse must leave it unchanged for
     * success to be reported.
     */
    protected int statusCode = -603;
    /**
     * Default limit of 50, exposed through getRetryLimit and the getPriority alias.
     */
    protected int retryLimit = 50;
    /**
     * Holds the id set through setFlags, setRequestId or setId and read back by the matching
     * getters.
     */
    private int flags = 0;
    /**
     * Remaining retries; decrementRetries lowers it but never below zero.
     */
    private int retries = 0;
    protected String baseUrl = "";
    /**
     * Receives onRequestSuccess or onRequestError; when null, outcomes are dropped without notice.
     */
    protected ListListener listener = null;
    /**
     * Created fresh by execute for each run and closed in its finally block; open and the header
     * reads go through it.
     */
    protected HttpClient connection;

    protected abstract void handleResponse(JsonObject reader);

    protected abstract String getPath();

    /**
     * Called by the no-argument cancel(); empty here, subclasses may override it.
     */
    public void onCancel() {
    }

    public final int getRetryLimit() {
        return this.retryLimit;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final void resetRetries(int value) {
        this.retries = value;
    }

    public final int getRetries() {
        return this.retries;
    }

    public final void decrementRetries() {
        if (this.retries > 0) {
            this.retries--;
        }
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final int getFlags() {
        return this.flags;
    }

    protected final void notifyFailed() {
        if (this.listener != null) {
            this.listener.onRequestError(this);
        }
    }

    protected final void notifySucceeded() {
        if (this.listener != null) {
            this.listener.onRequestSuccess(this);
        }
    }

    /**
     * The reason argument is not used: any cancellation records 102, the same code handleErrorCode
     * uses for a session-key failure, and reports through the error callback.
     */
    public final void cancel(int reason) {
        this.statusCode = 102;
        if (this.listener != null) {
            this.listener.onRequestError(this);
        }
    }

    /**
     * Runs the request on the calling thread and ends in one listener callback, except when a
     * SessionKeyException or an Error other than OutOfMemoryError leaves the method.
     */
    public void execute() throws SessionKeyException {
        try {
            // Reset so a rerun does not keep the failure code of its previous run.
            this.statusCode = -603;
            final String path = getPath();
            if (path == null) {
                // A null path fails the request with statusCode still at -603.
                notifyFailed();
                return;
            }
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
                if (false) {
                    throw (AppException) null;
                }
                // The full URL is baseUrl followed by the subclass path; open is a GET here and
                // may be overridden.
                final InputStream input = open(this.baseUrl + path);
                final int responseCode = this.connection.getResponseCode();
                // Any HTTP status other than 200, for example 404, becomes statusCode and fails at
                // once; returning here skips the final check, so the listener is told only once,
                // while finally still closes the connection.
                if (responseCode != 200) {
                    this.statusCode = responseCode;
                    notifyFailed();
                    return;
                }
                // A missing Content-Encoding header is passed as an empty string, which readBody
                // treats as uncompressed.
                final String body = readBody(input, this.connection.getHeaderField("Content-Encoding") == null ? "" : this.connection.getHeaderField("Content-Encoding"));
                final JsonObject reader = new JsonObject(body);
                // checkResponseError has already notified the listener when it returns false, so
                // this return avoids a second callback.
                if (!checkResponseError(reader)) {
                    return;
                }
                handleResponse(reader);
            } catch (SessionKeyException e) {
                throw e;
            } catch (CertificateException e2) {
                // Each exception type maps to its own negative code: -647 certificate, -607
                // security or I/O, -606 no network, -610 application error, -604 anything else
                // including running out of memory.
                this.statusCode = -647;
            } catch (SecurityException e3) {
                this.statusCode = -607;
            } catch (IOException e4) {
                this.statusCode = -607;
            } catch (NetworkUnavailableException e5) {
                this.statusCode = -606;
            } catch (AppException e6) {
                this.statusCode = -610;
            } catch (Exception e7) {
                this.statusCode = -604;
            } catch (OutOfMemoryError e8) {
                this.statusCode = -604;
            } finally {
                // Closing in finally covers the early returns above as well as every caught
                // exception.
                if (this.connection != null) {
                    this.connection.close();
                }
            }
            // Reached only when the try block ran to its end or an exception was mapped; any code
            // other than -603, including one set by handleResponse, is reported as failure.
            if (this.statusCode != -603) {
                notifyFailed();
                return;
            }
            notifySucceeded();
        } catch (Throwable th) {
            // Rethrows the same throwable unchanged, so a SessionKeyException reaches the caller
            // with its own type even though it is caught here as Throwable.
            throw rethrowUnchecked(th);
        }
    }

    // GET; the login calls (ServerSession) POST instead
    protected InputStream open(String url) {
        return this.connection.openGet(url);
    }

    protected boolean checkResponseError(JsonObject reader) {
        // error_code 0 means success; any other value, for example 2014, becomes statusCode and
        // fails the request.
        final int errorCode = reader.getInt("error_code");
        if (errorCode == 0) {
            return true;
        }
        this.statusCode = errorCode;
        // For 102 handleErrorCode throws SessionKeyException, so notifyFailed below runs only for
        // other codes.
        handleErrorCode(errorCode);
        notifyFailed();
        return false;
    }

    /**
     * For code 102 sets statusCode to 102, moves Session2 to state 1 and throws
     * SessionKeyException through rethrowUnchecked; for any other code it returns false and
     * changes nothing.
     */
    protected final boolean handleErrorCode(int code) {
        try {
            if (code == 102) {
                this.statusCode = 102;
                Session2.getInstance().setState(1);
                throw new SessionKeyException();
            }
            return false;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * api_key goes in first so the signature covers it; sig is added afterwards so it is not part
     * of its own digest. The table is changed in place and also returned as a query string.
     */
    protected final String signRequest(Hashtable params) {
        params.put("api_key", KeyProvider.getApiKey());
        params.put("sig", computeSignature(params));
        return buildQuery(params);
    }

    /**
     * Joins key=value pairs with &, URL-encoding only the values, in the Hashtable's enumeration
     * order; that order is unspecified, which the signature does not depend on because it sorts
     * keys itself. The trailing & is removed, so the table needs at least one entry, as it always
     * has when called from signRequest.
     */
    protected static String buildQuery(Hashtable params) {
        final StringBuffer sb = new StringBuffer();
        final Enumeration keys = params.keys();
        while (keys.hasMoreElements()) {
            final String key = (String) keys.nextElement();
            final String value = (String) params.get(key);
            sb.append(key).append("=").append(UrlEncoder.encode(value)).append("&");
        }
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    /**
     * Digest input is, for each key in sorted order, the UTF-8 bytes of key= followed by the
     * value, then the secret; e.g. {b=2, a=1} feeds a=1b=2 and then the secret. The result is the
     * digest in hex, or an empty string if anything throws.
     */
    private static String computeSignature(Hashtable params) {
        try {
            final ChecksumBuilder digest = new ChecksumBuilder(null);
            final Enumeration keys = params.keys();
            final StringList keyList = new StringList();
            while (keys.hasMoreElements()) {
                keyList.add((String) keys.nextElement());
            }
            keyList.sort();
            for (int i = 0; i < keyList.size(); i++) {
                final String key = keyList.get(i);
                digest.update((key + "=").getBytes("UTF-8"));
                digest.update(((String) params.get(key)).getBytes("UTF-8"));
            }
            digest.update(KeyProvider.getSecret().getBytes("UTF-8"));
            return ChecksumBuilder.toHexString(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Byte-valued counterpart of signRequest: api_key and sig are stored as UTF-8 bytes and no
     * query string is built.
     */
    protected final void signRequestBytes(Hashtable params) {
        try {
            params.put("api_key", KeyProvider.getApiKey().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        final String signature = computeSignatureBytes(params);
        try {
            params.put("sig", signature.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e2) {
        }
    }

    /**
     * Same digest layout as computeSignature, but each value is fed as raw bytes, so every value
     * in the table must be a byte array.
     */
    private static String computeSignatureBytes(Hashtable params) {
        try {
            final ChecksumBuilder digest = new ChecksumBuilder(null);
            final Enumeration keys = params.keys();
            final StringList keyList = new StringList();
            while (keys.hasMoreElements()) {
                keyList.add((String) keys.nextElement());
            }
            keyList.sort();
            for (int i = 0; i < keyList.size(); i++) {
                final String key = keyList.get(i);
                digest.update((key + "=").getBytes("UTF-8"));
                digest.update((byte[]) params.get(key));
            }
            digest.update(KeyProvider.getSecret().getBytes("UTF-8"));
            return ChecksumBuilder.toHexString(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decodes the whole stream as UTF-8, inflating it first when encoding is exactly gzip;
     * failures are rethrown unchanged, so execute maps an IOException from here to -607.
     */
    protected final String readBody(InputStream input, String encoding) {
        String body = null;
        try {
            if (encoding.equals("gzip")) {
                final GzipInputStream gzipInput = new GzipInputStream(input);
                // Reads the inflated data in 2048-byte chunks until read returns -1.
                final byte[] buffer = new byte[2048];
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while (true) {
                    int read;
                    if ((read = gzipInput.read(buffer)) == -1) {
                        baos.flush();
                        final byte[] data = baos.toByteArray();
                        baos.close();
                        body = new String(data, "UTF-8");
                        break;
                    }
                    baos.write(buffer, 0, read);
                }
            } else {
                final byte[] data2 = readStream(input);
                body = new String(data2, "UTF-8");
            }
        } catch (Exception ex) {
            throw rethrowUnchecked(ex);
        }
        return body;
    }

    /**
     * Collects the stream into memory in 2048-byte chunks up to end of stream.
     */
    private static byte[] readStream(InputStream input) throws IOException {
        final byte[] buffer = new byte[2048];
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int read;
        while ((read = input.read(buffer)) != -1) {
            baos.write(buffer, 0, read);
        }
        baos.flush();
        final byte[] data = baos.toByteArray();
        baos.close();
        return data;
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // The names the task queue and the listeners use for the members above.
    public void cancel() { onCancel(); }
    /**
     * Each prepare uses up one retry; the count stops at zero.
     */
    public final void prepare() { decrementRetries(); }
    /**
     * The code argument is ignored; cancel(int) always records 102.
     */
    public final void fail(int code) { cancel(code); }
    public final int getPriority() { return getRetryLimit(); }
    public final int getRetryCount() { return getRetries(); }
    public final int getDuration() { return getRetries(); }
    public final void setRetryCount(int value) { resetRetries(value); }
    public final void setRequestId(int id) { setFlags(id); }
    public final void setId(int id) { setFlags(id); }
    public final int getRequestId() { return getFlags(); }
    public final int getId() { return getFlags(); }
    public final int getPosition() { return getFlags(); }
    public final int getCode() { return getStatusCode(); }
    public final int getErrorCode() { return getStatusCode(); }
    public final int getVolume() { return getStatusCode(); }
    public int getResultCode() { return getStatusCode(); }
}

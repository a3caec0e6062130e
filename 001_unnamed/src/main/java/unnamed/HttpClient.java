/*
 * Wraps one MIDP HttpConnection at a time. openGet, openPost and openMultipart each open the
 * address passed through ServerAddress.rewrite, set request headers, write any body and open the
 * response stream. They set ConnectionStatus to 200 once that stream opens, or 201 when opening it
 * fails. getResponseCode and getHeaderField then read from the stored connection, and close
 * releases both streams and the connection. Each open call overwrites the stored fields, so close
 * must run before reusing an instance or the earlier connection stays open. Checked exceptions
 * leave the open methods undeclared through sneakyThrow.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.pki.CertificateException;

public final class HttpClient
{
    private HttpConnection connection;
    private SocketConnection socketConnection;
    private OutputStream outputStream;
    private InputStream inputStream;
    private int lastStatus;
    private Hashtable headers;

    public HttpClient()
    {
        this.connection = null;
        this.socketConnection = null;
        this.outputStream = null;
        this.inputStream = null;
        this.lastStatus = -1;
        this.headers = new Hashtable();
    }

    /**
     * Returns -1 both when no connection was opened and when reading the code fails. Callers
     * cannot tell these cases apart.
     */
    public final int getResponseCode()
    {
        if (this.connection != null) {
            try {
                return this.connection.getResponseCode();
            }
            catch (IOException ex) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Returns null when there is no connection, when the read fails, or when the header is absent.
     */
    public final String getHeaderField(final String s)
    {
        if (this.connection != null) {
            try {
                return this.connection.getHeaderField(s);
            }
            catch (IOException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Closes the streams before the connection. The fields are not cleared afterwards.
     */
    public final void close()
    {
        StreamUtil.close(this.outputStream);
        StreamUtil.close(this.inputStream);
        StreamUtil.close(this.connection);
    }

    public final InputStream openGet(final String s)
    {
        try {
            System.currentTimeMillis();
            this.connection = (HttpConnection)Connector.open(ServerAddress.rewrite(s));
            System.currentTimeMillis();
            this.connection.setRequestProperty("HTTP-Version", "HTTP/1.1");
            // gzip is only advertised here. The returned stream is the raw response body and is
            // not decompressed in this class.
            this.connection.setRequestProperty("Accept-Encoding", "gzip");
            this.connection.setRequestProperty("MIME-version", "1.0");
            this.connection.setRequestProperty("User-Agent", "ZingMe J2ME 1.0");
            this.connection.setRequestMethod("GET");
            try {
                this.inputStream = this.connection.openInputStream();
            }
            catch (CertificateException ex) {
                ConnectionStatus.getInstance().setStatus(201);
                throw ex;
            }
            catch (IOException ex2) {
                ConnectionStatus.getInstance().setStatus(201);
                throw new NetworkUnavailableException();
            }
            ConnectionStatus.getInstance().setStatus(200);
            return this.inputStream;
        }
        catch (Throwable thrown) {
            // Failures before the response stream is opened, such as in Connector.open, arrive
            // here without any status update.
            throw sneakyThrow(thrown);
        }
    }

    public final InputStream openPost(final String s, final byte[] array)
    {
        try {
            this.connection = (HttpConnection)Connector.open(ServerAddress.rewrite(s));
            this.connection.setRequestProperty("HTTP-Version", "HTTP/1.1");
            this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=ZiNgMeMoBiLe");
            this.connection.setRequestProperty("Accept-Encoding", "gzip");
            this.connection.setRequestProperty("MIME-version", "1.0");
            this.connection.setRequestProperty("User-Agent", "ZingMe J2ME 1.0");
            this.connection.setRequestMethod("POST");
            // A null or empty body opens no output stream, so the POST is sent with no body.
            if (array != null && array.length > 0) {
                final OutputStream openOutputStream = this.outputStream = this.connection.openOutputStream();
                openOutputStream.write(array);
                openOutputStream.flush();
            }
            try {
                this.inputStream = this.connection.openInputStream();
            }
            catch (CertificateException ex2) {
                ConnectionStatus.getInstance().setStatus(201);
                throw ex2;
            }
            catch (IOException ex) {
                ConnectionStatus.getInstance().setStatus(201);
                throw new NetworkUnavailableException();
            }
            ConnectionStatus.getInstance().setStatus(200);
            return this.inputStream;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final InputStream openMultipart(final String s, final Hashtable hashtable, final byte[] array)
    {
        try {
            // Mode 3 is Connector.READ_WRITE, and true asks for timeout exceptions. The output
            // stream is needed to write the parts.
            this.connection = (HttpConnection)Connector.open(ServerAddress.rewrite(s), 3, true);
            this.connection.setRequestProperty("User-Agent", "ZingMe J2ME 1.0");
            this.connection.setRequestProperty("HTTP-Version", "HTTP/1.0");
            this.connection.setRequestProperty("Connection", "keep-alive");
            this.connection.setRequestProperty("Keep-Alive", "300");
            this.connection.setRequestProperty("Pragma", "no-cache");
            this.connection.setRequestProperty("Cache-Control", "no-cache");
            this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=ZiNgMeMoBiLe");
            this.connection.setRequestProperty("MIME-version", "1.0");
            this.connection.setRequestProperty("Accept-Encoding", "gzip");
            this.connection.setRequestMethod("POST");
            this.outputStream = this.connection.openOutputStream();
            // Each Hashtable entry becomes one form-data part named by its key. Hashtable gives no
            // fixed order, so part order may vary. Every value must be a byte array or the cast
            // throws.
            final Enumeration keys = hashtable.keys();
            while (keys.hasMoreElements()) {
                final String s2 = (String)keys.nextElement();
                this.outputStream.write("--ZiNgMeMoBiLe\r\n".getBytes("UTF-8"));
                this.outputStream.write("Content-Disposition: form-data; name=\"".getBytes("UTF-8"));
                this.outputStream.write(s2.getBytes("UTF-8"));
                this.outputStream.write("\"\r\n\r\n".getBytes("UTF-8"));
                // A null value produces an empty part body, because writeChunked returns without
                // writing.
                writeChunked(this.outputStream, (byte[])hashtable.get(s2));
                this.outputStream.write("\r\n".getBytes("UTF-8"));
            }
            // The file travels as one extra part with fixed field and file names and an
            // octet-stream type.
            if (array != null) {
                final StringBuffer sb = new StringBuffer("");
                sb.append("--ZiNgMeMoBiLe\r\n");
                sb.append("Content-Disposition: form-data; name=\"");
                sb.append("file").append("\"; filename=\"").append("filename");
                sb.append("\"").append("\r\n").append("Content-Type: ").append("application/octet-stream").append("\r\n\r\n");
                this.outputStream.write(sb.toString().getBytes("UTF-8"));
                writeChunked(this.outputStream, array);
                this.outputStream.write("\r\n".getBytes());
            }
            // The closing boundary is written even when there are no fields and no file.
            this.outputStream.write("--ZiNgMeMoBiLe--\r\n".getBytes("UTF-8"));
            this.outputStream.flush();
            try {
                this.inputStream = this.connection.openInputStream();
            }
            catch (IOException ex3) {
                ConnectionStatus.getInstance().setStatus(201);
                throw new NetworkUnavailableException();
            }
            ConnectionStatus.getInstance().setStatus(200);
            return this.inputStream;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Arrays under 2048 bytes are written in one call. Larger ones go in 2048-byte pieces: for
     * example, 5000 bytes are written as 2048, 2048 and 904.
     */
    private static void writeChunked(final OutputStream outputStream, final byte[] array) throws IOException {
        if (array == null) {
            return;
        }
        if (array.length < 2048) {
            outputStream.write(array);
            return;
        }
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        int length;
        for (int i = array.length; i > 0; i -= length) {
            length = Math.min(i, 2048);
            final byte[] b = new byte[length];
            // ByteArrayInputStream returns every requested byte while data remains, so read equals
            // length and subtracting length stays in step.
            final int read = dataInputStream.read(b, 0, length);
            outputStream.write(b, 0, read);
        }
        StreamUtil.close(dataInputStream);
        StreamUtil.close(byteArrayInputStream);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased, so no check happens and the original throwable propagates
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}

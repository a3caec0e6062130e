/*
 * Holds a socket connection and its input and output streams for subclasses. close shuts the
 * input, then the output, then the connection, ignoring IOException, and writeChunked sends a byte
 * array in pieces of at most 5120 bytes before flushing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

public class SocketConnectionBase
{
    protected SocketConnection connection;
    protected OutputStream output;
    protected InputStream input;
    
    public SocketConnectionBase() {
        this.input = null;
        this.output = null;
        this.connection = null;
    }
    
    public void close() {
        StreamUtil.closeQuietly(this.input);
        
        StreamUtil.closeQuietly(this.output);
        
        if (this.connection != null) {
            try {
                this.connection.close();
            }
            catch (IOException ex) {}
        }
    }
    
    /**
     * A null stream, null array or empty array returns without writing or flushing. Arrays under
     * 5120 bytes go in one write. Larger ones are copied through a reader in 5120-byte chunks, so
     * 12000 bytes are sent as 5120, 5120 and 1760.
     */
    protected static void writeChunked(final OutputStream stream, final byte[] array) throws IOException {
        if (stream == null || array == null || array.length == 0) {
            return;
        }
        if (array.length < 5120) {
            stream.write(array);
        }
        else {
            final ByteArrayInputStream byteArrayInputStream;
            final DataInputStream reader = new DataInputStream(byteArrayInputStream = new ByteArrayInputStream(array));
            final byte[] array2 = new byte[5120];
            int n = array.length;
            int i;
            while ((i = n) > 0) {
                final int min = Math.min(i, array2.length);
                stream.write(array2, 0, reader.read(array2, 0, min));
                n -= min;
            }
            StreamUtil.closeQuietly(reader);
            StreamUtil.closeQuietly(byteArrayInputStream);
        }
        stream.flush();
    }
}

package org.microemu.cldc.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for a handset's JSR-75 file connection where it writes at an offset, ahead of MicroEmulator
 * 2.0.4's class of this name on the class path (its Connector opens "file://" names through
 * org.microemu.cldc.file.Connection). It opens MicroEmulator's own FileSystemFileConnection with one
 * method done as JSR-75 says: openOutputStream(byteOffset) starts the stream at the offset and writes
 * over the bytes there, then on past the end of the file; an offset past the end writes at the end.
 * MicroEmulator's cuts the file at the offset instead, which loses every slot after it in a file written
 * in fixed slots (the messenger's sticker store and chat records). Everything else stays MicroEmulator's.
 */
public class Connection implements ConnectionImplementation {
    public static final String PROTOCOL = "file://";

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (!name.startsWith(PROTOCOL)) {
            throw new IOException("Invalid Protocol " + name);
        }
        return new FileSystemFileConnection(null, name.substring(PROTOCOL.length()), null) {
            public OutputStream openOutputStream(long byteOffset) throws IOException {
                if (!exists() || isDirectory()) {
                    throw new IOException("no file to write: " + getURL());
                }
                final RandomAccessFile file = new RandomAccessFile(new File(getRoot(null), getPath() + getName()), "rw");
                file.seek(Math.min(byteOffset, file.length()));
                return new OutputStream() {
                    public void write(int b) throws IOException {
                        file.write(b);
                    }

                    public void write(byte[] b, int off, int len) throws IOException {
                        file.write(b, off, len);
                    }

                    public void close() throws IOException {
                        file.close();
                    }
                };
            }
        };
    }

    /** MicroEmulator's FileSystemRegistryImpl asks which file system backs the connections: its own (0). */
    static int getConnectionType() {
        return 0;
    }
}

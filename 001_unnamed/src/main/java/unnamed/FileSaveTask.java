/*
 * Decodes a binary payload into a single file written to storage. parse reads a 20-byte header of
 * five 4-byte integers converted by BinaryCodec.bytesToInt (status, file id, timestamp, type and
 * size) and checks it. It then creates the directory under AppData.stickerDir for that id and
 * writes the remaining bytes to a path from ErrorText chosen by mode. Failures are reported
 * through errorCode rather than thrown, and the getters expose the header fields and final path
 * afterwards.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileSaveTask extends ResponseParser {
    
    private byte mode;              // 10 = main file, 11 = alt file
    /**
     * The -1 defaults and empty path remain until a payload gets that far; when parsing stops
     * early, the fields already read keep their new values and the rest keep their last ones.
     */
    private short fileId = -1;
    private int timestamp = -1;
    private byte fileType = -1;
    private String filePath = "";
    
    public FileSaveTask(byte mode) {
        this.mode = mode;
    }
    
    // -------------------------------------------------------------------------
    // Getters
    // -------------------------------------------------------------------------
    public final short getFileId() {
        return fileId;
    }
    
    public final int getTimestamp() {
        return timestamp;
    }
    
    public final byte getFileType() {
        return fileType;
    }
    
    public final String getFilePath() {
        return filePath;
    }
    
    // -------------------------------------------------------------------------
    // Parse
    // -------------------------------------------------------------------------
    
    public final void parse(byte[] data, boolean compressed) {
        // The compressed flag is not read. errorCode is reset to 0 first, so null or empty data
        // leaves it at 0 with nothing written.
        errorCode = 0;
        
        if (data != null && data.length > 0) {            
            ByteArrayInputStream bis = null;
            DataInputStream dis = null;
            FileConnection fileConnection = null;
            OutputStream out = null;
            
            try {
                bis = new ByteArrayInputStream(data);
                dis = new DataInputStream(bis);
                
                // [0-3] Header check
                byte[] buf = new byte[4];
                dis.read(buf);
                int header = BinaryCodec.bytesToInt(buf);
                
                // A status other than 20000 is itself stored as errorCode; the return still runs
                // the finally block, which closes the streams.
                if (header != 20000) {
                    errorCode = header;
                    return;
                }
                
                // [4-7] File ID
                buf = new byte[4];
                dis.read(buf);
                // The narrowing casts keep only the low 16 bits of the id and the low 8 bits of
                // the type.
                fileId = (short) BinaryCodec.bytesToInt(buf);
                
                // [8-11] Timestamp
                buf = new byte[4];
                dis.read(buf);
                timestamp = BinaryCodec.bytesToInt(buf);
                
                // [12-15] File type
                buf = new byte[4];
                dis.read(buf);
                fileType = (byte) BinaryCodec.bytesToInt(buf);
                
                // [16-19] File size
                buf = new byte[4];
                dis.read(buf);
                // The size must equal the bytes after the 20-byte header and lie between 1 and
                // 153599. For 1020 bytes of data, fileSize must be exactly 1000; a declared 999 or
                // 1001 sets -320.
                int fileSize = BinaryCodec.bytesToInt(buf);
                
                // [20..] File content
                if (fileSize != data.length - 20 || fileSize >= 153600 || fileSize <= 0) {
                    errorCode = -320;
                    return;
                }
                
                byte[] fileData = new byte[fileSize];
                dis.read(fileData);
                
                // Build path
                String stickerDir = AppData.stickerDir + fileId + "/";
                StreamUtil.createDirectory(stickerDir, true);
                
                // Modes 10 and 11 pick between buildPath and buildAltPath; any other mode leaves
                // filePath unchanged.
                if (mode == 10) {
                    filePath = ErrorText.buildPath(timestamp, fileId, fileType, "");
                } else if (mode == 11) {
                    filePath = ErrorText.buildAltPath(timestamp, fileId, fileType, "");
                }
                
                // Write file
                fileConnection = (FileConnection) Connector.open(filePath, Connector.READ_WRITE);
                
                // An existing file is truncated to zero length so the new content fully replaces
                // it; both branches then set hidden, readable and writable.
                if (fileConnection.exists()) {
                    fileConnection.truncate(0);
                    fileConnection.setHidden(true);
                    fileConnection.setReadable(true);
                    fileConnection.setWritable(true);
                } else {
                    fileConnection.create();
                    fileConnection.setHidden(true);
                    fileConnection.setReadable(true);
                    fileConnection.setWritable(true);
                }
                
                out = fileConnection.openOutputStream();
                out.write(fileData);
                
            } catch (Exception e) {
                // Any exception, including I/O and connection failures, becomes -320, the same
                // code as a bad size.
                errorCode = -320;
            } finally {
                // Closed in reverse order of opening; some references are still null if parsing
                // stopped before they were opened.
                StreamUtil.closeQuietly(out);
                StreamUtil.closeQuietly(fileConnection);
                StreamUtil.closeQuietly(dis);
                StreamUtil.closeQuietly(bis);
            }
        }
    }
    
    /**
     * Empty: all decoding happens in parse above.
     */
    protected final void parseBody(JsonObject json) {}
}

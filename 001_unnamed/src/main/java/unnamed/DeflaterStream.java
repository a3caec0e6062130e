package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/** 
 * Output stream that compresses written data with a ZlibDeflater.
 */
public final class DeflaterStream extends FilterOutput {

	/**
	 * Deflater object
	 */
	private ZlibDeflater deflater;
	private byte[] buffer = new byte[512];
	
	private void drainDeflater() throws IOException 
	{
	    int bytesWritten;
		while (!deflater.needsInput() && (bytesWritten = deflater.deflate(this.buffer, 0, this.buffer.length)) > 0) {
   	        out.write(this.buffer, 0, bytesWritten);
   	    }
	}
	

	/**
	 * Creates a deflating stream writing to the given output stream.
	 * @param source OutputStream
	 */  
	public DeflaterStream(OutputStream source) 
	{
        this(source, new ZlibDeflater(), 512);
	}

	/**
	 * Creates a deflating stream writing to the given output stream.
	 * @param source OutputStream
	 * @param compressor deflater used for compression
	 * @param bufferSize unused
	 */  
	private DeflaterStream(OutputStream source, ZlibDeflater compressor, int bufferSize) 
	{
	    super(source);
	    this.deflater = compressor;
	}

	/**
	 * Force the compressor class to generate and flush output.
	 * @throws IOException
	 */
	public final void flush() throws IOException 
	{
	    int bytesWritten;
	    this.deflater.syncFlush();
	    while ((bytesWritten = this.deflater.deflate(this.buffer, 0, this.buffer.length)) > 0) {
	        this.out.write(this.buffer, 0, bytesWritten);
	    }
	    this.out.flush();
	}

	/**
	 * Finishes compression, writes the remaining output and flushes the underlying stream.
	 * @throws IOException
	 */
	public final void finish() throws IOException 
	{
		int bytesWritten;
	    this.deflater.finish2();
	    while (!this.deflater.finished() && (bytesWritten = this.deflater.deflate(this.buffer, 0, this.buffer.length)) > 0) {
	        this.out.write(this.buffer, 0, bytesWritten);
	    }
	
	    if (!this.deflater.finished()) {
	        System.out.println("Can't deflate all input?");
	    }

	    this.out.flush();
	}

	/**
	 * Finishes compression and closes the underlying stream.
	 */
	public final void close() throws IOException 
	{
	    this.finish();
	    this.out.close();
	}

	/**
	 * Compresses a single byte, casting the `b` integer as a byte.
	 * @param b data to write.
	 * @throws IOException
	 */
	public final void write(int b) throws IOException 
	{
	    byte[] byteData = new byte[1];
	    byteData[0] = (byte) b;
	    this.write(byteData, 0, 1);
	}

	/**
	 * Compresses the given data and writes the output to the underlying stream.
	 * @param byteData data to compress
	 * @param intOffset start offset of data
	 * @param length amount of bytes to write
	 * @throws IOException
	 */
	public final void write(byte[] byteData, int intOffset, int length) throws IOException 
	{	
	    this.deflater.setInput(byteData, intOffset, length);
	    this.drainDeflater();
	}
}

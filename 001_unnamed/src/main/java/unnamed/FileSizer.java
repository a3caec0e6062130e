/*
 * Decodes a GIF stream into a list of composed full-size frame images with per-frame delays, and
 * also offers static helpers that format byte counts and query file sizes and parent paths through
 * the file connection API. decode resets state, reads the header and global color table, then
 * readFrames walks the blocks. A graphics control extension sets disposal, transparency and delay
 * for the next image, and each image descriptor runs readImageFrame, which LZW-decodes indices
 * into indexPixels; buildFrame then paints them over a base chosen by the previous frame's
 * disposal. All decoder state lives in instance fields, so one instance decodes one stream at a
 * time, and failures are recorded in error instead of being thrown.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public class FileSizer 
{
	private DataInputStream input;
	/**
	 * 0 means success, 1 a format or read failure, 2 a null stream; every reader sets it instead
	 * of throwing, and loops poll it through hasError.
	 */
	private int error;
	private int width;
	private int height;
	private boolean hasGlobalColorTable;
	private int globalColorTableSize;
	private int[] globalColorTable;
	private int[] localColorTable;
	/**
	 * Points at either the frame's local table or the shared global table; its transparent entry
	 * is zeroed while the frame is built.
	 */
	private int[] activeColorTable;
	private int backgroundIndex;
	private int backgroundColor;
	private int lastBackground;
	private boolean hasLocalColorTable;
	private boolean interlaced;
	private int localColorTableSize;
	private int frameLeft;
	private int frameTop;
	private int frameWidth;
	private int frameHeight;
	/**
	 * Rectangle of the previously added frame, cleared to background in buildFrame when that
	 * frame's disposal was 2.
	 */
	private int prevLeft;
	private int prevTop;
	private int prevWidth;
	private int prevHeight;
	private Image frameImage;
	private Image prevImage;
	/**
	 * 256 bytes always fit one data sub-block, because the length prefix is a single unsigned byte
	 * of at most 255.
	 */
	private byte[] block;
	private int blockSize;
	/**
	 * disposalMethod comes from the latest control extension; lastDisposal is copied from it after
	 * each frame, so buildFrame applies the previous frame's disposal.
	 */
	private int disposalMethod;
	private int lastDisposal;
	private boolean transparentFlag;
	private int delay;
	private int transparentIndex;
	/**
	 * LZW string table, addressed by code: prefix links to the shorter string and suffix holds its
	 * last byte, while stack collects one decoded string in reverse.
	 */
	private short[] prefix;
	private byte[] suffix;
	private byte[] stack;
	private byte[] indexPixels;
	private int[] argbPixels;
	private int[] prevArgb;
	private Vector frames;
	private int frameCount;
	private boolean firstFrameOnly;
	private boolean firstFrameDone;
	
	/**
	 * Returns -1 for an index outside 0..frameCount-1; the result is also written to the delay
	 * field.
	 */
	public final int getFrameDelay(int frame) {
		delay = -1;
		if (frame >= 0 && frame < frameCount) {
			delay = ((GifFrame)frames.elementAt(frame)).delay;
		}
		return delay;
	}
		
		// Names the animated image uses for decode, getFrame and getFrameDelay.
		public final int read(InputStream is) {
			return decode(is);
		}

		public final Image getFrameData(int n) {
			return getFrame(n);
		}

		public final int getDelay(int frame) {
			return getFrameDelay(frame);
		}

		public final int getFrameCount() {
			return frameCount;
		}
		/**
		 * Starts from the pixels of the blank frameImage made by readImageFrame, replaces them
		 * with the previous frame when the last disposal calls for it, then paints the decoded
		 * indices of the current sub-rectangle and wraps the result in a new alpha-aware image.
		 */
		private void buildFrame(){
			try {
				argbPixels = new int[width * height];
				frameImage.getRGB(argbPixels, 0, width, 0, 0, width, height);
			} catch (Exception ex) {
				System.out.println("setPixel error - " + ex.toString());
			}

			// fill in starting image contents based on last image's dispose code
			if (lastDisposal > 0) {
				// frameCount already counts the current frame, so for the fourth frame n is 2 and
				// getFrame(1), the second frame, is the image before the previous one; the first
				// two frames get no base image.
				if (lastDisposal == 3) {
					// Use image before last
					int n = frameCount - 2;
					if (n > 0) {
						prevImage = getFrame(n - 1);
					} else {
						prevImage = null;
					}
				}

				if (prevImage != null) {
					try {
						prevArgb = new int[width * height];
						prevImage.getRGB(prevArgb, 0, width, 0, 0, width, height);
					} catch (Exception ex) {
						System.out.println("setPixel error - " + ex.toString());
					}
					System.arraycopy(prevArgb, 0, argbPixels, 0, width * height);

					// Disposal 2 clears the previous frame's rectangle: with prevLeft 2, prevTop 1
					// and width 10 its first row starts at index 12; the fill is transparent 0
					// when the current frame uses transparency.
					if (lastDisposal == 2) {
						// Fill last image rect area with background color
						int c = 0;
						if (!transparentFlag) {
							c = lastBackground;
						}
						for (int i = 0; i < prevHeight; i++) {
							int n1 = (prevTop + i) * width + prevLeft;
							int n2 = n1 + prevWidth;
							for (int k = n1; k < n2; k++) {
								argbPixels[k] = c;
							}
						}
					}
				}
			}

			// Interlace: if the interlace flag is set, rows come in the
			// order of the four interlace passes
			int pass = 1;
			// With frameHeight 10 and interlacing, rows are filled in the order 0, 8, 4, 2, 6, 1,
			// 3, 5, 7, 9; pass 4 falls through to the default break.
			int inc = 8;
			int iline = 0;
			for (int i = 0; i < frameHeight; i++) {
				int line = i;
				if (interlaced) {
					if (iline >= frameHeight) {
						pass++;
						switch (pass) {
						case 2:
							iline = 4;
							break;
						case 3:
							iline = 2;
							inc = 4;
							break;
						case 4:
							iline = 1;
							inc = 2;
						default:
							break;
						}
					}
					line = iline;
					iline += inc;
				}
				line += frameTop;

				// readImageFrame already rejects frames outside the logical screen, so this row
				// and edge clipping only guards the index math.
				if (line < height) {
					int k = line * width;
					int dx = k + frameLeft; // start of line in dest
					int dlim = dx + frameWidth; // end of dest line
					if (k + width < dlim) {
						dlim = k + width; // past dest edge
					}
					int sx = i * frameWidth; // start of line in source
					while (dx < dlim) {
						// map color and insert in destination
						int index = ((int) indexPixels[sx++]) & 0xff;
						int c = activeColorTable[index];
						// Table colors always carry full alpha, so 0 only comes from the zeroed
						// transparent entry or slots past the table's real size; such pixels keep
						// the base unless no disposal was recorded yet.
						if (c != 0) {
							argbPixels[dx] = c;
						} else if (lastDisposal == 0) {
							argbPixels[dx] = 0;
						}
						dx++;
					}
				}
			}
			frameImage = Image.createRGBImage(argbPixels, width, height, true);
			
		}
		
		/**
		 * Returns null for an index outside 0..frameCount-1.
		 */
		public final Image getFrame(int n) {
			Image im = null;
			if (n >= 0 && n < frameCount) {
				im = ((GifFrame)frames.elementAt(n)).image;
			}
			return im;
		}
		
		/**
		 * Returns the error code, 0 on success, and closes the given stream in every case where it
		 * is not null.
		 */
		public final int decode(InputStream is) {
			error = 0;
			frameCount = 0;
			firstFrameDone = false;
			frames = new Vector();
			globalColorTable = null;
			localColorTable = null;
			if (is != null) {
				if (!(is instanceof DataInputStream)) {
					input = new DataInputStream(is);
				} else {
					input = (DataInputStream) is;
				}

				readHeader();
				if (!hasError()) {
					readFrames();
					if (frameCount < 0) {
						error = 1;
					}
				} else {
					System.out.println("error 02: " + error);
				}
			} else {
				error = 2;
			}
			try {
				if (is != null) {
					is.close();
					input.close();
				}
			} catch (IOException ex1) {
			}
			return error;
		}
		
		/**
		 * Reads the minimum code size and variable-width codes packed LSB first across sub-blocks
		 * and expands them into one palette index per pixel of the frame rectangle.
		 */
		private void decodeLzw() {
			int nullCode = -1;
			int npix = frameWidth * frameHeight;
			int available;
			int code_mask;
			int code_size;
			int end_of_information;
			int old_code;

			// The pixel buffer is reused when large enough, and the LZW tables are allocated once
			// and reused for later frames.
			if (indexPixels == null || indexPixels.length < npix) {
				indexPixels = new byte[npix]; // allocate new pixel array
			}
			if (prefix == null) {
				prefix = new short[MAX_STACK_SIZE];
			}
			if (suffix == null) {
				suffix = new byte[MAX_STACK_SIZE];
			}
			if (stack == null) {
				stack = new byte[MAX_STACK_SIZE + 1];
			}

			// Initialize GIF data stream decoder.

			int dataSize = readUnsignedByte();
			if (dataSize >= 12) {
				error = 1;
				return;
			}
			// With dataSize 8: clear is 256, end code 257, the first free entry 258, codes start 9
			// bits wide with mask 511.
			int clear = 1 << dataSize;
			end_of_information = clear + 1;
			available = clear + 2;
			old_code = nullCode;
			code_size = dataSize + 1;
			code_mask = (1 << code_size) - 1;
			for (int code = 0; code < clear; code++) {
				prefix[code] = 0;
				suffix[code] = (byte) code;
			}

			// Decode GIF pixel stream.

			int datum = 0;
			int bits = 0;
			int count = 0;
			int first = 0;
			int top = 0;
			int pi = 0;
			int bi = 0;
			for (int i = 0; i < npix;) {
				if (top == 0) {
					if (bits < code_size) {
						// Load bytes until there are enough bits for a code.
						if (count == 0) {
							// Read a new data block.
							count = readBlock();
							if (count <= 0) {
								break;
							}
							bi = 0;
						}
						datum += (int) (block[bi] & 0xff) << bits;
						bits += 8;
						bi++;
						count--;
						continue;
					}
					// Get the next code.

					int code = datum & code_mask;
					datum >>= code_size;
					bits -= code_size;

					// Interpret the code

					if ((code > available) || (code == end_of_information)) {
						break;
					}
					if (code == clear) {
						// Reset decoder.
						code_size = dataSize + 1;
						code_mask = (1 << code_size) - 1;
						available = clear + 2;
						old_code = nullCode;
						continue;
					}
					// The first code after a clear is always a single-byte entry, so it is output
					// directly and becomes the previous code.
					if (old_code == nullCode) {
						stack[top++] = suffix[code];
						old_code = code;
						first = code;
						continue;
					}
					int in_code = code;
					// A code equal to the next free entry is not yet in the table; its string is
					// the previous string plus its own first byte.
					if (code == available) {
						stack[top++] = (byte) first;
						code = old_code;
					}
					// Walks the prefix chain, pushing suffixes in reverse so that popping the
					// stack yields them in order.
					while (code > clear) {
						stack[top++] = suffix[code];
						code = prefix[code];
					}
					first = ((int) suffix[code]) & 0xff;

					// Add a new string to the string table,

					if (available >= MAX_STACK_SIZE) {
						break;
					}
					stack[top++] = (byte) first;
					prefix[available] = (short) old_code;
					suffix[available] = (byte) first;
					available++;
					// Widens codes when the next free entry reaches a power of two: at 512 with
					// mask 511 the width becomes 10 bits and the mask 1023.
					if (((available & code_mask) == 0) && (available < MAX_STACK_SIZE)) {
						code_size++;
						code_mask += available;
					}
					old_code = in_code;
				}

				// Pop a pixel off the pixel stack.

				top--;
				indexPixels[pi++] = stack[top];
				i++;
			}

			// If the data ends early, the rest of the frame gets index 0.
			for (int i = pi; i < npix; i++) {
				indexPixels[i] = 0; // clear missing pixels
			}
		}
		
		private boolean hasError() {
			if (error != 0) {
				return true;
			}
			return false;
		}
		
		/**
		 * Returns -1 at end of stream without setting error; only an IOException marks the
		 * failure.
		 */
		private int readUnsignedByte() {
			int ch = 0;
			try {
				ch = input.read();
			} catch (IOException ioex) {
				error = 1;
			}
			return ch;
		}
		
		/**
		 * Fills block with one length-prefixed sub-block and returns the bytes read; a zero or
		 * end-of-stream length returns 0, and a short read sets error.
		 */
		private int readBlock() {
			blockSize = readUnsignedByte();
			int n = 0;
			if (blockSize > 0) {
				try {
					int count;
					while (n < blockSize) {
						count = input.read(block, n, blockSize - n);
						if (count == -1) {
							break;
						}
						n += count;
					}
				} catch (IOException ex) {
				}
				if (n < blockSize) {
					error = 1;
				}
			}
			return n;
		}
		
		/**
		 * readByte throws at end of stream, which leaves n at 0 and sets error; otherwise builds a
		 * 256-entry table of opaque ARGB colors, the unused tail staying 0.
		 */
		private int[] readColorTable(int ncolors) {
			int nbytes = 3 * ncolors;
			int[] tab = null;
			byte[] c = new byte[nbytes];
			int n = 0;
			try {
				int i = 0;
				for (i = 0; i < nbytes; i++) {
					c[i] = (byte) input.readByte();
				}
				n = i;
			} catch (IOException ex) {

			}
			if (n < nbytes) {
				error = 1;
			} else {
				tab = new int[256]; // max size to avoid bounds checks
				int i = 0;
				int j = 0;
				while (i < ncolors) {
					int r = ((int) c[j++]) & 0xff;
					int g = ((int) c[j++]) & 0xff;
					int b = ((int) c[j++]) & 0xff;
					tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
				}
			}
			return tab;
		}
		
		/**
		 * Only this constructor allocates the sub-block buffer that readBlock fills.
		 */
		public FileSizer(boolean firstOnly) {
			block = new byte[256];
			blockSize = 0;
			disposalMethod = 0;
			lastDisposal = 0;
			transparentFlag = false;
			delay = 0;
			firstFrameOnly = false;
			firstFrameDone = false;
			firstFrameOnly = firstOnly;
		}

		public FileSizer() {
			this(false);
		}


		/**
		 * Dispatches on each block introducer until the trailer, an error, or, in first-frame-only
		 * mode, the end of the first image.
		 */
		private void readFrames() {
			boolean done = false;
			while (!done && !hasError()) {
				int code = readUnsignedByte();
				switch (code) {
				case 0x00: // padding byte, ignored
					break;
				case 0x2C: // image separator
					if (firstFrameOnly) {
						if (!firstFrameDone) {
							readImageFrame();
							done = true;
							firstFrameDone = true;
						}
					} else {
						readImageFrame();
					}
					break;
				case 0x21: // extension
					code = readUnsignedByte();
					switch (code) {
					case 0xf9: // graphics control extension
						readUnsignedByte(); // block size

						int packed = readUnsignedByte(); // packed fields
						// Disposal occupies bits 2 to 4 of the packed byte.
						disposalMethod = (packed & 0x1c) >> 2; // disposal method
						if (disposalMethod == 0) {
							disposalMethod = 1; // elect to keep old image if discretionary
						}
						transparentFlag = (packed & 1) != 0;
						// The stored delay is in hundredths of a second, so 5 becomes 50 ms; it
						// applies to every following frame until the next control extension.
						delay = readShort() * 10; // delay in milliseconds
						transparentIndex = readUnsignedByte();
						readUnsignedByte(); // block terminator
						break;

					case 0xff: { // application extension
							readBlock();
							// The first sub-block of an application extension holds an 11-byte
							// identifier; the remaining sub-blocks are skipped in both branches.
							String appId = "";
							for (int i = 0; i < 11; i++) {
								appId += (char) block[i];
							}
							if (appId.equals("NETSCAPE2.0")) {
								skipLoopBlocks();
							} else {
								skipBlocks(); // don't care
							}

							break;
						}
					default: // uninteresting extension
						skipBlocks();
						break;
					}
					break;

				case 0x3B: // terminator
					done = true;
					break;

				default: // unknown block type stops decoding
					// Also reached by -1 at end of stream, so a missing trailer ends with error 1.
					error = 1;
				}
			}
		}
		
	/**
	 * Checks the six-byte signature only for the GIF prefix, then reads the logical screen size,
	 * flags, background index and optional global table.
	 */
	private void readHeader() {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readUnsignedByte();
		}
		if (!id.startsWith("GIF")) {
			error = 1;
			return;
		}
		width = readShort();
		height = readShort();
		// readShort yields -1 when the stream ends, so this also catches a truncated header.
		if (width < 0 || height < 0 || (long) width * height > Integer.MAX_VALUE) {
			error = 1;
			return;
		}
		int packed = readUnsignedByte();
		hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
		// The table size is 2 shifted by the low three bits: 0 gives 2 colors and 7 gives 256.
		globalColorTableSize = 2 << (packed & 7);
		backgroundIndex = readUnsignedByte(); // background color index
		readUnsignedByte(); // pixel aspect ratio
		if (hasGlobalColorTable && !hasError()) {
			globalColorTable = readColorTable(globalColorTableSize);
			if (globalColorTable != null) {
				backgroundColor = globalColorTable[backgroundIndex];
			}
		} else {
			// Logged both when no global table is flagged and after an earlier error.
			System.out.println("error 03: " + error);
		}
	}

	/**
	 * Validates the image descriptor, selects the color table, decodes and composes the frame,
	 * appends it, and records its disposal and rectangle for the next frame.
	 */
	private void readImageFrame() {
		frameLeft = readShort(); // (sub)image position & size
		frameTop = readShort();
		frameWidth = readShort();
		frameHeight = readShort();
		if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
				|| frameLeft + frameWidth > width || frameTop + frameHeight > height) {
			// frame must lie within the logical screen
			error = 1;
			return;
		}

		int packed = readUnsignedByte();
		hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table flag
		interlaced = (packed & 0x40) != 0; // 2 - interlace flag
		
		localColorTableSize = 2 << (packed & 7);
		
		if (hasLocalColorTable) {
			localColorTable = readColorTable(localColorTableSize);
			activeColorTable = localColorTable;
		} else {
			activeColorTable = globalColorTable;
			// Compares against the last control extension's transparent index even when its
			// transparency flag is off.
			if (backgroundIndex == transparentIndex) {
				backgroundColor = 0;
			}
		}
		int savedColor = 0;
		if (transparentFlag && activeColorTable != null) {
			savedColor = activeColorTable[transparentIndex];
			activeColorTable[transparentIndex] = 0;
		}
		if (activeColorTable == null) {
			// no color table defined
			error = 1;
		}
		if (hasError()) {
			System.out.println("error 04: " + error);
			return;
		}
		decodeLzw();
		skipBlocks();
		if (hasError()) {
			System.out.println("error 05: " + error);
			return;
		}

		// Counted before buildFrame, which relies on the new count to find the image before the
		// previous one for disposal 3.
		frameCount++;

		frameImage = Image.createImage(width, height);
		buildFrame();

		frames.addElement(new GifFrame(frameImage, delay));

		if (transparentFlag) {
			activeColorTable[transparentIndex] = savedColor;
		}

		lastDisposal = disposalMethod;
		prevLeft = frameLeft;
		prevTop = frameTop;
		prevWidth = frameWidth;
		prevHeight = frameHeight;
		prevImage = frameImage;
		lastBackground = backgroundColor;

		// Cleared so a following frame without its own table falls back to the global one.
		localColorTable = null;
	}

	private void skipLoopBlocks() {
		boolean done = false;
		do {
			readBlock();
			if (blockSize <= 0 || hasError()) {
				done = true;
			}
		} while (!done);
	}
		
	/**
	 * Little-endian: bytes 0x2C then 0x01 give 300.
	 */
	private int readShort() {
		// read 16-bit value, LSB first
		int retValue = readUnsignedByte() | (readUnsignedByte() << 8);
		return retValue;
	}
	
	/**
	 * Consumes sub-blocks until the zero-length terminator, end of stream, or an error.
	 */
	private void skipBlocks() {
		boolean done = false;
		do {
			readBlock();
			if (blockSize <= 0 || hasError()) {
				done = true;
			}
		} while (!done);
	}


		/**
		 * Picks the largest unit not above the size and cuts the quotient to at most two decimals
		 * without rounding: 1536 gives "1.5 KB", 1234567 gives "1.17 MB", and 1000 gives "1000.0
		 * byte".
		 */
		public static String formatSize(long size){
			long	[]bytes = new long[]{1024L * 1024 * 1024 * 1024, 1024 * 1024 *
			1024, 1024 * 1024, 1024, 1};
			String []names = {"TB", "GB", "MB", "KB", "byte"};
			
			// Zero and negative sizes are returned as the raw number with " byte".
			if (size < 1){
				return size + " byte";
			}
			String result = null;
			for (int i = 0; i < bytes.length; i++) {
				long b = bytes[i];
				long v = size;
				if (size >= b) {
					
					String name = names[i];
					String s = null;
					if (v < 0) {
						s = "";
					} else {
						double value = v;
						if (b > 1) {
							value = v / (double)b;
						}
						s = String.valueOf(value);
						int len = s.length();
						int dot = s.indexOf(".");
						if (dot != -1) {
							// keep at most two decimal places
							String digits = s.substring(dot + 1, len);
							s = s.substring(0, dot + 1 + Math.min(digits.length(), 2));
							s = s + " " + name;
						} else {
							s = s + " " + name;
						}
					}
					result = s;
					break;
				}
			}
			return result;
		
		}
		
		/**
		 * Returns the recursive size of a directory, the size of a file, or -1 when the path does
		 * not exist or opening it fails; the connection is closed in every case.
		 */
		public static long getFileSize(String path){
			FileConnection fc = null;

			try{
				fc = (FileConnection) Connector.open(path);
				if(fc.exists()){
					if(fc.isDirectory()){
						return fc.directorySize(true);
					} else {
						return fc.fileSize();
					}
				}
			} catch(IOException ex){
			} finally {			
				StreamUtil.closeQuietly(fc);
			}
			return -1;
		}
				
		public static String getParentPath(String path){
			FileConnection fc = null;
			String parent = "";
			try{
				fc = (FileConnection) Connector.open(path);
				
				if(fc.exists()){
					parent = fc.getURL();
					int n;
					if(parent != null){
						if(parent.endsWith("/")) parent = parent.substring(0, parent.length() - 1);
						n = parent.lastIndexOf('/');
						if(n != -1){
						parent = parent.substring(0, n) + 
							"/";
						}
					}
				}
			} catch(IOException ex){
				parent = "";
			} catch(Exception ex){
				parent = "";
			} finally {
				StreamUtil.closeQuietly(fc);
			}
			return parent;
		}
		
		/**
		 * Size of the LZW string table, matching the 12-bit maximum code width of GIF.
		 */
		private static final int MAX_STACK_SIZE = 4096;

}

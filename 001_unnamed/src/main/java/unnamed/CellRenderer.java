/*
 * Loads emoticon data once: it reads a code list from a bundled resource, decompresses it and
 * splits it into lines of two space-separated fields, then cuts the icon for each code out of a
 * sprite sheet. It also keeps the first character of every code in firstCharIndex and the longest
 * code length in maxEmoticonLength. Lookups use the code order held in emoticonList, and
 * drawEmoticon falls back to the image under key "6" when icons are missing.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;

public class CellRenderer {
    private static Image2 emoticonSheet;
    private static OrderedMap emoticonList = new OrderedMap();
    public static Hashtable firstCharIndex = new Hashtable();
    public static int maxEmoticonLength = 0;
    private static Image2[] emoticonIcons;

    public static void load() {
        InputStream in = null;

        try {
            
        	emoticonSheet = Image2.loadResource("/Emoticon/emoticon.png");
            in = CellRenderer.class.getResourceAsStream("/Emoticon/smileys.bin");
            // getResourceAsStream returns null for a missing resource, so the next call throws a
            // NullPointerException that the generic catch absorbs, leaving emoticonIcons null.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int n; (n = in.read(chunk)) != -1; ) {
                bout.write(chunk, 0, n);
            }
            byte[] buffer = bout.toByteArray();
            
            String content;
            String[] lines = ErrorText.split(content = new String(Base642.decompress(buffer)), "\n");

            for (int i = 0; i < lines.length; i++) {
                if (lines[i].length() > 0) {
                    String[] parts;
                    if ((parts = ErrorText.split(lines[i], " ")).length == 2) {
                        // The stored value is the code's position in the list, and lines that are
                        // blank or do not split into exactly two fields are skipped, so indexOf
                        // returns a position in emoticonList.
                        emoticonList.put(parts[0], new Integer(emoticonList.size()));
                        String firstChar = String.valueOf(parts[0].charAt(0));
                        if (!firstCharIndex.containsKey(firstChar)) {
                            // Only the presence of the key matters; the empty-string value is a
                            // placeholder for a set.
                            firstCharIndex.put(firstChar, "");
                        }

                        maxEmoticonLength = Math.max(maxEmoticonLength, parts[0].length());
                    }
                }
            }

            buildIcons();
            // The sheet is released after the tiles are cut, and System.gc asks for its memory
            // back; only the tiles stay referenced.
            emoticonSheet = null;
            System.gc();
        } catch (EOFException e) {
        } catch (Exception e) {
        } catch (OutOfMemoryError err) {
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }

    public static String getEmoticon(int index) {
        return index >= 0 && index < emoticonList.size() ?
                (String) emoticonList.keyAt(index) : null;
    }

    public static int getCount() {
        return emoticonList.size();
    }

    public static int indexOf(String code) {
    	int index;
        Object value;
        if ((value = emoticonList.get(code)) != null) {
        	index = (Integer) value;
        } else {
        	index = -1;
        }
        
        return index;
    }

    public static void drawEmoticon(Graphics2 g, int index, int x, int y) {
        if (emoticonIcons != null && index >= 0 && index < emoticonIcons.length) {
            g.drawImage(emoticonIcons[index], x, y);
        } else {
            g.drawImage(Colors.getIcon("6"), x, y);
        }
    }

    private static void buildIcons() {
        emoticonIcons = new Image2[emoticonList.size()];

        for (int i = 0; i < emoticonList.size(); i++) {
        	Image2[] icons = emoticonIcons;
        	int idx = i;
        	int idx2 = i;
        	Image2 tile;
        	if (emoticonSheet != null) {
                // The sheet holds 32x32 tiles, 7 per row
                int col = idx2 % 7;
                // For example, index 9 gives column 2 and row 1, so the tile starts at x 64, y 32.
                int row = idx2 / 7;
                tile = emoticonSheet.subImage(col << 5, row << 5, 32, 32);
        	} else {
	        	// Without a sheet every tile is the image under key "6".
	        	tile = Colors.getIcon("6");
        	}
        	
            icons[idx] = tile;
        }
    }
}

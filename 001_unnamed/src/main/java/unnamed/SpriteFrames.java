/*
 * Holds a sparse set of byte rows keyed by row id, plus an id and raw data. The constructor builds
 * a scaled copy of another instance by sampling its rows with fixed-point steps. indexFrames
 * stores the kept rows and records the smallest and largest row id. getFrame finds a row by id
 * with a linear search and returns null when none matches.
 */
package unnamed;

import java.util.Vector;

final class SpriteFrames {
   private int id;
   private byte[] data;
   private byte[][] frames;
   private int[] frameIds;
   int minId;
   int maxId;

   private void indexFrames(Vector ids, Vector rows) {
      // frameIds and frames are parallel arrays: entry i of one belongs with entry i of the other.
      this.frameIds = new int[ids.size()];
      this.frames = new byte[this.frameIds.length][];

      for(int i = 0; i < this.frameIds.length; ++i) {
         this.frameIds[i] = ((Integer)ids.elementAt(i)).intValue();
         this.frames[i] = (byte[])rows.elementAt(i);
      }

      // With no rows, minId and maxId keep their earlier values, which are 0 for a new object.
      if(this.frameIds.length == 0) {
         return;
      }

      this.minId = this.frameIds[0];
      this.maxId = this.frameIds[0];

      for(int idx = 1; idx < this.frameIds.length; ++idx) {
         this.minId = Math.min(this.minId, this.frameIds[idx]);
         this.maxId = Math.max(this.maxId, this.frameIds[idx]);
      }

   }

   // Resamples the source rows using 16.16 fixed-point steps.
   public SpriteFrames(int id, byte[] data, SpriteFrames source, int stepX, int stepY, int columns, int rows) {
      this.id = id;
      this.data = data;
      // An empty source shares its empty id array, and frames stays null, so getFrame returns null
      // for every id.
      if(source.frameIds.length == 0) {
         this.frameIds = source.frameIds;
      } else {
         Vector ids = new Vector();
         Vector rowData = new Vector();
         // Sampling starts half a step in. With stepY 0x20000 (2.0), the first row reads source
         // row 1, then rows 3, 5 and so on.
         int srcX = stepX / 2;
         int srcY = stepY / 2;

         for(int i = 0; i < rows; ++i) {
            int sourceId = srcY >> 16;
            int match = -1;

            for(int j = 0; j < source.frameIds.length; ++j) {
               if(source.frameIds[j] == sourceId) {
                  match = j;
                  break;
               }
            }

            // An output row whose source row is absent is left out, so the result stays sparse. A
            // kept row takes the output index i as its id.
            if(match != -1) {
               byte[] row = new byte[columns];

               for(int k = 0; k < columns; ++k) {
                  // Each source row must hold index (stepX / 2 + (columns - 1) * stepX) >> 16, the
                  // last column sampled.
                  row[k] = source.frames[match][srcX >> 16];
                  srcX += stepX;
               }

               ids.addElement(new Integer(i));
               rowData.addElement(row);
            }

            srcY += stepY;
            // The column position restarts for every output row.
            srcX = stepX / 2;
         }

         this.indexFrames(ids, rowData);
      }
   }

   public final int getId() {
      return this.id;
   }

   static byte[] getData(SpriteFrames frames) {
      SpriteFrames copy = frames;
      return frames.data;
   }

   static byte[] getFrame(SpriteFrames frames, int frameId) {
      int target = frameId;
      SpriteFrames source = frames;

      for(int i = 0; i < source.frameIds.length; ++i) {
         if(source.frameIds[i] == target) {
            return source.frames[i];
         }
      }

      return null;
   }
}

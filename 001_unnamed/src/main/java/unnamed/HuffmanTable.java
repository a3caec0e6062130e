/*
 * Canonical Huffman decoding table for DEFLATE, built from per-symbol code lengths, together with
 * the fixed literal/length and distance tables. buildTable counts the lengths, assigns the first
 * code of each length, checks that the code is complete, then fills a 512-entry primary table
 * indexed by 9 reversed bits plus sub-tables for longer codes. decodeSymbol peeks bits from a
 * BitReader and returns the symbol, or -1 when too few bits are buffered.
 */
package unnamed;

public final class HuffmanTable {
   /**
    * Each entry is symbol<<4 | code length. A negative entry among the first 512 slots is
    * -(sub-table start)<<4 | the longest code length in that sub-table.
    */
   private short[] codeTable;
   public static HuffmanTable fixedLiteralTable;
   public static HuffmanTable fixedDistanceTable;

   static {
      // Fixed literal/length lengths: symbols 0-143 use 8 bits, 144-255 use 9, 256-279 use 7 and
      // 280-287 use 8. All 32 distance codes use 5 bits.
      try {
         byte[] lengths = new byte[288];
         int index = 0;

         while(index < 144) {
            lengths[index++] = 8;
         }

         while(index < 256) {
            lengths[index++] = 9;
         }

         while(index < 280) {
            lengths[index++] = 7;
         }

         while(index < 288) {
            lengths[index++] = 8;
         }

         fixedLiteralTable = new HuffmanTable(lengths);
         lengths = new byte[32];

         for(index = 0; index < 32; ++index) {
            lengths[index] = 5;
         }

         fixedDistanceTable = new HuffmanTable(lengths);
      } catch (InvalidInputException e) {
         ;
      }
   }

   public HuffmanTable(byte[] lengths) throws InvalidInputException {
      this.buildTable(lengths);
   }

   private void buildTable(byte[] lengths) throws InvalidInputException {
      int[] counts = new int[16];
      int[] nextCodes = new int[16];

      int index;
      for(index = 0; index < lengths.length; ++index) {
         byte length;
         if((length = lengths[index]) > 0) {
            ++counts[length];
         }
      }

      int code = 0;
      int tableSize = 512;

      for(int bits = 1; bits <= 15; ++bits) {
         nextCodes[bits] = code;
         // Codes are kept left-aligned in 16 bits, so each code of length n takes 1<<(16-n) of the
         // 65536 space.
         code += counts[bits] << 16 - bits;
         if(bits >= 10) {
            // For lengths of 10 and up, this counts the 9-bit prefixes (steps of 128) that the
            // length spans and multiplies by the 2^(bits-9) entries each sub-table needs.
            tableSize += (code & 0x1ff80) - (nextCodes[bits] & 0x1ff80) >> 16 - bits;
         }
      }

      // A complete code fills exactly 65536. For the fixed literals, 24<<9 + 152<<8 + 112<<7 =
      // 12288 + 38912 + 14336 = 65536. Length sets that fill too much or too little throw.
      if(code != 65536) {
         throw new InvalidInputException("Code lengths don't add up properly.");
      } else {
         this.codeTable = new short[tableSize];
         int treePointer = 512;

         // sub-tables for codes longer than 9 bits
         for(int bits = 15; bits >= 10; --bits) {
            // Lengths are walked from longest down, and each range starts at the previous floor,
            // so a prefix shared by several long lengths gets a sub-table sized for its longest
            // code.
            int end = code & 0x1ff80;
            code -= counts[bits] << 16 - bits;
            for(int start = code & 0x1ff80; start < end; start += 128) {
               // Slots are indexed by bit-reversed codes so that a 9-bit peek indexes them
               // directly.
               this.codeTable[HuffmanDeflater.bitReverse(start)] = (short)(-treePointer << 4 | bits);
               treePointer += 1 << bits - 9;
            }
         }

         for(int symbol = 0; symbol < lengths.length; ++symbol) {
            byte length;
            if((length = lengths[symbol]) != 0) {
               int nextCode;
               int reversed = HuffmanDeflater.bitReverse(nextCode = nextCodes[length]);
               // A short code fills every primary slot whose low bits match it; a 7-bit code
               // repeats every 128 slots, so it fills 4 of the 512.
               if(length <= 9) {
                  do {
                     this.codeTable[reversed] = (short)(symbol << 4 | length);
                  } while((reversed += 1 << length) < 512);
               } else {
                  // A long code finds its sub-table through the pointer entry at its low 9 bits
                  // and fills slots using the bits above the ninth.
                  short entry = this.codeTable[reversed & 511];
                  int subTableEnd = 1 << (entry & 15);
                  int subTableStart = -(entry >> 4);

                  do {
                     this.codeTable[subTableStart | reversed >> 9] = (short)(symbol << 4 | length);
                  } while((reversed += 1 << length) < subTableEnd);
               }

               // Canonical order: the next symbol with the same length gets the following code.
               nextCodes[length] = nextCode + (1 << 16 - length);
            }
         }

      }
   }

   public final int decodeSymbol(BitReader reader) {
      int lookahead;
      // Fast path: with 9 bits buffered, one lookup resolves any code of 9 bits or fewer. A
      // negative peek means fewer than 9 bits are buffered.
      if((lookahead = reader.peekBits(9)) >= 0) {
         short entry;
         if((entry = this.codeTable[lookahead]) >= 0) {
            reader.dropBits(entry & 15);
            return entry >> 4;
         } else {
            // For a pointer entry, peek as many bits as the sub-table's longest code and index the
            // sub-table with the bits above the ninth.
            int subTable = -(entry >> 4);
            int bits;
            if((bits = reader.peekBits(entry & 15)) >= 0) {
               short subEntry = this.codeTable[subTable | bits >> 9];
               reader.dropBits(subEntry & 15);
               return subEntry >> 4;
            } else {
               int available = reader.getAvailableBits();
               int partial = reader.peekBits(available);
               short subEntry;
               // Near the end of input, try the bits that remain and accept the entry only if its
               // code length fits in them.
               if(((subEntry = this.codeTable[subTable | partial >> 9]) & 15) <= available) {
                  reader.dropBits(subEntry & 15);
                  return subEntry >> 4;
               } else {
                  return -1;
               }
            }
         }
      } else {
         int available = reader.getAvailableBits();
         int partial = reader.peekBits(available);
         short entry;
         // Same end-of-input check on the primary table. A pointer entry or a code longer than the
         // bits left gives -1.
         if((entry = this.codeTable[partial]) >= 0 && (entry & 15) <= available) {
            reader.dropBits(entry & 15);
            return entry >> 4;
         } else {
            return -1;
         }
      }
   }
}

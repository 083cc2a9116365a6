/*
 * Walks the font by offsets: an optional collection header points to the first font's table
 * directory, the directory points to the name table, and each name record points to its string in
 * the storage area. Candidate strings replace earlier ones only when their rank is higher, and the
 * ranks are kept separately for full and family names in fields that parse resets. If the header
 * or the name table is missing, parse throws IOException.
 */
package com.norvanex.modulebase.utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads the name of a TrueType/OpenType font (.ttf, .otf, or the first font of a .ttc collection)
 * from its "name" table: the full name (name id 4), else the family name (name id 1). Windows
 * US-English records are preferred, then other Windows or Unicode records, then Macintosh ones.
 * One parser may read several files; each parse starts afresh.
 */
public class TTFParser {

    private static final int NAME_ID_FAMILY = 1;
    private static final int NAME_ID_FULL = 4;

    private String fontName;
    private int fontNameRank;
    private String familyName;
    private int familyNameRank;

    public String getFontName() {
        // Null when no usable name record was found or parse has not run.
        return fontName != null ? fontName : familyName;
    }

    public void parse(String path) throws IOException {
        fontName = null;
        familyName = null;
        fontNameRank = 0;
        familyNameRank = 0;
        // Every multi-byte read below is big-endian, as the font format requires and as
        // RandomAccessFile reads.
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            long offsetTableStart = 0;
            int tag = file.readInt();
            if (tag == 0x74746366) { // 'ttcf': a collection, use its first font
                file.readInt(); // version
                int numFonts = file.readInt();
                if (numFonts < 1) {
                    throw new IOException("empty font collection");
                }
                // Masking turns the offset into an unsigned value, so values of 2^31 and above
                // stay positive and are not sign-extended to negatives.
                offsetTableStart = file.readInt() & 0xFFFFFFFFL;
                file.seek(offsetTableStart);
                tag = file.readInt();
            }
            if (tag != 0x00010000 && tag != 0x4F54544F && tag != 0x74727565) { // 1.0, 'OTTO', 'true'
                throw new IOException("not a TrueType/OpenType font");
            }
            int numTables = file.readUnsignedShort();
            // Skips searchRange, entrySelector and rangeShift (three 16-bit fields), which leaves
            // the pointer on the first 16-byte table record.
            file.skipBytes(6);
            long nameOffset = -1;
            for (int i = 0; i < numTables; i++) {
                int tableTag = file.readInt();
                file.readInt(); // checksum
                long offset = file.readInt() & 0xFFFFFFFFL;
                file.readInt(); // length
                if (tableTag == 0x6E616D65) { // 'name'
                    nameOffset = offset;
                    break;
                }
            }
            if (nameOffset < 0) {
                throw new IOException("font without a name table");
            }
            file.seek(nameOffset);
            file.readUnsignedShort(); // format
            int count = file.readUnsignedShort();
            int stringOffset = file.readUnsignedShort();
            long recordsStart = file.getFilePointer();
            for (int i = 0; i < count; i++) {
                // Records are 12 bytes each. Seeking by index is needed because reading a string
                // moves the file pointer away from the record list.
                file.seek(recordsStart + i * 12L);
                int platformId = file.readUnsignedShort();
                int encodingId = file.readUnsignedShort();
                int languageId = file.readUnsignedShort();
                int nameId = file.readUnsignedShort();
                int length = file.readUnsignedShort();
                int offset = file.readUnsignedShort();
                if (nameId != NAME_ID_FULL && nameId != NAME_ID_FAMILY) {
                    continue;
                }
                int rank = rank(platformId, encodingId, languageId);
                if (rank == 0) {
                    continue;
                }
                // A record whose rank equals the stored rank is skipped, so among equal ranks the
                // first record wins.
                if ((nameId == NAME_ID_FULL ? fontNameRank : familyNameRank) >= rank) {
                    continue;
                }
                byte[] bytes = new byte[length];
                // String offsets count from the storage area, which begins stringOffset bytes into
                // the table; with the table at 1000, stringOffset 200 and record offset 30, the
                // string is read from 1230.
                file.seek(nameOffset + stringOffset + offset);
                file.readFully(bytes);
                // Macintosh records are decoded one byte per character, and the others as UTF-16
                // big-endian.
                Charset charset = platformId == 1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16BE;
                String value = new String(bytes, charset).trim();
                // An empty value keeps the earlier, lower-ranked name.
                if (value.isEmpty()) {
                    continue;
                }
                if (nameId == NAME_ID_FULL) {
                    fontName = value;
                    fontNameRank = rank;
                } else {
                    familyName = value;
                    familyNameRank = rank;
                }
            }
        } finally {
            file.close();
        }
    }

    /**
     * Higher is better; 0 means a record whose text cannot be read.
     */
    private static int rank(int platformId, int encodingId, int languageId) {
        // Windows records in encodings 0, 1 and 10 are the only ones ranked above Unicode-platform
        // records.
        if (platformId == 3 && (encodingId == 1 || encodingId == 10 || encodingId == 0)) {
            return languageId == 0x0409 ? 4 : 3;
        }
        if (platformId == 0) {
            return 2;
        }
        if (platformId == 1 && encodingId == 0) {
            return 1;
        }
        // Unranked records, such as Macintosh records in other encodings, are skipped, because
        // their bytes would not decode with the charsets chosen above.
        return 0;
    }
}

/*
 * Works on the calling thread and answers synchronously through the callback. get runs readId and
 * turns any failure into "". readId checks the magic and version, then either hashes the crx2
 * public key or searches the crx3 header, a protobuf message, with field, which reads keys and
 * lengths with varint. letters turns the 16 id bytes into the answer.
 */
package com.norvanex.modulefunc.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * The extension id of a crx package, read from its header: a crx3 header names the id (field
 * signed_header_data.crx_id); a crx2 id is the first 16 bytes of the SHA-256 of its public key.
 * The 16 bytes are written as 32 letters a-p (one per hex digit).
 */
public class CrxIdGetUtilByWebView {
    /** Answers the id through cb, or "" when file is not a readable crx. */
    public void get(Context context, File file, CookieGetUtil.CallBack cb) {
        String id;
        try {
            // A missing file, short read, wrong magic, unknown version or bad header all throw,
            // and each becomes "".
            id = readId(file);
        } catch (Exception e) {
            id = "";
        }
        cb.bk(id);
    }

    static String readId(File file) throws Exception {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] magic = new byte[4];
            in.readFully(magic);
            if (!"Cr24".equals(new String(magic, "US-ASCII"))) {
                throw new IOException("not a crx");
            }
            // Crx integers are little-endian, while readInt reads big-endian; le reverses them, so
            // bytes 03 00 00 00 give 3.
            int version = le(in);
            if (version == 2) {
                int keyLength = le(in);
                // Skips the signature length, which is not needed for the id.
                le(in);
                byte[] key = new byte[keyLength];
                in.readFully(key);
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(key);
                // Only the first 16 of the 32 hash bytes form the id.
                return letters(hash, 16);
            }
            if (version != 3) {
                throw new IOException("crx version " + version);
            }
            // A length, then that many bytes of the header message.
            byte[] header = new byte[le(in)];
            in.readFully(header);
            byte[] signedData = field(header, 10000);
            byte[] crxId = signedData == null ? null : field(signedData, 1);
            // Shorter ids are rejected; longer ones are cut to their first 16 bytes.
            if (crxId == null || crxId.length < 16) {
                throw new IOException("no crx id");
            }
            return letters(crxId, 16);
        }
    }

    private static int le(DataInputStream in) throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    /** The bytes of the first length-delimited field number in a protobuf message, or null. */
    private static byte[] field(byte[] message, int number) throws IOException {
        // Held in a one-element array so that varint can advance it.
        int[] pos = {0};
        while (pos[0] < message.length) {
            long key = varint(message, pos);
            // A key is the field number shifted left by three, plus the wire type: field 1 of type
            // 2 is key 10.
            int wireType = (int) (key & 7);
            int fieldNumber = (int) (key >>> 3);
            if (wireType == 2) {
                int length = (int) varint(message, pos);
                if (fieldNumber == number) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(message, pos[0], length);
                    return out.toByteArray();
                }
                // Other length-delimited fields are skipped whole.
                pos[0] += length;
            } else if (wireType == 0) {
                varint(message, pos);
            } else if (wireType == 1) {
                pos[0] += 8;
            } else if (wireType == 5) {
                pos[0] += 4;
            } else {
                // Group and unknown wire types cannot be skipped, so parsing stops.
                throw new IOException("wire type " + wireType);
            }
        }
        return null;
    }

    private static long varint(byte[] b, int[] pos) throws IOException {
        long value = 0;
        // Seven value bits per byte, low bits first; a set high bit means another byte follows, so
        // at most ten bytes are read.
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= b.length) {
                throw new IOException("truncated");
            }
            int c = b[pos[0]++] & 0xff;
            value |= (long) (c & 0x7f) << shift;
            if ((c & 0x80) == 0) {
                return value;
            }
        }
        throw new IOException("bad varint");
    }

    private static String letters(byte[] bytes, int count) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each nibble becomes one letter: byte 0x3c gives 'd' (3) then 'm' (12).
            id.append((char) ('a' + ((bytes[i] >> 4) & 0xf)));
            id.append((char) ('a' + (bytes[i] & 0xf)));
        }
        return id.toString();
    }
}

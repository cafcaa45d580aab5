/*
 * Builds 128-bit identifiers stored as two longs, high and low, from the millisecond clock and
 * random ints, and converts them to and from 16-byte arrays in little-endian or big-endian order
 * and to and from hex text. All instances share one static record of the last generated value, and
 * the constructor reads and updates it under a lock on the class. Within a single millisecond,
 * later ids reuse that record's random parts and differ only by an incremented counter. parse
 * reads exactly the digit layout toString writes, so parse(toString()) restores the same high and
 * low.
 */
package synora.schema.base;

import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Uuid {

    /**
     * Holds the timestamp, counter and two random ints of the most recent value; it is touched
     * only inside the constructor's synchronized block.
     */
    public static class LastUuidData {
        long ts;
        int a;
        int b;
        int c;
    }

    /**
     * Shared by every instance across threads, so every read and write of it goes through the lock
     * on Uuid.class.
     */
    static LastUuidData lastUuidGenerated = new LastUuidData();

    /**
     * high holds the most significant 64 bits and toString prints it first; low holds the rest.
     */
    long low;
    long high;

    public Uuid() {
        Random random = new Random();
        Date now = new Date();
        long ts = now.getTime();
        // Masked to 27 bits while the counter wraps at 28 bits, so a new millisecond starts in the
        // lower half and leaves at least 2^27 increments before the counter repeats.
        int a = (random.nextInt()) & 0x07FFFFFF;
        int b = random.nextInt();
        int c = random.nextInt();

        synchronized (Uuid.class) {
            // Same millisecond as the last id: the stored counter is bumped and the stored b and c
            // are reused. Example: the first call stores a=5, and a second call in that
            // millisecond yields a=6 with the same b and c. A new millisecond replaces the record
            // with the fresh random values.
            if (lastUuidGenerated.ts == ts) {
                lastUuidGenerated.a = (lastUuidGenerated.a + 1) & 0x0FFFFFFF;
                a = lastUuidGenerated.a;
                b = lastUuidGenerated.b;
                c = lastUuidGenerated.c;
            } else {
                lastUuidGenerated.ts = ts;
                lastUuidGenerated.a = a;
                lastUuidGenerated.b = b;
                lastUuidGenerated.c = c;
            }
        }

        // Only the low 28 bits of the time are kept, so the time part repeats every 2^28 ms (about
        // 74.6 hours); it fills bits 28-55, a fills bits 0-27, and the top byte of high stays
        // zero.
        high = ((ts & 0xFFFFFFFL)<<28) | ((long)a & 0xFFFFFFFL);
        // c is masked to 32 bits before the OR so its sign extension cannot overwrite b in the
        // upper half.
        low = (((long)b)<<32) | ((long)c & 0xFFFFFFFFL);
    }

    private Uuid(long high, long low) {
        this.high = high;
        this.low = low;
    }

    /**
     * Bytes 0-7 form low and bytes 8-15 form high, each with the lower index as the less
     * significant byte. Null returns null, fewer than 16 bytes throws
     * ArrayIndexOutOfBoundsException, and bytes after index 15 are ignored.
     */
    public static Uuid fromBytesLE(byte[] bytes) {
        if (bytes == null) return null;
        long low = 0L;
        long high = 0L;
        // Masking with 0xFFL widens the byte without sign extension, so a byte 0x80 adds 0x80
        // rather than a run of ones.
        high |= (bytes[8] & 0xFFL) << (8*0);
        high |= (bytes[9] & 0xFFL) << (8*1);
        high |= (bytes[10] & 0xFFL) << (8*2);
        high |= (bytes[11] & 0xFFL) << (8*3);
        high |= (bytes[12] & 0xFFL) << (8*4);
        high |= (bytes[13] & 0xFFL) << (8*5);
        high |= (bytes[14] & 0xFFL) << (8*6);
        high |= (bytes[15] & 0xFFL) << (8*7);
        low |= (bytes[0] & 0xFFL) << (8*0);
        low |= (bytes[1] & 0xFFL) << (8*1);
        low |= (bytes[2] & 0xFFL) << (8*2);
        low |= (bytes[3] & 0xFFL) << (8*3);
        low |= (bytes[4] & 0xFFL) << (8*4);
        low |= (bytes[5] & 0xFFL) << (8*5);
        low |= (bytes[6] & 0xFFL) << (8*6);
        low |= (bytes[7] & 0xFFL) << (8*7);
        return new Uuid(high, low);
    }

    /**
     * Inverse of fromBytesLE; each byte is isolated with a shifted mask and shifted back down, and
     * the cast to byte keeps only the low 8 bits, so sign extension from shifting the top byte has
     * no effect.
     */
    public byte[] toBytesLE() {
        byte[] result = new byte[16];
        result[8] = (byte) ((high & (0xFFL << 8*0)) >> (8*0));
        result[9] = (byte) ((high & (0xFFL << 8*1)) >> (8*1));
        result[10] = (byte) ((high & (0xFFL << 8*2)) >> (8*2));
        result[11] = (byte) ((high & (0xFFL << 8*3)) >> (8*3));
        result[12] = (byte) ((high & (0xFFL << 8*4)) >> (8*4));
        result[13] = (byte) ((high & (0xFFL << 8*5)) >> (8*5));
        result[14] = (byte) ((high & (0xFFL << 8*6)) >> (8*6));
        result[15] = (byte) ((high & (0xFFL << 8*7)) >> (8*7));
        result[0] = (byte) ((low & (0xFFL << 8*0)) >> (8*0));
        result[1] = (byte) ((low & (0xFFL << 8*1)) >> (8*1));
        result[2] = (byte) ((low & (0xFFL << 8*2)) >> (8*2));
        result[3] = (byte) ((low & (0xFFL << 8*3)) >> (8*3));
        result[4] = (byte) ((low & (0xFFL << 8*4)) >> (8*4));
        result[5] = (byte) ((low & (0xFFL << 8*5)) >> (8*5));
        result[6] = (byte) ((low & (0xFFL << 8*6)) >> (8*6));
        result[7] = (byte) ((low & (0xFFL << 8*7)) >> (8*7));
        return result;
    }

    /**
     * Same layout as fromBytesBE.
     */
    public static Uuid fromBytesMysql(byte[] bytes) {
        return fromBytesBE(bytes);
    }

    /**
     * Byte 0 is the most significant byte of high and byte 15 the least significant of low, so the
     * bytes in order match the hex digits of toString; byte 0 = 0x12 makes the string start with
     * "12". Null returns null and shorter arrays throw.
     */
    public static Uuid fromBytesBE(byte[] bytes) {
        if (bytes == null) return null;
        long low = 0L;
        long high = 0L;
        low |= (bytes[15] & 0xFFL) << (8*0);
        low |= (bytes[14] & 0xFFL) << (8*1);
        low |= (bytes[13] & 0xFFL) << (8*2);
        low |= (bytes[12] & 0xFFL) << (8*3);
        low |= (bytes[11] & 0xFFL) << (8*4);
        low |= (bytes[10] & 0xFFL) << (8*5);
        low |= (bytes[9] & 0xFFL) << (8*6);
        low |= (bytes[8] & 0xFFL) << (8*7);
        high |= (bytes[7] & 0xFFL) << (8*0);
        high |= (bytes[6] & 0xFFL) << (8*1);
        high |= (bytes[5] & 0xFFL) << (8*2);
        high |= (bytes[4] & 0xFFL) << (8*3);
        high |= (bytes[3] & 0xFFL) << (8*4);
        high |= (bytes[2] & 0xFFL) << (8*5);
        high |= (bytes[1] & 0xFFL) << (8*6);
        high |= (bytes[0] & 0xFFL) << (8*7);
        return new Uuid(high, low);
    }

    public byte[] toBytesMysql() {
        return toBytesBE();
    }

    /**
     * Inverse of fromBytesBE; for a value from the constructor result[0] is always 0, since the
     * top byte of high is left empty.
     */
    public byte[] toBytesBE() {
        byte[] result = new byte[16];
        result[15] = (byte) ((low & (0xFFL << 8*0)) >> (8*0));
        result[14] = (byte) ((low & (0xFFL << 8*1)) >> (8*1));
        result[13] = (byte) ((low & (0xFFL << 8*2)) >> (8*2));
        result[12] = (byte) ((low & (0xFFL << 8*3)) >> (8*3));
        result[11] = (byte) ((low & (0xFFL << 8*4)) >> (8*4));
        result[10] = (byte) ((low & (0xFFL << 8*5)) >> (8*5));
        result[9] = (byte) ((low & (0xFFL << 8*6)) >> (8*6));
        result[8] = (byte) ((low & (0xFFL << 8*7)) >> (8*7));
        result[7] = (byte) ((high & (0xFFL << 8*0)) >> (8*0));
        result[6] = (byte) ((high & (0xFFL << 8*1)) >> (8*1));
        result[5] = (byte) ((high & (0xFFL << 8*2)) >> (8*2));
        result[4] = (byte) ((high & (0xFFL << 8*3)) >> (8*3));
        result[3] = (byte) ((high & (0xFFL << 8*4)) >> (8*4));
        result[2] = (byte) ((high & (0xFFL << 8*5)) >> (8*5));
        result[1] = (byte) ((high & (0xFFL << 8*6)) >> (8*6));
        result[0] = (byte) ((high & (0xFFL << 8*7)) >> (8*7));
        return result;
    }

    /**
     * Walks the string from its end, filling low 4 bits at a time from bit 0 and then high, so the
     * last 16 hex digits become low and the first 16 become high, matching toString. Letters of
     * either case are accepted.
     */
    public static Uuid parse(String s) {
        int hexCharCount = 0;
        long low = 0L;
        long high = 0L;
        int shift = 0;
        for (int ci = s.length()-1; ci >= 0; ) {
            char c = s.charAt(ci);
            long x = 0L;
            if (c >= '0' && c <= '9') {
                hexCharCount++;
                x = c - '0';
                ci--;
            } else if (c >= 'A' && c <= 'F') {
                hexCharCount++;
                x = c - 'A' + 10;
                ci--;
            } else if (c >= 'a' && c <= 'f') {
                hexCharCount++;
                x = c - 'a' + 10;
                ci--;
            } else if (c == '-' || c == '_' || c == ' ') {
                ci--;
                continue;
            } else {
                throw new IllegalArgumentException("Uuid has illegal characters: " + s);
            }
            // x cabe en 4 bits
            if (shift < 64) {
                low |= (x << shift);
                shift += 4;
            } else if (shift < 128) {
                high |= (x << (shift-64));
                shift += 4;
            } else throw new IllegalArgumentException("Uuid is too large: " + s);
        }
        // Catches too few digits; with 31 digits the top nibble of high stays unset and the string
        // is rejected here.
        if (hexCharCount != 32) {
            throw new IllegalArgumentException("Uuid must have 32 hex chars: " + s);
        }
        return new Uuid(high, low);
    }

    @Override
    public String toString() {
       // Splits the value into 8-4-4-4-12 groups: 32, 16 and 16 bits of high, then 16 and 48 bits
       // of low. The >>> shifts keep the top groups from sign extension, so every group is
       // non-negative and %X prints just its digits, zero-padded and uppercase.
       long a = (high & 0xFFFFFFFF00000000L) >>> 32;
       long b = (high & 0x00000000FFFF0000L) >> 16;
       long c = (high & 0x000000000000FFFFL) >> 0;
       long d = (low & 0xFFFF000000000000L) >>> 48;
       long e = (low & 0x0000FFFFFFFFFFFFL) >> 0;
       return String.format(Locale.US, "%08X-%04X-%04X-%04X-%012X", a, b, c, d, e);
    }
}

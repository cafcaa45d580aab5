/*
 * Defines one stream of a connection, with default codecs layered on input() and output():
 * fixed-width little-endian integers, doubles as their raw 64-bit patterns, and byte arrays and
 * UTF-8 strings, each preceded by a signed 32-bit little-endian length. The read methods throw
 * EOFException rather than returning a partial value when input ends early.
 */
package synora.rpc;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public interface RpcIoStream extends Closeable {
    int id();
    @Override
    void close();
    void flush();
    void writeEof();
    InputStream input();
    OutputStream output();

    /**
     * input().read() returns -1 at end of input, which is turned into EOFException, so the result
     * is always 0 to 255.
     */
    default int readUint8() throws IOException {
        int result = input().read();
        if (result < 0)
            throw new EOFException();
        return result;
    }

    default void writeUint8(int uint8) throws IOException {
        if (uint8 < 0 || uint8 > 255)
            throw new IllegalArgumentException("uint8 is out of range");
        output().write((byte)(uint8 & 0xff));
    }

    default int readUint16Le() throws IOException {
        byte[] bytes = IOUtils.readFully(input(), 2);
        // Low byte first: the bytes 0x34, 0x12 give 0x1234 (4660), and the 0xff masks stop a byte
        // such as 0x80 from sign-extending into a negative value.
        return (int)(((long)bytes[0] & 0xff) | (((long)bytes[1] & 0xff) << 8));
    }

    default void writeUint16Le(int uint16) throws IOException {
        if (uint16 < 0 || uint16 > 0xffff)
            throw new IllegalArgumentException("uint16 is out of range");
        output().write(new byte[]{(byte)(uint16 & 0xff), (byte)((uint16 >> 8) & 0xff)});
    }

    /**
     * Returned as long because values from 0x80000000 to 0xffffffff do not fit a signed int; the
     * bytes ff ff ff ff give 4294967295.
     */
    default long readUint32Le() throws IOException {
        byte[] bytes = IOUtils.readFully(input(), 4);
        return ((long)bytes[0] & 0xff) | (((long)bytes[1] & 0xff) << 8) | (((long)bytes[2] & 0xff) << 16) | (((long)bytes[3] & 0xff) << 24);
    }

    default void writeUint32Le(long uint32) throws IOException {
        if (uint32 < 0 || uint32 > 0xffffffffL)
            throw new IllegalArgumentException("uint32 is out of range");
        output().write(new byte[]{(byte)(uint32 & 0xff), (byte)((uint32 >> 8) & 0xff), (byte)((uint32 >> 16) & 0xff), (byte)((uint32 >> 24) & 0xff)});
    }

    /**
     * Same layout as readUint32Le, but the top byte shifted by 24 lands on the int sign bit, so ff
     * ff ff ff gives -1.
     */
    default int readInt32Le() throws IOException {
        byte[] bytes = IOUtils.readFully(input(), 4);
        return (bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8) | ((bytes[2] & 0xff) << 16) | ((bytes[3] & 0xff) << 24);
    }

    /**
     * There is no range check, since every int has a four-byte encoding.
     */
    default void writeInt32Le(int int32) throws IOException {
        output().write(new byte[]{(byte)(int32 & 0xff), (byte)((int32 >> 8) & 0xff), (byte)((int32 >> 16) & 0xff), (byte)((int32 >> 24) & 0xff)});
    }

    default long readInt64Le() throws IOException {
        byte[] bytes = IOUtils.readFully(input(), 8);
        return (bytes[0] & 0xffL) | ((bytes[1] & 0xffL) << 8) | ((bytes[2] & 0xffL) << 16) | ((bytes[3] & 0xffL) << 24) | ((bytes[4] & 0xffL) << 32) | ((bytes[5] & 0xffL) << 40) | ((bytes[6] & 0xffL) << 48) | ((bytes[7] & 0xffL) << 56);
    }

    default void writeInt64Le(long int64) throws IOException {
        output().write(new byte[]{(byte)(int64 & 0xff), (byte)((int64 >> 8) & 0xff), (byte)((int64 >> 16) & 0xff), (byte)((int64 >> 24) & 0xff), (byte)((int64 >> 32) & 0xff), (byte)((int64 >> 40) & 0xff), (byte)((int64 >> 48) & 0xff), (byte)((int64 >> 56) & 0xff)});
    }

    default double readDouble() throws IOException {
        long bits = readInt64Le();
        return Double.longBitsToDouble(bits);
    }

    /**
     * Raw bits keep the exact pattern, so negative zero and NaN payloads are written unchanged
     * rather than normalized.
     */
    default void writeDouble(double value) throws IOException {
        writeInt64Le(Double.doubleToRawLongBits(value));
    }

    /**
     * A negative length is rejected, and zero yields an empty array. The buffer starts at no more
     * than 8192 bytes, so a large declared length is not allocated up front. If copyLarge returns
     * fewer than len bytes, input has ended, and this is reported as EOFException.
     */
    default byte[] readBytes() throws IOException {
        int len = readInt32Le();
        if (len < 0)
            throw new IOException("Invalid length: " + len);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(len, 8192));
        if (IOUtils.copyLarge(input(), buffer, 0, len) < len)
            throw new EOFException();
        return buffer.toByteArray();
    }

    default void writeBytes(byte[] bytes) throws IOException {
        writeInt32Le(bytes.length);
        output().write(bytes);
    }

    default void writeBytes(byte[] bytes, int off, int len) throws IOException {
        // Rejects a range that runs past the end of the array, for example length 10, off 8, len
        // 3.
        if (bytes.length-off < len)
            throw new IllegalArgumentException("bytes minus the offset is smaller than len");
        writeInt32Le(len);
        output().write(bytes, off, len);
    }

    /**
     * The length prefix counts UTF-8 bytes, not characters: "ñ" is sent with length 2.
     */
    default String readString() throws IOException {
        int len = readInt32Le();
        if (len < 0)
            throw new IOException("Invalid length: " + len);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(len, 8192));
        if (IOUtils.copyLarge(input(), buffer, 0, len) < len)
            throw new EOFException();
        byte[] bytes = buffer.toByteArray();
        return new String(bytes, "UTF-8");
    }

    default void writeString(String s) throws IOException {
        byte[] bytes = s.getBytes("UTF-8");
        writeInt32Le(bytes.length);
        output().write(bytes);
    }
}

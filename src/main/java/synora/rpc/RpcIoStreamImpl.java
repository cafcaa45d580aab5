/*
 * Implements one stream of a SocketRpcConnection. The connection pushes incoming chunks through
 * _onDataReceived and _onEofReceived, and input drains them, calling the connection's _readOrWait
 * when the queue is empty. Writes collect in outputBuffer until flush hands the bytes to
 * _writeDataToStream and flushes the connection. Each read first flushes pending output, so bytes
 * written before a read leave before this thread waits. Ack and window-size notices are accepted
 * and ignored.
 */
package synora.rpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class RpcIoStreamImpl implements RpcIoStream {
    static final boolean DEBUG_IO_STREAM = false;

    int id;
    RpcConnection connection;
    /**
     * eofReceived is set by the connection, and eofRead is set once a reader has been given -1;
     * after that, further reads throw.
     */
    boolean inputClosed = false, eofRead = false, eofReceived = false;
    boolean outputClosed = false;
    boolean closed = false;
    /**
     * totalBytesReceived counts bytes queued by the connection and totalBytesRead those handed to
     * readers; totalBytesWritten counts bytes buffered and totalBytesSent those passed to the
     * connection.
     */
    long totalBytesReceived, totalBytesRead;
    long totalBytesSent, totalBytesWritten;

    // Guards all access to inputBuffers, which are filled by the connection.
    final ReentrantLock inputBuffersMutex = new ReentrantLock();
    final List<byte[]> inputBuffers = new ArrayList<>();
    /**
     * Index of the next unread byte in inputBuffers[0]; it returns to 0 when that chunk is used up
     * and removed.
     */
    int firstInputBufferOffset;

    /**
     * Its monitor is shared by the write methods and flush, so a write cannot land between sending
     * the buffer and resetting it.
     */
    final ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();

    public RpcIoStreamImpl(int id, RpcConnection connection) {
        this.id = id;
        this.connection = connection;
    }

    public final InputStream input = new InputStream() {
        @Override
        public int read() throws IOException {
            final byte[] bytes = new byte[1];
            final int result = read(bytes);
            if (result < 1)
                return -1;
            return bytes[0] & 0xff;
        }

        @Override
        public int read(byte[] b) throws IOException {
            return read(b, 0, b.length);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Rejects use after close or after EOF was returned, and flushes pending output before
            // any blocking.
            beforeRead();
            while (true) {
                inputBuffersMutex.lock();
                if (inputBuffers.size() > 0) {
                    byte[] bytes = inputBuffers.get(0);
                    // At most one chunk is consumed per call: with a 10-byte chunk at offset 7 and
                    // len 8, 3 bytes are copied, the offset reaches 10 and the chunk is dropped.
                    len = Math.min(len, bytes.length - firstInputBufferOffset);
                    len = Math.min(len, b.length - off);
                    System.arraycopy(bytes, firstInputBufferOffset, b, off, len);
                    firstInputBufferOffset += len;
                    if (firstInputBufferOffset == bytes.length) {
                        firstInputBufferOffset = 0;
                        inputBuffers.remove(0);
                    }
                    totalBytesRead += len;

                    inputBuffersMutex.unlock();
                    return len;
                }

                // EOF is reported only once the queue is empty, so data queued before the EOF
                // notice is still returned first.
                if (eofReceived) {
                    eofRead = true;
                    inputBuffersMutex.unlock();
                    return -1; // EOF reached.
                }

                // We need more input.
                ((SocketRpcConnection) connection)._readOrWait(inputBuffersMutex);
            }
        }

        @Override
        public void close() throws IOException {
            inputClosed = true;
        }
    };
    @Override
    public InputStream input() { return input; }

    public final OutputStream output = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            synchronized (outputBuffer) {
                beforeWrite();
                outputBuffer.write(b);
                totalBytesWritten += 1;
            }
        }

        @Override
        public void write(byte[] b) throws IOException {
            write(b, 0, b.length);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            synchronized (outputBuffer) {
                beforeWrite();
                outputBuffer.write(b, off, len);
                totalBytesWritten += len;
            }
        }

        @Override
        public void flush() throws IOException {
            boolean flushConnection = false;

            synchronized (outputBuffer) {
                if (outputBuffer.size() > 0) {
                    ((SocketRpcConnection)connection)._writeDataToStream(id, outputBuffer);
                    totalBytesSent += outputBuffer.size();
                    outputBuffer.reset();
                    flushConnection = true;
                }
            }

            // The connection is flushed only after the outputBuffer lock has been released.
            if (flushConnection) {
                connection.flush();
            }
        }

        @Override
        public void close() throws IOException {
            // Closing the output sends EOF to the peer but leaves the stream open for reading.
            writeEof();
        }
    };
    @Override
    public OutputStream output() { return output; }

    @Override
    public void close() {
        // The flag makes close idempotent, so _closeStream runs at most once.
        if (!closed) {
            closed = true;
            ((SocketRpcConnection) connection)._closeStream(this, id);
        }
    }

    @Override
    public void flush() {
        try {
            output.flush();
        } catch (IOException e) {
            // The interface's flush declares no IOException, so the failure surfaces as an
            // unchecked RpcConnectionError.
            throw new RpcConnectionError(e);
        }
    }

    @Override
    public void writeEof() {
        // Pending data is flushed before the EOF notice so the peer receives it first.
        // outputClosed is set before the notice so any later write fails in beforeWrite, and a
        // second call does nothing.
        if (!outputClosed) {
            flush();
            outputClosed = true;
            ((SocketRpcConnection) connection)._writeEofToStream(id);
            connection.flush();
        }
    }

    private void beforeRead() {
        if (closed)
            throw new IllegalStateException("Stream is closed");
        if (inputClosed)
            throw new IllegalStateException("InputStream is closed");
        if (eofRead)
            throw new IllegalStateException("EOF has already been read");
        flush();
    }

    private void beforeWrite() {
        if (closed)
            throw new IllegalStateException("Stream is closed");
        if (outputClosed)
            throw new IllegalStateException("OutputStream is closed");
    }

    @Override
    public int id() { return id; }

    /**
     * Called by the connection; the array is queued by reference under the mutex, so later changes
     * to it would show up in reads.
     */
    public void _onDataReceived(byte[] bytes) {
        inputBuffersMutex.lock();
        inputBuffers.add(bytes);
        totalBytesReceived += bytes.length;
        inputBuffersMutex.unlock();
    }

    /**
     * Acknowledgements are ignored, and output is not limited by what the peer has read.
     */
    public void _onAckReceived(long totalBytesReadByRemote) {
    }

    public void _onEofReceived() {
        eofReceived = true;
    }

    public void _onChangeWindowSizeReceived(int windowSize) { }
}

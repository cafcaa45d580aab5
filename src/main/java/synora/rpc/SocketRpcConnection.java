/*
 * Carries many numbered byte streams over one TCP socket, framing each operation as a one-byte
 * opcode followed by little-endian fields. A caller that needs data calls _readOrWait: one thread
 * at a time decodes a single frame in realRead and hands it to the matching stream object, while
 * the other callers wait on a condition until that read ends. Writes from streams and from the
 * keep-alive sender are serialized on writeMutex and stay buffered until flush, which realRead
 * also calls before it blocks. Two daemon threads started by the constructor send a keep-alive
 * every 30 to 60 s, and close the connection when no keep-alive has been received for 70 s. Stream
 * ids are split by parity between the two peers.
 */
package synora.rpc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.io.IOUtils;

import fenmerex.common.log.GLog;

public class SocketRpcConnection implements RpcConnection {

    /**
     * Turns on the per-frame trace log line written by every read branch and every write method.
     */
    public static final boolean DEBUG_RPC_CONNECTION = true;

    public static final boolean DEBUG_RPC_CONNECTION2 = false;

    /**
     * close sets all three to null, and isClosed treats a null socket as closed. Later reads or
     * writes then hit a NullPointerException, which the read and write helpers turn into
     * RpcConnectionError.
     */
    Socket socket;
    InputStream is;
    OutputStream os;

    /**
     * Compared with PEERTYPE_CLIENT to pick which pre-made stream is "mine" and which parity of
     * ids this side allocates.
     */
    int peerType;
    /**
     * Used only as the prefix of log lines.
     */
    String remoteIp;
    int remotePort;

    // protects 'reading' field
    final ReentrantLock readMutex = new ReentrantLock();
    // signalled when the thread that is reading from the wire is done
    final Condition waitingForRead = readMutex.newCondition();

    // serializes writes to the socket
    final Object writeMutex = new Object();

    // true while some thread is reading from the socket
    boolean reading;

    /**
     * Indexed by stream id. A null slot means the id is closed or was never created. Entries are
     * only added or set, so the list never shrinks.
     */
    List<RpcIoStreamImpl> streams = new ArrayList<>();

    Thread keepAliveRecvThread;
    /**
     * createStream is not involved here: the send thread waits a random time in [MIN, MAX) between
     * keep-alives, and the receive side allows MAX plus the error margin before giving up.
     */
    public static final int KEEP_ALIVE_MIN_INTERVAL_MS = 30_000;
    public static final int KEEP_ALIVE_MAX_INTERVAL_MS = 60_000;
    // time to allow for in kind of margin to account for delays in writes/reads due to other threads
    public static final int KEEP_ALIVE_ERROR_MARGIN_MS = 10_000;
    Thread keepAliveSendThread;

    /**
     * Starts at 0 for the server and 1 for the client, so adding 2 keeps each side on its own
     * parity (server 2, 4, 6…; client 3, 5, 7…).
     */
    int lastStreamCreatedByMe;
    /**
     * Baseline for the keep-alive deadline until the first keep-alive arrives.
     */
    long connectionCreatedTimeMs;
    long lastReadStartedMs = -1; // not used
    /**
     * -1 means no keep-alive received yet. It is set only when some caller's realRead decodes an
     * OP_KEEPALIVE frame.
     */
    long lastReadKeepAliveTimeMs = -1;

    /**
     * Wraps an already connected socket. The read timeout of 70 s makes a silent peer surface as
     * an error from a blocked read. Setup failures become RpcConnectionError.
     */
    public SocketRpcConnection(Socket socket, int peerType) {
        try {
            this.peerType = peerType;
            this.socket = socket;
            // We should receive keep alive op almost once in a minute
            socket.setSoTimeout(KEEP_ALIVE_MAX_INTERVAL_MS + KEEP_ALIVE_ERROR_MARGIN_MS);
            is = new BufferedInputStream(socket.getInputStream()); // for performance
            os = new BufferedOutputStream(socket.getOutputStream()); // for performance
            remoteIp = ((InetSocketAddress) socket.getRemoteSocketAddress()).getAddress().getHostAddress();
            remotePort = ((InetSocketAddress) socket.getRemoteSocketAddress()).getPort();
            // Ids 0 and 1 exist on both sides from the start, so each peer has an initial stream
            // without sending OP_STREAM_CREATE.
            streams.add(new RpcIoStreamImpl(0, this));
            streams.add(new RpcIoStreamImpl(1, this));
            lastStreamCreatedByMe = 0;
            if (peerType == PEERTYPE_CLIENT)
                lastStreamCreatedByMe = 1;
            connectionCreatedTimeMs = now();
        } catch (IOException e) {
            throw new RpcConnectionError(e); // should never happen?
        }

        // The threads start last, after every field they read is set. They are daemons, so they do
        // not keep the JVM alive.
        keepAliveRecvThread = new Thread(this::keepAliveRecvThreadProc);
        keepAliveRecvThread.setName("SocketRpcConnection Keep-Alive Recv Thread");
        keepAliveRecvThread.setDaemon(true);
        keepAliveRecvThread.start();
        keepAliveSendThread = new Thread(this::keepAliveSendThreadProc);
        keepAliveSendThread.setName("SocketRpcConnection Keep-Alive Send Thread");
        keepAliveSendThread.setDaemon(true);
        keepAliveSendThread.start();
    }

    @Override
    public void close() {
        // Calling close more than once does nothing after the first time.
        if (isClosed())
            return;

        try {
            // Closing the socket also makes a thread blocked in a read on it fail, which ends that
            // realRead with RpcConnectionError.
            socket.close();
        } catch (NullPointerException | IOException e) {
            // no-op
        }
        socket = null;
        is = null;
        os = null;
    }

    @Override
    public boolean isClosed() {
        return (socket == null || socket.isClosed());
    }

    @Override
    public void flush() {
        // Taking writeMutex keeps a flush from pushing out half of a frame that another thread is
        // still writing.
        synchronized (writeMutex) {
            if (isClosed())
                return;
            try {
                os.flush();
            } catch (NullPointerException | IOException e) {
                // After a write failure the stream is unusable, so the connection is closed before
                // the error is rethrown.
                close(); // saves some resources and avoid further misery
                throw new RpcConnectionError(e);
            }
        }
    }

    /**
     * Precondition: if lockToUnlock is non-null, the caller holds it. It is always released before
     * this method returns or throws. Each call either reads exactly one frame or waits for another
     * thread's read to end, so callers must loop and recheck their own state. Because lockToUnlock
     * is released only after readMutex is held, a reader that needs lockToUnlock and then
     * readMutex to finish cannot signal between the caller's check and its await.
     */
    public void _readOrWait(Lock lockToUnlock) {
        if (isClosed()) {
            if (lockToUnlock != null)
                lockToUnlock.unlock();
            // The caller's lock is released here too, so it is not leaked on this early exit.
            throw new RpcConnectionError("Connection is closed");
        }

        readMutex.lock();

        // release lockToUnlock only after readMutex is held
        if (lockToUnlock != null)
            lockToUnlock.unlock();

        try {
            // if some other thread is reading, wait until it is done; otherwise this thread does the reading
            if (reading) { // some other thread is reading
                // await releases readMutex while waiting and holds it again on return. A spurious
                // wakeup just returns early, and the caller's loop handles that.
                waitingForRead.await();// wait until this other thread is done reading
                readMutex.unlock();
            } else {

                // inform others that I'm reading
                lastReadStartedMs = now();
                reading = true;
                // readMutex is not held during the blocking read, so other threads can see reading
                // == true and queue on the condition.
                readMutex.unlock();
                try {
                    // If realRead throws, the finally block still clears reading and wakes the
                    // waiters. Their next call then reads for itself or fails on isClosed.
                    realRead(); // Use this thread to read
                } finally {
                    readMutex.lock();

                    // inform others that I'm done reading
                    reading = false;
                    // wake up threads waiting for this read to finish
                    waitingForRead.signalAll();

                    readMutex.unlock();
                }
            }
        } catch (InterruptedException e) {
            // interrupted while waiting; await reacquired readMutex, release it and return to the caller
            readMutex.unlock();
        }
    }

    /**
     * Decodes exactly one frame. Layouts after the opcode byte: CREATE u16 id + i32 window; CLOSE
     * u16 id; WRITE u16 id + i32 length + payload; ACK u16 id + i64; EOF u16 id; CHANGE_WND_SIZE
     * u16 id + i32; KEEPALIVE nothing. An opcode matching no branch is consumed as a single byte
     * and ignored.
     */
    private void realRead() {
        if (isClosed())
            throw new RpcConnectionError("Connection is closed");

        // Pushes out this side's buffered frames before blocking. Otherwise both peers could wait
        // on data that sits in their own buffers.
        flush();

        int op = readUint8();

        if (op == OP_STREAM_CREATE) {
            int streamId = readUint16Le();
            int windowSize = readInt32Le();
            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": < OP_STREAM_CREATE(" + streamId + ", " + windowSize + ")");
            synchronized (this) {
                // Locks the same monitor as createStream and _closeStream, which are synchronized
                // methods. An id already in use throws IllegalStateException out of _readOrWait.
                // The received window size is only logged.
                locallyCreateStreamWithId(streamId);
            }
        }

        if (op == OP_STREAM_CLOSE) {
            int streamId = readUint16Le();
            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": < OP_STREAM_CLOSE(" + streamId + ")");

            synchronized (this) {
                // Ids beyond the list are ignored. Clearing the slot lets the id be reused by a
                // later create.
                if (streamId < streams.size()) {
                    RpcIoStreamImpl stream = streams.get(streamId);
                    if (stream != null)
                        stream.closed = true;
                    streams.set(streamId, null);
                }
            }
        }

        if (op == OP_STREAM_WRITE) {
            int streamId = readUint16Le();
            byte[] bytes = readBytes();
            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": < OP_STREAM_WRITE(" + streamId + ", " + bytes.length + " bytes)");
            // A payload for an unknown or closed id has already been read off the wire before it
            // is dropped here, so framing stays aligned for the next frame.
            if (streamId < streams.size()) {
                RpcIoStreamImpl stream = streams.get(streamId);
                if (stream != null)
                    stream._onDataReceived(bytes);
            }
        }

        if (op == OP_STREAM_ACK) {
            int streamId = readUint16Le();
            long totalBytesReadByRemote = readInt64Le();
            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": < OP_STREAM_ACK(" + streamId + ", " + totalBytesReadByRemote + ")");

            if (streamId < streams.size()) {
                RpcIoStreamImpl stream = streams.get(streamId);
                if (stream != null)
                    stream._onAckReceived(totalBytesReadByRemote);
            }
        }

        if (op == OP_STREAM_EOF) {
            int streamId = readUint16Le();
            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": < OP_STREAM_EOF(" + streamId + ")");

            if (streamId < streams.size()) {
                RpcIoStreamImpl stream = streams.get(streamId);
                if (stream != null)
                    stream._onEofReceived();
            }
        }

        if (op == OP_STREAM_CHANGE_WND_SIZE) {
            int streamId = readUint16Le();
            int windowSize = readInt32Le();
            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": < OP_STREAM_CHANGE_WND_SIZE(" + streamId + ", " + windowSize + ")");

            if (streamId < streams.size()) {
                RpcIoStreamImpl stream = streams.get(streamId);
                if (stream != null)
                    stream._onChangeWindowSizeReceived(windowSize);
            }
        }

        if (op == OP_KEEPALIVE) {
            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": < OP_KEEPALIVE");

            // Only the receive time is recorded. The keep-alive receive thread checks it.
            lastReadKeepAliveTimeMs = now();
        }
    }

    @Override
    public RpcIoStream getMyInitialStream() {
        // Client's own stream is 1 and server's is 0. The two getters return opposite streams, so
        // one side's "my" stream is the other side's "peer" stream.
        return peerType == PEERTYPE_CLIENT ? _getStream(1) : _getStream(0);
    }

    @Override
    public RpcIoStream getPeerInitialStream() {
        return peerType == PEERTYPE_CLIENT ? _getStream(0) : _getStream(1);
    }

    @Override
    public RpcIoStream _getStream(int id) {
        // Unknown ids and closed ids both throw IllegalArgumentException.
        if (id >= streams.size())
            throw new IllegalArgumentException();

        RpcIoStream stream = streams.get(id);
        if (stream == null)
            throw new IllegalArgumentException();

        return stream;
    }

    @Override
    public synchronized RpcIoStream createStream() {
        // Steps by 2 to keep this side's parity. On passing 65535 it wraps to 2 or 3: for a client
        // with last id 65535, 65537 is too large, so it wraps to 65535 % 2 + 2 = 3. The loop then
        // skips ids still in use.
        int streamId = lastStreamCreatedByMe;
        streamId += 2;
        if (streamId > 65535)
            streamId = lastStreamCreatedByMe % 2 + 2;
        while (streamId < streams.size() && streams.get(streamId) != null) {
            streamId += 2;
            if (streamId > 65535)
                streamId = lastStreamCreatedByMe % 2 + 2;
        }

        // The stream is registered locally before the CREATE frame is written, so any frame the
        // peer sends for this id after seeing CREATE finds it. CREATE is only buffered and goes
        // out on the next flush.
        RpcIoStreamImpl stream = locallyCreateStreamWithId(streamId);
        announceStreamCreated(streamId);

        lastStreamCreatedByMe = streamId;

        return stream;
    }

    /**
     * Does nothing unless the stream object has already been flagged closed. The id must still map
     * to that same object. Lock order here is this, then writeMutex. The CLOSE frame is buffered
     * and not flushed.
     */
    public synchronized void _closeStream(RpcIoStream stream, int streamId) {

        if (!((RpcIoStreamImpl)stream).closed)
            return;

        if (streamId >= streams.size())
            throw new IllegalArgumentException();

        RpcIoStream stream2 = streams.get(streamId);
        if (stream != stream2)
            throw new IllegalArgumentException();

        streams.set(streamId, null);

        synchronized (writeMutex) {
            writeUint8(OP_STREAM_CLOSE);
            writeUint16Le(streamId);

            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": > OP_STREAM_CLOSE(" + streamId + ")");
        }
    }


    private void announceStreamCreated(int streamId) {
        synchronized (writeMutex) {
            // Every CREATE this side sends announces a window size of 0.
            int windowSize = 0;
            writeUint8(OP_STREAM_CREATE);
            writeUint16Le(streamId);
            writeInt32Le(windowSize);

            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": > OP_STREAM_CREATE(" + streamId + ", " + windowSize + ")");
        }
    }

    /**
     * Caller must hold this object's monitor. The list is padded with nulls up to the id: for size
     * 2 and id 5, indices 2 to 5 are added, giving size 6.
     */
    private RpcIoStreamImpl locallyCreateStreamWithId(int streamId) {
        while (streamId >= streams.size())
            streams.add(null);

        if (streams.get(streamId) != null)
            throw new IllegalStateException("Stream with id " + streamId + " already created");

        RpcIoStreamImpl stream = new RpcIoStreamImpl(streamId, this);

        streams.set(streamId, stream);
        return stream;
    }

    /**
     * The whole frame (opcode, id, length, payload) is written under writeMutex, so frames from
     * different threads never interleave. It stays in the buffer until a flush.
     */
    public void _writeDataToStream(int streamId, byte[] data) {
        synchronized (writeMutex) {
            if (isClosed())
                throw new RpcConnectionError("Connection is closed");

            writeUint8(OP_STREAM_WRITE);
            writeUint16Le(streamId);
            writeBytes(data);

            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": > OP_STREAM_WRITE(" + streamId + ", " + data.length + " bytes)");
        }
    }

    /**
     * writeTo copies the buffer's contents straight to the output stream, without a toByteArray
     * copy.
     */
    public void _writeDataToStream(int streamId, ByteArrayOutputStream data) {
        synchronized (writeMutex) {
            if (isClosed())
                throw new RpcConnectionError("Connection is closed");

            writeUint8(OP_STREAM_WRITE);
            writeUint16Le(streamId);
            writeBytes(data);

            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": > OP_STREAM_WRITE(" + streamId + ", " + data.size() + " bytes)");
        }
    }

    /**
     * The 64-bit value is the running total of bytes read on the stream, as passed in by the
     * caller.
     */
    public void _writeAckToStream(int streamId, long totalBytesRead) {
        synchronized (writeMutex) {
            if (isClosed())
                throw new RpcConnectionError("Connection is closed");

            writeUint8(OP_STREAM_ACK);
            writeUint16Le(streamId);
            writeInt64Le(totalBytesRead);

            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": > OP_STREAM_ACK(" + streamId + ", " + totalBytesRead + ")");
        }
    }

    public void _writeEofToStream(int streamId) {
        synchronized (writeMutex) {
            if (isClosed())
                throw new RpcConnectionError("Connection is closed");

            writeUint8(OP_STREAM_EOF);
            writeUint16Le(streamId);

            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": > OP_STREAM_EOF(" + streamId + ")");
        }
    }

    public void _writeChangeWindowSizeToStream(int streamId, int newWindowSize) {
        synchronized (writeMutex) {
            if (isClosed())
                throw new RpcConnectionError("Connection is closed");

            writeUint8(OP_STREAM_CHANGE_WND_SIZE);
            writeUint16Le(streamId);
            writeInt32Le(newWindowSize);

            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": > OP_STREAM_CHANGE_WND_SIZE(" + streamId + ", " + newWindowSize + ")");
        }
    }

    /**
     * A keep-alive is the opcode byte alone. The send thread flushes right after it.
     */
    public void _writeKeepAlive() {
        synchronized (writeMutex) {
            if (isClosed())
                throw new RpcConnectionError("Connection is closed");

            writeUint8(OP_KEEPALIVE);

            if (DEBUG_RPC_CONNECTION)
                GLog.t(remoteIp + ":" + remotePort + ": > OP_KEEPALIVE");
        }
    }

    private void keepAliveRecvThreadProc() {
        while (!isClosed()) {
            // The deadline is counted from the last keep-alive received, or from creation if none
            // has arrived yet. For example, with none received it is creation + 70000 ms. A
            // keep-alive at +45000 moves it to +115000.
            long time = connectionCreatedTimeMs;
            if (lastReadKeepAliveTimeMs != -1)
                time = lastReadKeepAliveTimeMs;
            long deadline = time + KEEP_ALIVE_MAX_INTERVAL_MS + KEEP_ALIVE_ERROR_MARGIN_MS;
            long now = now();

            if (now > deadline) {
                GLog.t(remoteIp + ":" + remotePort + ": Closed SocketRpcConnection due to keep alive timeout, last keep alive received " + (now - time) + "ms ago");
                GLog.t("now: " + now);
                GLog.t("time: " + time);
                GLog.t("deadline: " + deadline);
                // Closing the socket makes any thread blocked in realRead fail, so waiting callers
                // see the timeout as RpcConnectionError.
                close();
                return;
            }

            try {
                Thread.sleep(deadline + 100 - now); // add 100ms so the next check lands past the deadline
            } catch (InterruptedException e) {
                GLog.t(remoteIp + ":" + remotePort + ": Closed SocketRpcConnection due to keepAliveRecvThread interrupt");
                close();
                return;
            }
        }
    }

    /**
     * Any failure while sending or flushing closes the connection and ends the thread.
     * Interrupting the thread also closes the connection.
     */
    private void keepAliveSendThreadProc() {
        while (!isClosed()) {
            try {
                _writeKeepAlive();
                flush();
            } catch (Exception e) {
                GLog.e(remoteIp + ":" + remotePort + ": Error writing keep-alive, closing SocketRpcConnection", e);
                close();
                return;
            }

            float random = new Random().nextFloat();
            // nextFloat is in [0, 1), so the wait is in [30000, 60000) ms. For example, 0.5 gives
            // 30000 + 15000 = 45000. Even the longest wait stays 10 s under the peer's 70 s
            // deadline.
            int timeUntilNextKeepAliveMs = KEEP_ALIVE_MIN_INTERVAL_MS + (int)(random * (KEEP_ALIVE_MAX_INTERVAL_MS-KEEP_ALIVE_MIN_INTERVAL_MS));
            GLog.t(remoteIp + ":" + remotePort + ": Scheduling next keep-alive in " + timeUntilNextKeepAliveMs + "ms");
            try {
                Thread.sleep(timeUntilNextKeepAliveMs);
            } catch (InterruptedException e) {
                GLog.t(remoteIp + ":" + remotePort + ": Closed SocketRpcConnection due to keepAliveSendThread interrupt");
                close();
                return;
            }
        }
    }

    private long now() {
        // Milliseconds from a monotonic clock, unaffected by wall-clock changes. Only differences
        // between these values mean anything.
        return System.nanoTime() / 1_000_000;
    }

    private int readUint8() {
        try {
            // -1 means end of stream and becomes an EOFException. NullPointerException is caught
            // because close sets the stream to null.
            int result = is.read();
            if (result < 0)
                throw new EOFException();
            return result;
        } catch (NullPointerException | IOException e) {
            throw new RpcConnectionError(e);
        }
    }

    private void writeUint8(int uint8) {
        if (uint8 < 0 || uint8 > 255)
            throw new IllegalArgumentException("uint8 is out of range");

        try {
            os.write((byte)(uint8 & 0xFF));
        } catch (NullPointerException | IOException e) {
            throw new RpcConnectionError(e);
        }
    }

    private int readUint16Le() {
        try {
            // IOUtils.readFully throws EOFException when fewer bytes arrive. The bytes 0x34 0x12
            // decode to 0x1234 = 4660.
            byte[] bytes = IOUtils.readFully(is, 2);
            return (bytes[0]&0xFF)|
                    ((bytes[1]&0xFF)<<8);
        } catch (NullPointerException | IOException e) {
            throw new RpcConnectionError(e);
        }
    }

    private void writeUint16Le(int value) {
        if (value < 0 || value > 65535)
            throw new IllegalArgumentException("uint16 is out of range");

        try {
            os.write(new byte[] {
                    (byte)(value & 0xFF),
                    (byte)((value >> 8) & 0xFF)
            });
        } catch (NullPointerException | IOException e) {
            throw new RpcConnectionError(e);
        }
    }

    private long readUint32Le() {
        try {
            byte[] bytes = IOUtils.readFully(is, 4);
            // Masking with 0xFFL builds the value in a long, so values above 2^31-1 stay positive.
            return (bytes[0]&0xFFL)|
                    ((bytes[1]&0xFFL)<<8)|
                    ((bytes[2]&0xFFL)<<16)|
                    ((bytes[3]&0xFFL)<<24);
        } catch (NullPointerException | IOException e) {
            throw new RpcConnectionError(e);
        }
    }

    private void writeUint32Le(long value) {
        try {
            // This range check sits inside the try, but the catch does not cover
            // IllegalArgumentException, so it reaches the caller unwrapped.
            if (value < 0 || value > 4294967295L)
                throw new IllegalArgumentException("uint32 is out of range");

            os.write(new byte[] {
                    (byte)(value & 0xFF),
                    (byte)((value >> 8) & 0xFF),
                    (byte)((value >> 16) & 0xFF),
                    (byte)((value >> 24) & 0xFF)
            });
        } catch (NullPointerException | IOException e) {
            throw new RpcConnectionError(e);
        }
    }

    private int readInt32Le() {
        try {
            byte[] bytes = IOUtils.readFully(is, 4);
            // The result is signed: bytes FF FF FF FF give -1. readBytes rejects such negative
            // lengths.
            return (bytes[0]&0xFF)|
                    ((bytes[1]&0xFF)<<8)|
                    ((bytes[2]&0xFF)<<16)|
                    ((bytes[3]&0xFF)<<24);
        } catch (NullPointerException | IOException e) {
            throw new RpcConnectionError(e);
        }
    }

    private void writeInt32Le(int value) {
        try {
            // Any int, negative included, is written as its two's-complement bytes.
            os.write(new byte[] {
                    (byte)(value & 0xFF),
                    (byte)((value >> 8) & 0xFF),
                    (byte)((value >> 16) & 0xFF),
                    (byte)((value >> 24) & 0xFF)
            });
        } catch (NullPointerException | IOException e) {
            throw new RpcConnectionError(e);
        }
    }

    private long readInt64Le() {
        try {
            byte[] bytes = IOUtils.readFully(is, 8);
            // Each byte is widened with 0xFFL before shifting, so high bytes are not sign-extended
            // into the result.
            return (bytes[0]&0xFFL)|
                    ((bytes[1]&0xFFL)<<8)|
                    ((bytes[2]&0xFFL)<<16)|
                    ((bytes[3]&0xFFL)<<24)|
                    ((bytes[4]&0xFFL)<<32)|
                    ((bytes[5]&0xFFL)<<40)|
                    ((bytes[6]&0xFFL)<<48)|
                    ((bytes[7]&0xFFL)<<56);
        } catch (NullPointerException | IOException e) {
            throw new RpcConnectionError(e);
        }
    }

    private void writeInt64Le(long value) {
        try {
            os.write(new byte[] {
                    (byte)(value & 0xFF),
                    (byte)((value >> 8) & 0xFF),
                    (byte)((value >> 16) & 0xFF),
                    (byte)((value >> 24) & 0xFF),
                    (byte)((value >> 32) & 0xFF),
                    (byte)((value >> 40) & 0xFF),
                    (byte)((value >> 48) & 0xFF),
                    (byte)((value >> 56) & 0xFF)
            });
        } catch (NullPointerException | IOException e) {
            throw new RpcConnectionError(e);
        }
    }

    private byte[] readBytes() {
        try {
            // The payload is prefixed by its int32 length. A length of 0 yields an empty array. A
            // stream that ends early makes readFully throw EOFException, wrapped as
            // RpcConnectionError.
            int len = readInt32Le();
            if (len < 0)
                throw new RpcConnectionError("Invalid data length " + len);
            return IOUtils.readFully(is, len);
        } catch (NullPointerException | IOException e) {
            throw new RpcConnectionError(e);
        }
    }

    private void writeBytes(ByteArrayOutputStream bytes) {
        try {
            writeInt32Le(bytes.size());
            // The length is written first so the reader knows how many bytes follow.
            bytes.writeTo(os);
        } catch (NullPointerException | IOException e) {
            throw new RpcConnectionError(e);
        }
    }

    private void writeBytes(byte[] bytes) {
        try {
            writeInt32Le(bytes.length);
            // The length is written first, matching readBytes on the peer.
            os.write(bytes);
        } catch (NullPointerException | IOException e) {
            throw new RpcConnectionError(e);
        }
    }

    public ReentrantLock _getReadMutex() {
        // Returns the same lock _readOrWait uses for the reading flag and its condition.
        return readMutex;
    }

    public Object _getWriteMutex() {
        // Java monitors are reentrant, so a caller holding this object can call the _write methods
        // and keep several frames contiguous on the wire.
        return writeMutex;
    }

}

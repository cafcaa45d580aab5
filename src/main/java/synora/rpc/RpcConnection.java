/*
 * Declares a connection that creates and looks up numbered byte streams, with shared constants for
 * peer roles, stream operation codes, a keepalive code and type tags for values sent over streams.
 */
package synora.rpc;

import java.io.Closeable;

public interface RpcConnection extends Closeable {
    int PEERTYPE_CLIENT = 1;
    int PEERTYPE_SERVER = 2;

    int OP_STREAM_CREATE = 1;
    int OP_STREAM_CLOSE = 2;
    int OP_STREAM_WRITE = 3;
    int OP_STREAM_ACK = 4;
    int OP_STREAM_EOF = 5;
    int OP_STREAM_CHANGE_WND_SIZE = 6;

    int OP_KEEPALIVE = 0xaa;

    int TYPE_VOID = 0;
    int TYPE_BOOLEAN = 1;
    int TYPE_INT32 = 2;
    int TYPE_INT64 = 3;
    int TYPE_DOUBLE = 4;
    int TYPE_BYTES = 5;
    int TYPE_STRING = 6;
    int TYPE_STREAM = 7;
    int TYPE_EXCEPTION = 8;

    @Override
    void close();
    boolean isClosed();
    void flush();
    RpcIoStream createStream();
    RpcIoStream getMyInitialStream();
    RpcIoStream getPeerInitialStream();

    RpcIoStream _getStream(int streamId);
}

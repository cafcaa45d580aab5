/*
 * Sends opcode 1000 with a zero parameter count and expects reply tag 7 followed by a
 * little-endian 32-bit stream id. It returns the stream that its own RpcConnection maps to that
 * id; tag 8 instead throws RpcRemoteError with the server's message.
 */
package synora.rpc.cloudrpc.generated;

import java.io.IOException;

import synora.rpc.RpcConnection;
import synora.rpc.RpcConnectionError;
import synora.rpc.RpcIoStream;
import synora.rpc.RpcRemoteError;
import synora.rpc.cloudrpc.TpvRpcInterface;

public class TpvRpcClient implements TpvRpcInterface {
	RpcConnection __connection;
	RpcIoStream __stream;
	public TpvRpcClient(RpcConnection connection, RpcIoStream stream) {
		__connection = connection;
		__stream = stream;
	}
	@Override
	public RpcIoStream createStreamToMysqlSocket() {
		
		try {
			__stream.writeUint16Le(1000);
			__stream.writeUint8(0);
			__stream.flush();
			
			// Any tag other than 7 or 8 throws a RuntimeException without closing the stream; only
			// I/O failures close it.
			int __type = __stream.readUint8();
			if(__type == 8) throw new RpcRemoteError(__stream.readString());
			else if(__type != 7) throw new RuntimeException("Result type mismatch in RPC call: synora.rpc.cloudrpc.TpvRpcInterface#createStreamToMysqlSocket, received " + __type + ", expecting " + 7);

		    // create stream bridge
		    return __connection._getStream(__stream.readInt32Le());

		} catch(IOException e) {
			__stream.close();
			throw new RpcConnectionError(e);
		}
	
	}


}

/*
 * Serves one request per work() call for the single-method interface. It accepts only opcode 1000
 * with no parameters and calls the implementation. It replies with tag 7 and the returned stream's
 * id, or, if the implementation throws, with tag 8 and the exception text. An unknown opcode or an
 * I/O failure closes the stream and throws.
 */
package synora.rpc.cloudrpc.generated;

import java.io.IOException;

import synora.rpc.RpcConnection;
import synora.rpc.RpcConnectionError;
import synora.rpc.RpcIoStream;
import synora.rpc.cloudrpc.TpvRpcInterface;

import fenmerex.common.log.GLog;

public class TpvRpcServer {
	RpcConnection __connection;
	RpcIoStream __stream;
	TpvRpcInterface __impl;

	public TpvRpcServer(RpcConnection connection, RpcIoStream stream, TpvRpcInterface impl) {
		__connection = connection;
		__stream = stream;
		__impl = impl;
	}

	
	public void work() {
		try {
			int __opcode = __stream.readUint16Le();
			int __paramCount = __stream.readUint8();
			{ // <service-method>
				if(__opcode == 1000){ // createStreamToMysqlSocket
					if(__paramCount != 0) throw new RuntimeException("Parameter count mismatch in RPC call: synora.rpc.cloudrpc.TpvRpcInterface#createStreamToMysqlSocket, received " + __paramCount + ", expecting " + 0);
					try {
						RpcIoStream __result = __impl.createStreamToMysqlSocket();

					// result
						__stream.writeUint8(7);
					    // Only the stream's id crosses the wire, as a little-endian int32; the
					    // client resolves it with _getStream on its side of the connection.
					    __stream.writeInt32Le(__result.id());
					} catch(Exception __exception) {
						GLog.e("Error en createStreamToMysqlSocket()", __exception);
						__stream.writeUint8(8);
						__stream.writeString(__exception.toString());
					}
					__stream.flush();
				}

				else {
					// Any opcode other than 1000 cannot be decoded, so the stream is closed before
					// the error is thrown.
					__stream.close();
					throw new RuntimeException("Unknown opcode in RPC call: synora.rpc.cloudrpc.TpvRpcInterface, received " + __opcode + " with " + __paramCount + " parameters");
				}

			}
		} catch(IOException e) {
			__stream.close();
			throw new RpcConnectionError(e);
		}
	}

}

/*
 * Serves one incoming request per call to work(), decoding it in the layout CloudRpcClient writes
 * and passing the arguments to the supplied implementation. The method reads the opcode and
 * parameter count, checks the count and each argument's type tag, reads the arguments, and then
 * writes a reply tag with its payload. Exceptions thrown by the implementation are logged and
 * returned to the client as tag 8 with the exception's text. Mismatched counts or tags, unknown
 * opcodes and I/O failures instead escape work(), and the last two also close the stream.
 */
package synora.rpc.cloudrpc.generated;

import java.io.IOException;

import synora.rpc.RpcConnection;
import synora.rpc.RpcConnectionError;
import synora.rpc.RpcIoStream;
import synora.rpc.cloudrpc.CloudRpcInterface;

import fenmerex.common.log.GLog;

public class CloudRpcServer {
	RpcConnection __connection;
	RpcIoStream __stream;
	/**
	 * Receives the decoded arguments; anything it throws becomes an error reply rather than
	 * leaving work().
	 */
	CloudRpcInterface __impl;

	public CloudRpcServer(RpcConnection connection, RpcIoStream stream, CloudRpcInterface impl) {
		__connection = connection;
		__stream = stream;
		__impl = impl;
	}

	
	/**
	 * Handles exactly one request, so the caller must call it again for each further request on
	 * the stream.
	 */
	public void work() {
		try {
			// The header layout matches the client: a little-endian 16-bit opcode, then a one-byte
			// parameter count.
			int __opcode = __stream.readUint16Le();
			int __paramCount = __stream.readUint8();
			{ // <service-method>
				if(__opcode == 1000){ // OBSOLETO_NOUSAR_login
					// A count mismatch throws before any argument is read, so no reply is written
					// and the argument bytes stay unread on the stream.
					if(__paramCount != 1) throw new RuntimeException("Parameter count mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#OBSOLETO_NOUSAR_login, received " + __paramCount + ", expecting " + 1);
					{ // token: String
						int __type = __stream.readUint8();
						// Each argument must carry tag 6, for a string; otherwise the request is
						// rejected before the implementation runs.
						if(__type != 6) throw new RuntimeException("Result type mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#OBSOLETO_NOUSAR_login, received " + __type + ", expecting " + 6);
					}
					String token = __stream.readString();

					try {
						// Only exceptions from the implementation are caught here; for example, an
						// IllegalStateException with message "x" is sent as tag 8 with
						// "java.lang.IllegalStateException: x", which the client rethrows as
						// RpcRemoteError.
						boolean __result = __impl.OBSOLETO_NOUSAR_login(token);

					// result
						__stream.writeUint8(1);
							// The boolean is sent as one byte, 1 for true and 0 for false, after
							// tag 1.
							__stream.writeUint8(__result ? 1 : 0);
					} catch(Exception __exception) {
						GLog.e("Error en OBSOLETO_NOUSAR_login()", __exception);
						__stream.writeUint8(8);
						__stream.writeString(__exception.toString());
					}
					// The flush sits outside the try, so success and error replies are both sent.
					__stream.flush();
				}

				else if(__opcode == 1001){ // login
					if(__paramCount != 2) throw new RuntimeException("Parameter count mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#login, received " + __paramCount + ", expecting " + 2);
					{ // organizationId: String
						int __type = __stream.readUint8();
						if(__type != 6) throw new RuntimeException("Result type mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#login, received " + __type + ", expecting " + 6);
					}
					String organizationId = __stream.readString();

					{ // passKey: String
						int __type = __stream.readUint8();
						if(__type != 6) throw new RuntimeException("Result type mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#login, received " + __type + ", expecting " + 6);
					}
					// The arguments are read in the order the client writes them, so
					// organizationId comes before passKey.
					String passKey = __stream.readString();

					try {
						boolean __result = __impl.login(organizationId, passKey);

					// result
						__stream.writeUint8(1);
							__stream.writeUint8(__result ? 1 : 0);
					} catch(Exception __exception) {
						GLog.e("Error en login()", __exception);
						__stream.writeUint8(8);
						__stream.writeString(__exception.toString());
					}
					__stream.flush();
				}

				else if(__opcode == 2000){ // routeOrganizationMysqlConnectionsThroughMe
					if(__paramCount != 3) throw new RuntimeException("Parameter count mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#routeOrganizationMysqlConnectionsThroughMe, received " + __paramCount + ", expecting " + 3);
					{ // mysqlDatabaseName: String
						int __type = __stream.readUint8();
						if(__type != 6) throw new RuntimeException("Result type mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#routeOrganizationMysqlConnectionsThroughMe, received " + __type + ", expecting " + 6);
					}
					String mysqlDatabaseName = __stream.readString();

					{ // mysqlUsername: String
						int __type = __stream.readUint8();
						if(__type != 6) throw new RuntimeException("Result type mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#routeOrganizationMysqlConnectionsThroughMe, received " + __type + ", expecting " + 6);
					}
					String mysqlUsername = __stream.readString();

					{ // mysqlPassword: String
						int __type = __stream.readUint8();
						if(__type != 6) throw new RuntimeException("Result type mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#routeOrganizationMysqlConnectionsThroughMe, received " + __type + ", expecting " + 6);
					}
					String mysqlPassword = __stream.readString();

					try {
						// On success, only tag 0 is written because the call returns no value.
						__impl.routeOrganizationMysqlConnectionsThroughMe(mysqlDatabaseName, mysqlUsername, mysqlPassword);

					// result
						__stream.writeUint8(0);
					} catch(Exception __exception) {
						GLog.e("Error en routeOrganizationMysqlConnectionsThroughMe()", __exception);
						__stream.writeUint8(8);
						__stream.writeString(__exception.toString());
					}
					__stream.flush();
				}

				else if(__opcode == 2001){ // stopRoutingOrganizationMysqlConnectionsThroughMe
					// With no arguments to read, the implementation runs straight after the count
					// check.
					if(__paramCount != 0) throw new RuntimeException("Parameter count mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#stopRoutingOrganizationMysqlConnectionsThroughMe, received " + __paramCount + ", expecting " + 0);
					try {
						__impl.stopRoutingOrganizationMysqlConnectionsThroughMe();

					// result
						__stream.writeUint8(0);
					} catch(Exception __exception) {
						GLog.e("Error en stopRoutingOrganizationMysqlConnectionsThroughMe()", __exception);
						__stream.writeUint8(8);
						__stream.writeString(__exception.toString());
					}
					__stream.flush();
				}

				else if(__opcode == 2002){ // canChangeOrganizationMysqlConnectionData
					if(__paramCount != 0) throw new RuntimeException("Parameter count mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#canChangeOrganizationMysqlConnectionData, received " + __paramCount + ", expecting " + 0);
					try {
						boolean __result = __impl.canChangeOrganizationMysqlConnectionData();

					// result
						__stream.writeUint8(1);
							__stream.writeUint8(__result ? 1 : 0);
					} catch(Exception __exception) {
						GLog.e("Error en canChangeOrganizationMysqlConnectionData()", __exception);
						__stream.writeUint8(8);
						__stream.writeString(__exception.toString());
					}
					__stream.flush();
				}

				else {
					// With no known method, the argument layout is unknown and the rest of the
					// request cannot be skipped, so the stream is closed before the error is
					// thrown.
					__stream.close();
					throw new RuntimeException("Unknown opcode in RPC call: synora.rpc.cloudrpc.CloudRpcInterface, received " + __opcode + " with " + __paramCount + " parameters");
				}

			}
		} catch(IOException e) {
			// Read or write failures close the stream and are rethrown as the unchecked
			// RpcConnectionError.
			__stream.close();
			throw new RpcConnectionError(e);
		}
	}

}

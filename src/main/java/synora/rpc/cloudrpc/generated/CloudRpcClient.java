/*
 * Turns each interface call into a blocking request and reply over one shared RpcIoStream. A
 * request is the opcode as a little-endian 16-bit value, a one-byte parameter count, and each
 * argument as a type tag followed by its value. After flushing, the method reads a reply tag: 8
 * carries a remote error message, 1 a boolean byte, 0 no value. I/O failures close the stream and
 * surface as RpcConnectionError; an unexpected tag throws a RuntimeException.
 */
package synora.rpc.cloudrpc.generated;

import java.io.IOException;

import synora.rpc.RpcConnection;
import synora.rpc.RpcConnectionError;
import synora.rpc.RpcIoStream;
import synora.rpc.RpcRemoteError;
import synora.rpc.cloudrpc.CloudRpcInterface;

public class CloudRpcClient implements CloudRpcInterface {
	RpcConnection __connection;
	/**
	 * Requests and replies share this stream in strict order, so each call must read its whole
	 * reply before the next request is written.
	 */
	RpcIoStream __stream;
	public CloudRpcClient(RpcConnection connection, RpcIoStream stream) {
		__connection = connection;
		__stream = stream;
	}
	@Override
	public boolean OBSOLETO_NOUSAR_login(String token) {
		
		try {
			// The server reads this header first and checks the parameter count against the opcode
			// before it reads any argument.
			__stream.writeUint16Le(1000);
			__stream.writeUint8(1);
					
			{ // token: String
				// Tag 6 marks a string argument; the server rejects any other tag for these
				// parameters.
				__stream.writeUint8(6);
				__stream.writeString(token);
			}

			__stream.flush();
			
			// For example, reply bytes 1 then 0 return false, while tag 8 followed by a string
			// throws RpcRemoteError with that text.
			int __type = __stream.readUint8();
			if(__type == 8) throw new RpcRemoteError(__stream.readString());
			else if(__type != 1) throw new RuntimeException("Result type mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#OBSOLETO_NOUSAR_login, received " + __type + ", expecting " + 1);

			{ // <result>: boolean
				// type id already checked
				return __stream.readUint8() != 0;
			}

		} catch(IOException e) {
			// The shared stream is closed before the exception is rethrown unchecked, so later
			// calls on this client use a closed stream.
			__stream.close();
			throw new RpcConnectionError(e);
		}
	
	}


	@Override
	public boolean login(String token, String passKey) {
		
		try {
			__stream.writeUint16Le(1001);
			// The count of 2 must match the server's check for opcode 1001, or the server throws
			// before reading the arguments.
			__stream.writeUint8(2);
					
			{ // token: String
				__stream.writeUint8(6);
				__stream.writeString(token);
			}

			{ // passKey: String
				__stream.writeUint8(6);
				__stream.writeString(passKey);
			}

			__stream.flush();
			
			int __type = __stream.readUint8();
			if(__type == 8) throw new RpcRemoteError(__stream.readString());
			else if(__type != 1) throw new RuntimeException("Result type mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#login, received " + __type + ", expecting " + 1);

			{ // <result>: boolean
				// type id already checked
				return __stream.readUint8() != 0;
			}

		} catch(IOException e) {
			__stream.close();
			throw new RpcConnectionError(e);
		}
	
	}


	@Override
	public void routeOrganizationMysqlConnectionsThroughMe(String mysqlDatabaseName, String mysqlUsername, String mysqlPassword) {
		
		try {
			__stream.writeUint16Le(2000);
			// Three string arguments follow, in the same order the server reads them.
			__stream.writeUint8(3);
					
			{ // mysqlDatabaseName: String
				__stream.writeUint8(6);
				__stream.writeString(mysqlDatabaseName);
			}

			{ // mysqlUsername: String
				__stream.writeUint8(6);
				__stream.writeString(mysqlUsername);
			}

			{ // mysqlPassword: String
				__stream.writeUint8(6);
				__stream.writeString(mysqlPassword);
			}

			__stream.flush();
			
			int __type = __stream.readUint8();
			// Void calls expect tag 0 and read no payload.
			if(__type == 8) throw new RpcRemoteError(__stream.readString());
			else if(__type != 0) throw new RuntimeException("Result type mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#routeOrganizationMysqlConnectionsThroughMe, received " + __type + ", expecting " + 0);

		} catch(IOException e) {
			__stream.close();
			throw new RpcConnectionError(e);
		}
	
	}


	@Override
	public void stopRoutingOrganizationMysqlConnectionsThroughMe() {
		
		try {
			__stream.writeUint16Le(2001);
			// With no arguments, the request is just the opcode and a zero count.
			__stream.writeUint8(0);
			__stream.flush();
			
			int __type = __stream.readUint8();
			if(__type == 8) throw new RpcRemoteError(__stream.readString());
			else if(__type != 0) throw new RuntimeException("Result type mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#stopRoutingOrganizationMysqlConnectionsThroughMe, received " + __type + ", expecting " + 0);

		} catch(IOException e) {
			__stream.close();
			throw new RpcConnectionError(e);
		}
	
	}


	@Override
	public boolean canChangeOrganizationMysqlConnectionData() {
		
		try {
			__stream.writeUint16Le(2002);
			__stream.writeUint8(0);
			__stream.flush();
			
			int __type = __stream.readUint8();
			// Any non-zero byte after tag 1 is read as true.
			if(__type == 8) throw new RpcRemoteError(__stream.readString());
			else if(__type != 1) throw new RuntimeException("Result type mismatch in RPC call: synora.rpc.cloudrpc.CloudRpcInterface#canChangeOrganizationMysqlConnectionData, received " + __type + ", expecting " + 1);

			{ // <result>: boolean
				// type id already checked
				return __stream.readUint8() != 0;
			}

		} catch(IOException e) {
			__stream.close();
			throw new RpcConnectionError(e);
		}
	
	}


}

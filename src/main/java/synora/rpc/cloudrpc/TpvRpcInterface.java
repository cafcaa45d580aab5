/*
 * Declares one call, opcode 1000, whose returned stream is sent over the wire as a numeric id.
 */
package synora.rpc.cloudrpc;

import synora.annotations.Opcode;
import synora.annotations.RpcInterface;
import synora.rpc.RpcIoStream;

@RpcInterface
public interface TpvRpcInterface {

	@Opcode(1000) public RpcIoStream createStreamToMysqlSocket();
	
}

/*
 * Declares the calls a client can make on the cloud side, each tagged with the opcode that the
 * generated client writes and the generated server dispatches on, so the numbers must not be
 * reused or changed.
 */
package synora.rpc.cloudrpc;

import synora.annotations.Opcode;
import synora.annotations.RpcInterface;

@RpcInterface
public interface CloudRpcInterface {
	
	// NO USAR!!!
	@Opcode(1000) public boolean OBSOLETO_NOUSAR_login(String organizationId);
	
	/**
	 * Takes two strings and answers with a boolean; opcode 1000 above takes only one.
	 */
	@Opcode(1001) public boolean login(String organizationId, String passKey);
	
	@Opcode(2000) public void routeOrganizationMysqlConnectionsThroughMe(
			String mysqlDatabaseName,
			String mysqlUsername,
			String mysqlPassword
		);
	
	@Opcode(2001) public void stopRoutingOrganizationMysqlConnectionsThroughMe();

	@Opcode(2002) public boolean canChangeOrganizationMysqlConnectionData();
}

/*
 * Holds the organization and puntoventa token strings as public fields.
 */
package synora.cloud;

public class CloudSyncConfig {

	public String organizationToken;
	public String puntoventaToken;
}

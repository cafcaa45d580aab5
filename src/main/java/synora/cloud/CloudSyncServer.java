/*
 * Declares an empty class with no fields or methods.
 */
package synora.cloud;

public class CloudSyncServer {

}

/*
 * Declares SyncClient as an empty public class with no fields or methods.
 */
package synora.sync;

public class SyncClient {
}

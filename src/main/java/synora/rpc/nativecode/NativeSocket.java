/*
 * Declares an empty class with no fields, constructors or methods.
 */
package synora.rpc.nativecode;

public class NativeSocket {
}

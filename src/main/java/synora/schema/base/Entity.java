/*
 * Declares an empty marker interface with no methods for implementers.
 */
package synora.schema.base;

public interface Entity {}

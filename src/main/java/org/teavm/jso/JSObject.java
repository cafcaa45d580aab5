/*
 * Empty marker interface that declares no methods of its own.
 */
package org.teavm.jso;

public interface JSObject {}

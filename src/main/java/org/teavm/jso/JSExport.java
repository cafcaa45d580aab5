/*
 * Marker annotation with no members, kept in class files by default.
 */
package org.teavm.jso;

public @interface JSExport {}

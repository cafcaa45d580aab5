/*
 * Marker annotation with no members and the default class-file retention.
 */
package org.teavm.jso;

public @interface JSProperty {}

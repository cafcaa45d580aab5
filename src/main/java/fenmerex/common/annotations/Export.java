/*
 * Marker annotation with no members and default class retention.
 */
package fenmerex.common.annotations;

public @interface Export {
}

/*
 * Three horizontal placements that blocks, big text and renderers switch on.
 */
package org.x3y.ainformes.template;

public enum Alignment {
    LEFT,
    CENTER,
    RIGHT
}

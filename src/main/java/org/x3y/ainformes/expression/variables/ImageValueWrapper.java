/*
 * Contract for a wrapped image value that can be rescaled or placed within a width, and exposes
 * its pixels and dimensions.
 */
package org.x3y.ainformes.expression.variables;

import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.template.Alignment;

public interface ImageValueWrapper extends ValueWrapper {

	public ImageValueWrapper getScaledInstance(int width, int height);

	public ImageValueWrapper getAlignedInstance(int width, Alignment alignment);

	public int[] getPixels();

	public int getWidth();

	public int getHeight();

}

package org.x3y.ainformes.utils;

import org.x3y.ainformes.template.Template;

/**
 * Mutable state carried through the rendering of one template.
 */
public class GraphicRenderContext {
	
	public Template template;
	
	/**
	 * The y position to draw into next.
	 */
	public int y;
	
	/**
	 * Set once by the constructor.
	 */
	public int templateGraphicWidth;

	public GraphicRenderContext(int templateGraphicWidth) {
		this.templateGraphicWidth = templateGraphicWidth;
	}
}

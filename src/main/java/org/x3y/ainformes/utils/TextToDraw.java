package org.x3y.ainformes.utils;

/**
 * This class exists to translate from high-level rendering operations (e.g. rendering 'text' into a 'block') to low-level rendering operations (e.g. drawing a string 'this' in a certain position in x,y coordinates).
 */
public class TextToDraw {
	public String font;
	public String text;
	/**
	 * x, y, width and bottomY are filled in by calculateTextToDraw. y is a baseline.
	 */
	public int x;
	public int y;
	public int width;
	public int bottomY;
	
	public TextToDraw(String font, String text) {
		this.font = font;
		this.text = text;
	}
}

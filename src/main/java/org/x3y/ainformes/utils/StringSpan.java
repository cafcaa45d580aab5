/*
 * A piece of text paired with the name of the font it is drawn in.
 */
package org.x3y.ainformes.utils;

public class StringSpan {
	public String font;
	public String text;
	
	public StringSpan() {
		
	}
	
	public StringSpan(String font, String text) {
		this.font = font;
		this.text = text;
	}
}

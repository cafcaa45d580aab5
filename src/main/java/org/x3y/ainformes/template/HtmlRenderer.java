/*
 * HTML output sink. printRaw writes markup unchanged and printEscaped escapes text; HTML_WIDTH is
 * fixed at 1000.
 */
package org.x3y.ainformes.template;

public interface HtmlRenderer {

	public static final int HTML_WIDTH = 1000;

	void startTemplate(Template tpl);

	void finishTemplate();

	void printLogo();

	void printRaw(String html);

	void printEscaped(String text);

	String getCssRulesForFont(String fontType);

	void emitQrCode(String qrContent, int height, int width, Alignment alignment);

}

/*
 * Contract for a drawing target sized in pixels. Callers start a continuous template with an
 * estimated height, then place text, images and QR codes by coordinates. They use the font metrics
 * and line-wrap count to lay out text, and call finishTemplate to end the template.
 */
package org.x3y.ainformes.template;

import org.x3y.ainformes.expression.variables.ImageValueWrapper;

public interface GraphicRenderer {

	void startContinuousTemplate(int estimatedHeight);

	void finishTemplate();

	int getWidth();

	void drawText(int xPos, int yPos, String content, String fontName);

	void drawImage(int xPos, int yPos, int width, int height, ImageValueWrapper img);

	void drawQrCode(int xPos, int yPos, int widthBox, int heightBox, String message);

	int countCharsUntilLineWrap(int widthInPixels, String lineToCount, String fontName);

	int measureText(String text, String fontName);

	int getFontDistanceAscentToBaseline(String fontName);

	int getFontDistanceAscentToDescent(String fontName);

	int getLineSpacingForFont(String fontName);
}

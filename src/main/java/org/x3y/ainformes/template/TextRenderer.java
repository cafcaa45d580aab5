/*
 * Output sink for text rendering: plain strings and line breaks, a stack of font names, character
 * width measures, and emitters for the logo, images, QR codes and large text with sizes and
 * alignment.
 */
package org.x3y.ainformes.template;

import org.x3y.ainformes.expression.variables.ImageValueWrapper;

public interface TextRenderer {
    double getCharWidth();
    double getCharWidth(String s);
    void printLogo();
    public void print(String s);
    public void newLine();
    String peekFont();
    void pushFont(String font);
    void popFont();
    void emitImage(ImageValueWrapper imageValueWrapper, int scaledSizeX, int sizeY, Alignment alignment);
    void emitQrCode(String qrContents, int moduleSize, int sizeY, Alignment alignment);
    void emitBigText(String text, int width, int height, Alignment alignment, boolean inverted);
}

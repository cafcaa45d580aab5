/*
 * Text renderer that builds a readable string instead of real output, appending printed text and
 * newlines and tagging fonts, logos, images, QR codes and big text with angle-bracket markers.
 * Every font reports a char width of 1, so Block's wrapping and padding count plain characters.
 * Fonts follow a stack whose empty state reads as "1x1".
 */
package org.x3y.ainformes.template;

import java.util.Stack;

import org.x3y.ainformes.expression.variables.ImageValueWrapper;

public class DebugRenderer implements TextRenderer {
    private String text = "";
    private String previousFont = null;
    private Stack<String> fontStack = new Stack<String>();

    /**
     * Resets only the text; previousFont survives, so a following print in the same font string
     * adds no SETFONT marker.
     */
    public void clear() {
        text = "";
    }

    public String getText() {
        return text;
    }

    @Override
    public double getCharWidth() {
        return 1;
    }

    @Override
    public double getCharWidth(String fontType) {
        return 1;
    }

    @Override
    public void printLogo() {
        text += "<LOGO>";
    }

    @Override
    public void print(String str) {
        String currentFont = peekFont();

        if (currentFont == null) currentFont = "1x1";

        // Compares by reference with the previous print's font; on a mismatch a SETFONT marker is
        // written before the text.
        if (currentFont != previousFont) {
            previousFont = currentFont;

            if (currentFont == null) {
                text += "<SETFONT:null>";
            } else {
                text += "<SETFONT:" + currentFont + ">";
            }
        }

        text += str;
    }

    @Override
    public void newLine() {
        text += "\n";
    }

    @Override
    public String peekFont() {
        if (fontStack.isEmpty()) return "1x1";
        return fontStack.peek();
    }

    @Override
    public void pushFont(String type) {
        // A null font is stored as the "1x1" default.
        if (type == null) type = "1x1";

        fontStack.push(type);
    }

    @Override
    public void popFont() {
        // Popping an empty stack throws instead of doing nothing.
        if (fontStack.isEmpty()) {
            throw new IllegalStateException();
        }

        fontStack.pop();
    }

    @Override
    public void emitImage(ImageValueWrapper image, int width, int height, Alignment align) {
        // Reports the scaled image's own size in the marker.
        image = image.getScaledInstance(width, height);

        text += "<IMAGE:w=" + image.getWidth() + ",h=" + image.getHeight() + ">";
    }

    @Override
    public void emitQrCode(String content, int width, int height, Alignment align) {
        text += "<QR:content=\"" + content + "\",w=" + width + ",h=" + height + ">";
    }

    @Override
    public void emitBigText(String text, int width, int height, Alignment align, boolean inverted) {
        // The text parameter hides the field, hence this.text.
        this.text += "<BIGTEXT:text=\"" + text + "\",w=" + width + ",h=" + height + ",align=" + align + ",inv=" + inverted + ">";
    }
}

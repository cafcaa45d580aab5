/*
 * A leaf node holding literal text that must sit somewhere below a Block or BigText. Text and HTML
 * output print the string, turning each newline into a renderer line break. PDF output only passes
 * the words to the renderer's block accumulator, and only when inside a block. Graphic output is
 * unsupported. It serializes as a text element whose content is the string.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class Text implements Renderable {
    private Renderable parent;
    private String text;
    private List<Renderable> children;

    public Text() {
        children = new ArrayList<Renderable>();
    }

    /**
     * Ancestry is checked from this node upwards, so the parent must be set before the call;
     * deserialize sets it first.
     */
    public boolean valid() {
        if (parent == null) { return false; }
        if (text == null) { return false; }
        if (!ValidationUtils.anyParentInstanceOf(this, Block.class) && !ValidationUtils.anyParentInstanceOf(this, BigText.class)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canRenderAsText() {
        return true;
    }

    @Override
    public boolean canRenderAsHtml() {
        return true;
    }

    /**
     * Characters are escaped through the renderer and each newline becomes a raw br tag. Each
     * newline flushes the characters gathered so far, then emits the break, so a, newline, b
     * prints a, break, b; a trailing newline leaves nothing after its break.
     */
    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != '\n') {
                sb.append(text.charAt(i));
            }
            if (text.charAt(i) == '\n') {
                renderer.printEscaped(sb.toString());
                sb.setLength(0);
                renderer.printRaw("<br/>");
            }
        }
        if (sb.length() > 0) {
            renderer.printEscaped(sb.toString());
        }
    }

    /**
     * Outside a block nothing is drawn.
     */
    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader) {
        if (isInsideBlock) {
            renderer.acumularPalabrasBloque(text);
        }
    }

    /**
     * A single span holding the whole string, with null as its first argument.
     */
    @Override
    public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        return Arrays.asList(new StringSpan(null, text));
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Element serialize(Document document) {
        if (!valid()) {
            throw new IllegalStateException();
        }
        Element result = document.createElement("text");
        result.setTextContent(getText());
        return result;
    }

    /**
     * The parent is set before valid() because valid() walks up from it, and the element may
     * contain only text.
     */
    public static Text deserialize(Element element, int templateVersion, Renderable parent) {
        Preconditions.checkArgument(element.getTagName().equals("text"));
        Text result = new Text();
        result.setParent(parent);
        result.setText(DeserializeUtils.extractText(element.getChildNodes()));
        DeserializeUtils.ensureNoChildren(element.getChildNodes());
        if (!result.valid()) {
            throw new TemplateParsingException("text: invalid element");
        }
        return result;
    }

    /**
     * Has no width of its own and uses the width of its parent chain.
     */
    @Override
    public int getTextRenderWidth() {
        return parent.getTextRenderWidth();
    }

    /**
     * Same newline splitting as renderAsHtml, but printing plain text and calling newLine. For
     * example a, two newlines, b gives print a, newLine, print of an empty string, newLine, print
     * b.
     */
    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != '\n') {
                sb.append(text.charAt(i));
            }
            if (text.charAt(i) == '\n') {
                renderer.print(sb.toString());
                sb.setLength(0);
                renderer.newLine();
            }
        }
        if (sb.length() > 0) {
            renderer.print(sb.toString());
        }
    }

    /**
     * Only spaces and newlines count as blank, so tabs or other whitespace still count as content;
     * an empty string has none.
     */
    @Override
    public boolean hasContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        for (char character: text.toCharArray()) {
            if (character != ' ' && character != '\n') {
                return true;
            }
        }
        return false;
    }

    public String getText() {
        return text;
    }

    @Override
    public Renderable getParent() {
        return parent;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setParent(Renderable parent) {
        this.parent = parent;
    }

    @Override
    public List<Renderable> getChildren() {
        return children;
    }
}

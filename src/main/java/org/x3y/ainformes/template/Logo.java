/*
 * Represents a template element that prints the business logo, with no attributes and no children.
 * It is read from and written to an empty <logo> XML element, and both directions go through
 * valid(), which needs a parent and rejects a logo anywhere under a Row. Text and HTML rendering
 * only call printLogo() on the renderer, and its width is the parent's.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

/**
 * The logo of the business, printed by the renderer.
 */
public class Logo implements Renderable {
    private Renderable parent = null;
    private List<Renderable> children = new ArrayList<>();

    /**
     * Fails with no parent or with any Row ancestor; serialize then throws IllegalStateException
     * and deserialize throws TemplateParsingException.
     */
    public boolean valid() {
        if (parent == null) return false;
        if (ValidationUtils.anyParentInstanceOf(this, Row.class)) return false;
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

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        renderer.printLogo();
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        renderer.printLogo();
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader) {
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
    }

    /**
     * A logo has no text content to give, yet hasContent always reports true.
     */
    @Override
    public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        return true;
    }

    @Override
    public Element serialize(Document document) {
        if (!valid()) throw new IllegalStateException();

        return document.createElement("logo");
    }

    /**
     * Checks in order: the tag is logo (IllegalArgumentException otherwise), the element has no
     * children, then validity. The parent is set first because valid() walks up from it.
     */
    public static Logo deserialize(Element element, int templateVersion, Renderable parent) {
        Preconditions.checkArgument(element.getTagName().equals("logo"));

        Logo result = new Logo();

        result.setParent(parent);

        DeserializeUtils.ensureNoChildren(element.getChildNodes());

        if (!result.valid()) {
            throw new TemplateParsingException("logo: invalid element");
        }

        return result;
    }

    /**
     * Delegates upward, so a logo with no parent throws NullPointerException here.
     */
    @Override
    public int getTextRenderWidth() {
        return parent.getTextRenderWidth();
    }

    @Override
    public Renderable getParent() {
        return parent;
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

package org.x3y.ainformes.template;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

/**
 * An element of a template. Each element is read from XML by its own static
 * {@code deserialize(Element, int templateVersion, Renderable parent)} (see {@link TemplateElementFactory})
 * and written back by {@link #serialize(Document)}.
 */
public interface Renderable {

    Renderable getParent();

    void setParent(Renderable parent);

    List<Renderable> getChildren();

    /**
     * Width in characters (1000 for html templates).
     */
    int getTextRenderWidth();

    boolean canRenderAsText();

    boolean canRenderAsHtml();

    boolean hasContent(IdentifierScope identifierScope, FunctionScope functionScope);

    List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope);

    void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope);

    void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope);

    void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader);

    void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope);

    Element serialize(Document document);
}

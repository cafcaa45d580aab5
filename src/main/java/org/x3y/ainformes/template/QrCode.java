/*
 * Represents a template element that turns the value of an expression into a QR code, with
 * optional sizes and a horizontal alignment. deserialize reads expr, width, height and align from
 * a <qrcode> XML element, mapping an empty or "auto" size to -1 and a missing alignment to CENTER,
 * and serialize writes them back, omitting sizes that are not positive. At render time getContent
 * evaluates the expression against the given scopes, and a null result draws nothing. Text and
 * HTML output hand content and sizes to the renderer's emitQrCode, while graphic output works out
 * a square size and an x offset itself and moves the shared context's y down.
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
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.parser.ParseUtils;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

/**
 * A QR code whose content is the value of {@code expr}. The renderer encodes it.
 */
public class QrCode implements Renderable {
    private Renderable parent = null;
    private List<Renderable> children = new ArrayList<>();

    // -1 means "auto"
    private int width = -1;
    private int height = -1;
    private Alignment align = Alignment.CENTER;
    /**
     * Expression whose value is encoded; it stays null when the XML attribute is empty, and
     * valid() then rejects the element.
     */
    private String expr;

    /**
     * Needs a parent, an expression and an alignment, and rejects a QR code with any Row ancestor.
     */
    public boolean valid() {
        if (parent == null) return false;
        if (expr == null) return false;
        if (align == null) return false;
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

    /**
     * The content of the QR, or null when the expression gives null (nothing is drawn).
     */
    private String getContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        VariableWrapper var = ParseUtils.parseExpression(expr, identifierScope, functionScope);
        if (var.isNull()) return null;
        // A non-null result that is not a value fails rendering with TemplateParsingException; a
        // value becomes text through toString().
        if (!var.isValue()) throw new TemplateParsingException("qrcode: expr must be value");
        return var.getValue().toString();
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        String content = getContent(identifierScope, functionScope);
        if (content == null) return;

        renderer.emitQrCode(content, width, height, align);
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        String content = getContent(identifierScope, functionScope);
        if (content == null) return;

        renderer.emitQrCode(content, height, width, align);
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
        String content = getContent(identifierScope, functionScope);
        if (content == null) return;

        // A QR is square: a missing side takes the other one; with no size given, it fills the renderer's width.
        int w = width;
        int h = height;
        // Order matters: with both sides -1 on a 384-wide renderer, w becomes 384 and then h
        // copies it, giving 384 x 384; width -1 and height 120 give 120 x 120.
        if (w == -1 && h == -1) w = renderer.getWidth();
        if (w == -1) w = h;
        if (h == -1) h = w;

        int x = 0;
        if (align == Alignment.CENTER) {
            // With a 384-wide renderer and w = 121, CENTER gives x = (384 - 121) / 2 = 131
            // (integer division) and RIGHT gives 263; any other alignment keeps x = 0.
            x = (renderer.getWidth() - w) / 2;
        } else if (align == Alignment.RIGHT) {
            x = renderer.getWidth() - w;
        }

        renderer.drawQrCode(x, ctx.y, w, h, content);
        // Moves the shared cursor below the code so the next element starts there.
        ctx.y += h;
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader) {
    }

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

        Element result = document.createElement("qrcode");

        result.setAttribute("expr", expr);

        // Non-positive sizes, -1 included, are left out and read back as -1.
        if (width > 0) result.setAttribute("width", "" + width);
        if (height > 0) result.setAttribute("height", "" + height);

        result.setAttribute("align", align.name().toLowerCase());

        return result;
    }

    public static QrCode deserialize(Element element, int templateVersion, Renderable parent) {
        Preconditions.checkArgument(element.getTagName().equals("qrcode"));

        QrCode result = new QrCode();

        result.setParent(parent);

        String e = element.getAttribute("expr");
        // An empty or missing attribute leaves expr null, so valid() fails below.
        if (!e.isEmpty()) result.setExpr(e);

        String swidth = element.getAttribute("width");
        // Any other non-numeric text, such as "50px", makes Integer.parseInt throw
        // NumberFormatException.
        if (swidth.isEmpty() || swidth.equals("auto")) swidth = "-1";
        result.setWidth(Integer.parseInt(swidth));

        String sheight = element.getAttribute("height");
        if (sheight.isEmpty() || sheight.equals("auto")) sheight = "-1";
        result.setHeight(Integer.parseInt(sheight));

        result.setAlign(DeserializeUtils.extractEnumValue(Alignment.class, element.getAttribute("align")));
        // Whenever extractEnumValue gives null, CENTER is used, so validation never fails on
        // alignment after parsing.
        if (result.getAlign() == null) result.setAlign(Alignment.CENTER);

        DeserializeUtils.ensureNoChildren(element.getChildNodes());

        if (!result.valid()) {
            throw new TemplateParsingException("qrcode: invalid element");
        }

        return result;
    }

    @Override
    public int getTextRenderWidth() {
        // Delegates upward, so a QR code with no parent throws NullPointerException here.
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

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setExpr(String expr) {
        this.expr = expr;
    }

    public Alignment getAlign() {
        return align;
    }

    public void setAlign(Alignment align) {
        this.align = align;
    }
}

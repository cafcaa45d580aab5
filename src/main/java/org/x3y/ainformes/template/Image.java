/*
 * Draws an image obtained by evaluating an expression, scaled to an optional width and height and
 * positioned by an alignment. Only the graphic and text paths produce output: HTML and
 * text-content requests throw, and the PDF path does nothing. deserialize reads the "image"
 * element's attributes, mapping missing or "auto" sizes to -1, and serialize writes back only
 * positive sizes, so a round trip keeps auto sizes auto.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.parser.ParseUtils;
import org.x3y.ainformes.expression.variables.ImageValueWrapper;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class Image implements Renderable {
    private Renderable parent = null;
    private List<Renderable> children = new ArrayList<>();

    // -1 means "auto"
    private int width = -1;
    private int height = -1;
    /**
     * CENTER is also the fallback when extractEnumValue returns null for the "align" attribute.
     */
    private Alignment align = Alignment.CENTER;
    /**
     * Expected to yield an ImageValueWrapper or null.
     */
    private String expr;

    public boolean valid() {
        if (parent == null) return false;
        if (expr == null) return false;
        if (align == null) return false;
        // An image may not sit anywhere below a Row, however deep; the check needs the parent
        // chain to be set already, which deserialize does first.
        if (ValidationUtils.anyParentInstanceOf(this, Row.class)) return false;
        return true;
    }

    @Override
    public boolean canRenderAsText() {
        return true;
    }

    @Override
    public boolean canRenderAsHtml() {
        return false;
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
        // A null result draws nothing and leaves ctx.y unchanged; any other result that is not an
        // image throws.
        VariableWrapper var = ParseUtils.parseExpression(expr, identifierScope, functionScope);
        if (var.isNull()) return;
        if (!var.isValue()) throw new TemplateParsingException("image: expr must be value");
        if (!(var.getValue() instanceof ImageValueWrapper)) throw new TemplateParsingException("image: expr must be image var");

        ImageValueWrapper image = (ImageValueWrapper)var.getValue();

        // With no size given, the image fills the renderer's width.
        int w = width;
        // Example: with both sizes auto on a renderer 600 wide, the image is scaled with (600,
        // -1); when either size is set, width is passed as stored, -1 included.
        if (width == -1 && height == -1) w = renderer.getWidth();

        image = image.getScaledInstance(w, height);
        image = image.getAlignedInstance(renderer.getWidth(), align);

        // The aligned instance is drawn at x 0, and the cursor moves down by its height so the
        // next graphic renderable starts below it.
        renderer.drawImage(0, ctx.y, image.getWidth(), image.getHeight(), image);
        ctx.y += image.getHeight();
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader) {
    }

    @Override
    public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public org.w3c.dom.Element serialize(org.w3c.dom.Document document) {
        if (!valid()) throw new IllegalStateException();

        Element result = document.createElement("image");

        result.setAttribute("expr", expr);

        // Only positive sizes are written, so auto (-1) is omitted and deserialize restores it as
        // -1; a size of 0 is also omitted and comes back as -1.
        if (width > 0) result.setAttribute("width", "" + width);
        if (height > 0) result.setAttribute("height", "" + height);

        // Written lowercase, so CENTER becomes "center".
        if (align != null) result.setAttribute("align", align.name().toLowerCase());

        return result;
    }

    public static Image deserialize(Element element, int templateVersion, Renderable parent) {
        Preconditions.checkArgument(element.getTagName().equals("image"));

        Image result = new Image();

        result.setParent(parent);

        result.setExpr(element.getAttribute("expr"));

        String swidth = element.getAttribute("width");
        // Empty or "auto" both mean -1; any other text that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        if (swidth.isEmpty() || swidth.equals("auto")) swidth = "-1";
        result.setWidth(Integer.parseInt(swidth));

        String sheight = element.getAttribute("height");
        if (sheight.isEmpty() || sheight.equals("auto")) sheight = "-1";
        result.setHeight(Integer.parseInt(sheight));

        result.setAlign(DeserializeUtils.extractEnumValue(Alignment.class, element.getAttribute("align")));
        if (result.getAlign() == null) result.setAlign(Alignment.CENTER);

        DeserializeUtils.ensureNoChildren(element.getChildNodes());

        if (!result.valid()) {
            throw new TemplateParsingException("image: invalid element");
        }

        return result;
    }

    @Override
    public Renderable getParent() {
        return parent;
    }

    @Override
    public void setParent(Renderable parent) {
        this.parent = parent;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Setters return this so they can be chained, as in setWidth(100).setHeight(50).
     */
    public Image setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public Image setHeight(int height) {
        this.height = height;
        return this;
    }

    public String getExpr() {
        return expr;
    }

    public Image setExpr(String expr) {
        this.expr = expr;
        return this;
    }

    public Alignment getAlign() {
        return align;
    }

    public Image setAlign(Alignment align) {
        this.align = align;
        return this;
    }

    public List<Renderable> getChildren() {
        return children;
    }

    @Override
    public int getTextRenderWidth() {
        return parent.getTextRenderWidth();
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        VariableWrapper var = ParseUtils.parseExpression(expr, identifierScope, functionScope);
        // Same null and type checks as renderAsGraphic; the stored sizes, -1 included, and the
        // alignment go to the text renderer unchanged.
        if (var.isNull()) return;
        if (!var.isValue()) throw new TemplateParsingException("image: expr must be value");
        if (!(var.getValue() instanceof ImageValueWrapper)) throw new TemplateParsingException("image: expr must be image var");

        renderer.emitImage((ImageValueWrapper)var, width, height, align);
    }

    @Override
    public boolean hasContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        // Reports content without evaluating the expression, so an image whose expression yields
        // null still counts.
        return true;
    }
}

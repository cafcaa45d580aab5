/*
 * Holds a large-text template element whose children are rendered only through the text path.
 * renderAsText runs the children into a MemoryTextRenderer, flattens the captured prints and line
 * breaks into one string, and hands it to the real renderer's emitBigText with the width, height,
 * alignment and inverted flag. The element round-trips through a "bigtext" XML element: serialize
 * writes attributes and child elements, and deserialize reads them back, builds the children with
 * the new element as parent and rejects the result unless valid() passes. Width and height of -1
 * stand for auto. getChildrenXml and setChildrenXml expose the children as an XML fragment.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class BigText implements Renderable {

    /**
     * Must be set before serialize or the XML helpers run, since valid() rejects a null parent.
     */
    private Renderable parent = null;
    /**
     * For both width and height, -1 means auto: serialize omits the attribute and deserialize maps
     * a missing or "auto" value back to -1.
     */
    private int width = -1;
    private int height = -1;
    private Alignment align = Alignment.LEFT;
    private boolean inverted;

    private List<Renderable> children = new ArrayList<>();

    /**
     * True only with a parent, a non-null alignment and no Row among the ancestors, so big text
     * cannot sit inside a row.
     */
    public boolean valid() {
        if (parent == null) {
            return false;
        }

        if (align == null) {
            return false;
        }

        if(ValidationUtils.anyParentInstanceOf(this, Row.class)) {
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
        return false;
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader) {

    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {

    }

    @Override
    public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        // Joins the text of every child span into one span with a null font, so per-span fonts are
        // dropped; with no children the result is a single empty span.
        StringBuilder sb = new StringBuilder();

        for (Renderable child : children) {
            for(StringSpan span : child.getTextContent(identifierScope, functionScope)) {
                sb.append(span.text);
            }
        }

        StringSpan result = new StringSpan();
        result.font = null;
        result.text = sb.toString();

        return Arrays.asList(result);
    }

    @Override
    public Element serialize(Document document) {
        if(!valid()) {
            throw new IllegalStateException();
        }

        Element result = document.createElement("bigtext");

        // Width and height are written only when non-negative, so auto leaves the attribute out.
        if(width >= 0) {
            result.setAttribute("width", width >= 0 ? ("" + width) : "auto");
        }

        if(height >= 0) {
            result.setAttribute("height", height >= 0 ? ("" + height) : "auto");
        }
        
        result.setAttribute("align", align.name().toLowerCase());

        // Written only when true; deserialize reads a missing attribute as false.
        if(inverted) {
            result.setAttribute("inverted", (inverted ? "true" : "false"));
        }

        for(Renderable x : getChildren()) {
            result.appendChild(x.serialize(document));
        }

        return result;
    }

    public static BigText deserialize(Element element, int templateVersion, Renderable parent) {
        Preconditions.checkArgument(element.getTagName().equals("bigtext"));

        BigText result = new BigText();

        result.setParent(parent);

        String swidth = element.getAttribute("width");

        // A missing attribute comes back from getAttribute as an empty string; any other
        // non-numeric text makes parseInt throw NumberFormatException.
        if(swidth.isEmpty() || swidth.equals("auto")) {
            swidth = "-1";
        }

        result.setWidth(Integer.parseInt(swidth));

        String sheight = element.getAttribute("height");

        if(sheight.isEmpty() || sheight.equals("auto")) {
            sheight = "-1";
        }

        result.setHeight(Integer.parseInt(sheight));

        Alignment alignment;
        alignment = DeserializeUtils.extractEnumValue(Alignment.class, element.getAttribute("align"));
        // When no enum value is extracted, the default LEFT stays.
        if(alignment!=null) {
            result.setAlign(alignment);
        }

        result.setInverted(element.getAttribute("inverted").equalsIgnoreCase("true"));

        // Children are built with the new element as parent, so their own checks can walk up
        // through it.
        result.setChildren(DeserializeUtils.extractChildren(element.getChildNodes(), templateVersion, result));

        if(!result.valid()) {
            throw new TemplateParsingException("bigtext: invalid element");
        }

        return result;
    }

    @Override
    public int getTextRenderWidth() {
        // Delegates to the parent; the width field plays no part in the text width.
        return parent.getTextRenderWidth();
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        // 1. Write the Text into a dummy TextRenderer
        MemoryTextRenderer mr = new MemoryTextRenderer(renderer);

        for (Renderable x : children) {
            x.renderAsText(mr, identifierScope, functionScope);
        }

        // 2. Collect the printed text, turning line breaks into "\n"
        StringBuilder text = new StringBuilder();
        // Only PRINT and NEW_LINE operations are kept, and any other type is skipped along with
        // the fonts; a child printing "ab", a line break, then "c" yields "ab\nc".
        for (MemoryTextRendererOperation operation : mr.getOperations()) {
            if (operation.type == MemoryTextRendererOperation.Type.PRINT) {
                text.append(operation.str);
            } else if (operation.type == MemoryTextRendererOperation.Type.NEW_LINE) {
                text.append("\n");
            }
        }

        // 3. Ask the Renderer to emit the Big Text
        renderer.emitBigText(text.toString(), width, height, align, inverted);
    }

    @Override
    public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
        // False for an empty child list; stops at the first child that reports content.
        return Iterables.any(children, new Predicate<Renderable>() {
            @Override
            public boolean apply(Renderable child) {
                return child.hasContent(identifierScope, functionScope);
            }
        });
    }

    public String getChildrenXml() {
        StringBuilder text = new StringBuilder();

        // Serializes the whole element and then strings only its child nodes, giving the inner
        // XML. serialize throws IllegalStateException when valid() fails, so a parent must be set
        // first.
        Document doc = SerializeUtils.xmlCreateDocument();

        Element element = serialize(doc);

        NodeList nl = element.getChildNodes();

        for(int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            text.append(SerializeUtils.xmlNodeToString(node, true));
        }

        return text.toString();
    }

    public void setChildrenXml(String xml) {
        // Wraps the fragment in a root element so several sibling nodes parse as one document;
        // children are read at Template.MAX_VERSION with this element as parent.
        xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<root>\n" + xml + "</root>";

        Document document = DeserializeUtils.xmlStringToDocument(xml);

        List<Renderable> children = DeserializeUtils.extractChildren(document.getDocumentElement().getChildNodes(), Template.MAX_VERSION, this);

        setChildren(children);
    }

    // Getters & Setters {{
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

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public List<Renderable> getChildren() {
        return children;
    }

    public void setChildren(List<Renderable> children) {
        this.children = children;
    }

    public boolean getInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public Alignment getAlign() {
        return align;
    }

    public void setAlign(Alignment align) {
        this.align = align;
    }
    // }}
}

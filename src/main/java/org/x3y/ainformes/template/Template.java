/*
 * Models the root of a report template tree and converts it to and from an XML template element.
 * It holds the name, width, optional line count, output type, editor block, background image and
 * the top-level child nodes. Deserialization reads the attributes and checks the version. It then
 * hands the children to DeserializeUtils with this template as their parent, and finishes with
 * valid(). Serialization runs valid() first and always writes MAX_VERSION. Rendering to text,
 * HTML, PDF and graphics walks the children, with HTML and PDF laying out headers and footers
 * before the body.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class Template implements Renderable {
    private String name;
    private Integer width;
    /**
     * Optional, written as the lineas attribute only when non-null, and read back with
     * Ints.tryParse, so a non-numeric value comes back as null.
     */
    private Integer lineas;
    private TemplateType type;
    /**
     * Null means absent: deserialize turns an empty attribute into null, so serialize then leaves
     * the attribute out.
     */
    private String blockInEditor;
    private String backgroundImage;
    /**
     * Public and also replaceable through setChildren, so the list valid() checks is whatever list
     * is held at the time of the call.
     */
    public List<Renderable> children;

    /**
     * The template is always the root of the tree, so giving it a parent is refused, and getParent
     * returns null to match.
     */
    @Override
    public void setParent(Renderable parent) {
        throw new UnsupportedOperationException();
    }
    /**
     * Range of version attributes that deserialize accepts; serialize stamps MAX_VERSION on every
     * output, so an older template that is loaded and saved comes out marked as the newest
     * version.
     */
    public static final int MIN_VERSION = 1;
    public static final int MAX_VERSION = 5;

    public Template() {
        name = null;
        width = null;
        children = new ArrayList<Renderable>();
        type = null;
        blockInEditor = null;
        backgroundImage = null;
    }

    /**
     * Returns false at the first broken structural rule; both serialize and deserialize depend on
     * it.
     */
    public boolean valid() {
        if (name == null) { return false; }
        if (width == null) { return false; }
        // Only these node kinds may sit at the top level, so a bare Text or Block child makes the
        // template invalid.
        for (Renderable x: children) {
            if (!(
                    (x instanceof Row) ||
                            (x instanceof Iterator) ||
                            (x instanceof Logo) ||
                            (x instanceof If) ||
                            (x instanceof Set) ||
                            (x instanceof Header) ||
                            (x instanceof Footer) ||
                            (x instanceof Image) ||
                            (x instanceof QrCode) ||
                            (x instanceof BigText)
            )) { return false; }
        }
        // At most one Header and one Footer are allowed; for example children [Header, Row,
        // Header] fail when the scan reaches the third element.
        boolean hasHeader = false;
        boolean hasFooter = false;
        for (Renderable x : children) {
            if (x instanceof Header) {
                if (!hasHeader) {
                    hasHeader = true;
                } else {
                    return false;
                }
            } else if (x instanceof Footer) {
                if (!hasFooter) {
                    hasFooter = true;
                } else {
                    return false;
                }
            }
        }
        // A declared type also requires every child to render in that form, and an HTML template
        // must have exactly the HTML renderer's fixed width.
        if (type == TemplateType.TEXT && !canRenderAsText()) {
            return false;
        }
        if (type == TemplateType.HTML && !canRenderAsHtml()) {
            return false;
        }
        if (type == TemplateType.HTML && width != HtmlRenderer.HTML_WIDTH) {
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh DOM document whose root element is this template.
     */
    public Document serializeDocument() {
        Document result = SerializeUtils.xmlCreateDocument();
        result.appendChild(serialize(result));
        return result;
    }

    /**
     * Refuses to write a template that breaks valid(), so invalid state never reaches the XML.
     */
    public Element serialize(Document document) {
        if (!valid()) {
            throw new IllegalStateException();
        }
        Element element = document.createElement("template");
        if (type == TemplateType.TEXT) {
            element.setAttribute("type", "text");
        } else if (type == TemplateType.HTML) {
            element.setAttribute("type", "html");
        }
        element.setAttribute("name", name);
        element.setAttribute("width", width.toString());
        element.setAttribute("version", Integer.toString(MAX_VERSION));
        if (lineas != null) {
            element.setAttribute("lineas", lineas.toString());
        }
        if (blockInEditor != null) {
            element.setAttribute("blockInEditor", blockInEditor);
        }
        if (backgroundImage != null) {
            element.setAttribute("backgroundImage", backgroundImage);
        }
        // Each child serializes itself into the same document, in list order.
        for (Renderable x: getChildren()) {
            element.appendChild(x.serialize(document));
        }
        return element;
    }

    /**
     * Counterpart of fromXmlContents: serialize to a document, then turn the document into a
     * string.
     */
    public String toXmlContents() {
        Document doc = serializeDocument();
        return SerializeUtils.xmlNodeToString(doc);
    }

    public static Template deserialize(Document document) {
        return deserialize(document.getDocumentElement());
    }

    /**
     * Rejects any root tag other than template. DOM getAttribute returns an empty string for a
     * missing attribute, so each optional value is either tested for emptiness or parsed with
     * Ints.tryParse, which gives null for non-numbers.
     */
    public static Template deserialize(Element element) {
        Preconditions.checkArgument(element.getTagName().equals("template"));
        Template result = new Template();
        // An empty or missing name leaves name null, which later fails valid() and raises
        // TemplateParsingException.
        String name = element.getAttribute("name");
        if (!name.isEmpty()) {
            result.setName(name);
        }
        result.setWidth(Ints.tryParse(element.getAttribute("width")));

        // Version is mandatory and must lie in [MIN_VERSION, MAX_VERSION]; for example version 6
        // is rejected with a message listing 1, 5 and 6.
        Integer version = Ints.tryParse(element.getAttribute("version"));
        if (version == null) {
            throw new TemplateParsingException("template: Version no encontrada or no es un numero entero.");
        }
        if (version < MIN_VERSION || version > MAX_VERSION) {
            throw new TemplateParsingException("template: Version de la plantilla no soportada. [min, max, template] = [" + MIN_VERSION + ", " + MAX_VERSION + ", " + version + "]");
        }

        Integer lineas = Ints.tryParse(element.getAttribute("lineas"));
        result.setLineas(lineas);

        // Type must be text or html, and html is only accepted from version 4 on; type html with
        // version 3 is rejected the same way as a missing type.
        String type = element.getAttribute("type");
        if ("text".equals(type)) {
            result.setType(TemplateType.TEXT);
        } else if ("html".equals(type) && version >= 4) {
            result.setType(TemplateType.HTML);
        } else {
            throw new TemplateParsingException("template: Type no encontrado o invalido (debe ser text o html).");
        }
        // Empty strings become null so the attribute counts as absent and is not written back on
        // save.
        result.setBlockInEditor(element.getAttribute("blockInEditor"));
        if (result.blockInEditor != null && result.blockInEditor.isEmpty()) {
            result.blockInEditor = null;
        }
        result.setBackgroundImage(element.getAttribute("backgroundImage"));
        if (result.backgroundImage != null && result.backgroundImage.isEmpty()) {
            result.backgroundImage = null;
        }
        // Old background image paths are moved to the new folder layout before they are stored.
        result.setBackgroundImage(replaceTemplatesFolder(result.getBackgroundImage()));

        // Children are parsed with the file's version and with this template as their parent.
        // valid() runs only afterwards because it inspects those children.
        result.setChildren(DeserializeUtils.extractChildren(element.getChildNodes(), version, result));
        if (!result.valid()) {
            throw new TemplateParsingException("template: Invalid element.");
        }
        return result;
    }

    /**
     * For the three listed prefixes, inserts a tpv segment after the storage root, replacing only
     * the leading match. For example a file under /sdcard/plantillas/ becomes the same file name
     * under /sdcard/tpv/plantillas/. Other paths and null pass through unchanged.
     */
    private static String replaceTemplatesFolder(String backgroundImage) {
        if (backgroundImage == null) { return null; }
        if (backgroundImage.startsWith("/sdcard/plantillas/")) {
            backgroundImage = backgroundImage.replaceFirst("^/sdcard/plantillas/", "/sdcard/tpv/plantillas/");
        } else if (backgroundImage.startsWith("/mnt/sdcard/plantillas/")) {
            backgroundImage = backgroundImage.replaceFirst("^/mnt/sdcard/plantillas/", "/mnt/sdcard/tpv/plantillas/");
        } else if (backgroundImage.startsWith("/storage/emulated/0/plantillas/")) {
            backgroundImage = backgroundImage.replaceFirst("^/storage/emulated/0/plantillas/", "/storage/emulated/0/tpv/plantillas/");
        }
        return backgroundImage;
    }

    /**
     * Parses XML text and deserializes its root element, so the same version and validity checks
     * apply.
     */
    public static Template fromXmlContents(String fileContents) {
        Document doc = DeserializeUtils.xmlStringToDocument(fileContents);
        return Template.deserialize(doc.getDocumentElement());
    }

    @Override
    public Renderable getParent() {
        return null;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public List<Renderable> getChildren() {
        return children;
    }

    public TemplateType getType() {
        return type;
    }

    public String getBlockInEditor() {
        return blockInEditor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setChildren(List<Renderable> children) {
        this.children = children;
    }

    public void setType(TemplateType type) {
        this.type = type;
    }

    public void setBlockInEditor(String blockInEditor) {
        this.blockInEditor = blockInEditor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * Both checks require the matching type as well as agreement from every child, so a TEXT
     * template never reports that it can render as HTML.
     */
    @Override
    public boolean canRenderAsText() {
        return type == TemplateType.TEXT && ValidationUtils.canRenderAsText(children);
    }

    @Override
    public boolean canRenderAsHtml() {
        return type == TemplateType.HTML && ValidationUtils.canRenderAsHtml(children);
    }

    /**
     * Renders children in list order, refusing when the type or any child rules out text output.
     */
    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        if (!canRenderAsText()) {
            throw new UnsupportedOperationException();
        }
        for (Renderable x: children) {
            x.renderAsText(renderer, identifierScope, functionScope);
        }
    }

    /**
     * Falls back to 0 when no width is set; children such as Text ask their parent for this value.
     */
    @Override
    public int getTextRenderWidth() {
        if (width == null) {
            return 0;
        } else {
            return width;
        }
    }


    /**
     * Headers and footers are emitted first, each wrapped in start and end marker comments, then
     * every other child between body markers. This fixes the output order wherever the header or
     * footer sits in the list; for example children [Row, Footer, Header] produce the footer, then
     * the header, then the row.
     */
    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        if (!canRenderAsHtml()) {
            throw new UnsupportedOperationException();
        }
        renderer.startTemplate(this);

        for (Renderable x: children) {
            if (x instanceof Header) {
                renderer.printRaw("<!--AINFORMES_MARKER_HEADER_START-->");
                ((Header)x).renderAsHtml(renderer, identifierScope, functionScope);
                renderer.printRaw("<!--AINFORMES_MARKER_HEADER_END-->");
            } else if (x instanceof Footer) {
                renderer.printRaw("<!--AINFORMES_MARKER_FOOTER_START-->");
                ((Footer)x).renderAsHtml(renderer, identifierScope, functionScope);
                renderer.printRaw("<!--AINFORMES_MARKER_FOOTER_END-->");
            }
        }

        renderer.printRaw("<!--AINFORMES_MARKER_BODY_START-->");
        for (Renderable x: children) {
            if (x instanceof Header || x instanceof Footer) {
                continue;
            }
            x.renderAsHtml(renderer, identifierScope, functionScope);
        }
        renderer.printRaw("<!--AINFORMES_MARKER_BODY_END-->");

        renderer.finishTemplate();
    }

    /**
     * Three passes share the renderer's vertical cursor. Headers are drawn from y 10 with the
     * header flag set, and the y reached afterwards is stored as the header height. Footers are
     * drawn next with the height-mocking and footing flags set. The cursor and the last-row height
     * and maximum are then reset to the header height so the body starts right below the header;
     * the flag arguments passed in are not used.
     */
    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean isInsideBlock, boolean isMockearAltura, boolean isWhileFooting, boolean isWhileHeader) {
        renderer.setY(10f);
        for (Renderable x: children) {
            if (x instanceof Header) {
                x.renderAsPdf(renderer, identifierScope, functionScope, false, false, false, true);
            }
        }
        renderer.setAlturaHeader(renderer.getY());

        for (Renderable x: children) {
            if (x instanceof Footer) {
                x.renderAsPdf(renderer, identifierScope, functionScope, false, true, true, false);
            }
        }
        renderer.setY(renderer.getAlturaHeader());
        renderer.setAlturaUltimaFila(renderer.getAlturaHeader());
        renderer.setMaximoLastFila(renderer.getAlturaHeader());
        for (Renderable x: children) {
            if (!(x instanceof Footer) && !(x instanceof Header)) {
                x.renderAsPdf(renderer, identifierScope, functionScope, false, false, false, false);
            }
        }

        renderer.finishTemplate();
    }

    /**
     * ctx.template points at this template while the children render, so they can reach it through
     * the context; it is cleared before the renderer finishes.
     */
    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
        ctx.template = this;
        renderer.startContinuousTemplate(ctx.templateGraphicWidth);
        for (Renderable child: children) {
            child.renderAsGraphic(renderer, ctx, identifierScope, functionScope);
        }
        ctx.template = null;
        renderer.finishTemplate();
    }

    /**
     * True as soon as any child reports content, with Iterables.any stopping at the first match; a
     * template with no children has none.
     */
    @Override
    public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
        return Iterables.any(children, new Predicate<Renderable>() {
            @Override
            public boolean apply(Renderable child) {
                return child.hasContent(identifierScope, functionScope);
            }
        });
    }

    public Integer getLineas() {
        return lineas;
    }

    public void setLineas(Integer lineas) {
        this.lineas = lineas;
    }

    /**
     * Only leaf nodes produce text spans; asking the root for them throws.
     */
    @Override
    public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        throw new UnsupportedOperationException();
    }
}

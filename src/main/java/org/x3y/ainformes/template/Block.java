/*
 * Models a column cell inside a Row and renders its children for text, HTML and PDF output. For
 * text, renderAsText records the children into a MemoryTextRenderer, splitLines cuts each line to
 * the block's width, alignLines pads lines with spaces according to the alignment, and the edited
 * operations are replayed on the real renderer. alignLines depends on splitLines running first,
 * because it throws on any line still over budget. HTML output is a table cell with a percentage
 * width, and PDF output moves the renderer's cursor across a share of a fixed width and paints the
 * collected rows. Width and weight are mutually exclusive sizing options, and weight is allowed
 * only from template version 5.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class Block implements Renderable {

    /**
     * Always a Row: deserialize checks this and setParent casts to Row.
     */
    private Row parent = null;
    /**
     * Read as thousandths by HTML (250 becomes 25.0%) and by PDF, but used directly as a character
     * budget by getTextRenderWidth; null means the parent row's text width is inherited.
     */
    public Integer width = null;
    /**
     * Alternative to width; deserialize rejects an element carrying both, and valid() rejects any
     * weight below template version 5.
     */
    private Double weight = null;
    private Alignment alignment = Alignment.LEFT;
    /**
     * When true, splitLines truncates overflowing text instead of wrapping it, and the HTML cell
     * gets nowrap styling.
     */
    private boolean noWrap;
    public List<Renderable> children = new ArrayList<>();

    public Block() {
        super();
        noWrap = false;
    }

    public boolean valid() {
        return valid(Template.MAX_VERSION);
    }

    /**
     * Zero or negative width or weight is invalid; null for either is allowed, including both
     * null.
     */
    public boolean valid(int templateVersion) {
        if (parent == null) {
            return false;
        }

        if (alignment == null) {
            return false;
        }

        if (width != null && width <= 0) {
            return false;
        }

        if (weight != null && weight <= 0) {
            return false;
        }

        if (templateVersion < 5) {
            if (weight != null) {
                return false;
            }
        }

        return true;
    }

    public static Block deserialize(Element element, int templateVersion, Renderable parent) {
        Preconditions.checkArgument(element.getTagName().equals("block"));

        Preconditions.checkArgument(parent instanceof Row);

        Block result = new Block();

        result.setParent((Row) parent);

        // tryParse yields null for a missing (empty) or non-numeric attribute, so such values
        // leave the size unset instead of throwing.
        result.setWidth(Ints.tryParse(element.getAttribute("width")));

        result.setWeight(Doubles.tryParse(element.getAttribute("weight")));

        // Having both sizes set is rejected here, before valid() runs, since valid() does not
        // check this pair.
        if (result.getWeight() != null && result.getWidth() != null) {
            throw new TemplateParsingException("block: invalid element");
        }

        Alignment alignment;
        alignment = DeserializeUtils.extractEnumValue(Alignment.class, element.getAttribute("align"));
        if (alignment != null) {
            result.setAlignment(alignment);
        }

        String noWrapStr = element.getAttribute("noWrap");
        if (noWrapStr != null) {
            // Boolean.valueOf gives false for anything except a case-insensitive "true", including
            // the empty string getAttribute returns for a missing attribute.
            result.setNoWrap(Boolean.valueOf(noWrapStr));
        }

        result.setChildren(DeserializeUtils.extractChildren(element.getChildNodes(), templateVersion, result));

        if (!result.valid(templateVersion)) {
            throw new TemplateParsingException("block: invalid element");
        }

        return result;
    }

    @Override
    public boolean canRenderAsText() {
        return ValidationUtils.canRenderAsText(children);
    }

    @Override
    public boolean canRenderAsHtml() {
        return ValidationUtils.canRenderAsHtml(children);
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        // Opens a td whose inline style carries text-align, a percentage width and optional nowrap
        // styling; the children render inside it before the cell is closed.
        renderer.printRaw("<td class=\"ainformesBlock\" style=\"");

        if (alignment == Alignment.LEFT) {
            renderer.printRaw("text-align: left;");
        } else if (alignment == Alignment.CENTER) {
            renderer.printRaw("text-align: center;");
        } else if (alignment == Alignment.RIGHT) {
            renderer.printRaw("text-align: right;");
        } else {
            throw new IllegalStateException();
        }

        renderer.printRaw("width: ");
        // Width is treated as thousandths: 250 becomes 0.25, then 25.0, and is emitted as "25.0%".
        double width = (double)this.width;
        width = width / 1000.0;
        width *= 100.0;
        renderer.printRaw(Double.valueOf(width).toString());
        renderer.printRaw("%;");

        if(noWrap) {
            renderer.printRaw("overflow: hidden;");
            renderer.printRaw("white-space: nowrap;");
        }

        renderer.printRaw("\">\n");

        for (Renderable x : children) {
            x.renderAsHtml(renderer, identifierScope, functionScope);
        }

        renderer.printRaw("</td>\n");
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader) {
    	// The block ends width/1000 of (585 - 2 * 15) = 555 units right of the current X; width
    	// 500 puts the end at X + 277.5.
    	renderer.setFinBloqueX( renderer.getX() + width*(585f - (2 * 15f))/1000f );
    	
    	// Start X and Y are saved so the rows can be repainted from the block's top-left corner
    	// and the next block can begin at the same Y.
    	renderer.setInicioBloqueX(renderer.getX());
    	renderer.setInicioBloqueY(renderer.getY());
    	
    	renderer.setAlignment(alignment);
    	
    	// Clears rows left over from a previous block before the children run.
    	renderer.resetLastFilaBloque();
    	
    	// An empty block only advances X to its end and raises maximoLastFila to at least the last
    	// row's height plus the line spacing, so the row still takes vertical space.
    	if(children.size()==0){
        	
        	renderer.setX(renderer.getFinBloqueX());
        	renderer.setFuenteLetra("reset");
        	renderer.setMaximoLastFila(
        			Math.max(
        					renderer.getMaximoLastFila(), 
        					renderer.getAlturaUltimaFila()+renderer.getInterlineado()));
        	return;
    	}else{
    		// Children are rendered with isInsideBlock set to true; the strings then found in
    		// getFilasBloque are painted in order from the block's top-left.
    		for (Renderable renderable : children) {
    			renderable.renderAsPdf(renderer, identifierScope, functionScope, true, isMockeandoAltura, isWhileFooting, isWhileHeader);
    		}
    		
    		renderer.setX(renderer.getInicioBloqueX());
    		renderer.setY(renderer.getInicioBloqueY());

    		int index = 1;
    		for (String fila : renderer.getFilasBloque()) {
    			
    			renderer.setX(renderer.getInicioBloqueX());
    			// Only the last string is painted with the flag set to true.
    			if(index == renderer.getFilasBloque().size()){
    				renderer.pintarFilaBloque(fila, true, isWhileFooting, isMockeandoAltura);
    			}else{
    				renderer.pintarFilaBloque(fila, false, isWhileFooting, isMockeandoAltura);	
    			}
    			
    			index++;
    		}
        	renderer.setFuenteLetra("reset");
        	
        	renderer.resetLastFilaBloque();
        	

        	// maximoLastFila keeps the largest Y reached so far; X then moves to the block's end
        	// and Y returns to its top for the next sibling block.
        	renderer.setMaximoLastFila(
        			Math.max(
        					renderer.getY(), 
        					renderer.getMaximoLastFila()));
        	renderer.setX(renderer.getFinBloqueX());
        	renderer.setY(renderer.getInicioBloqueY());
    		return;
    	}    	

    	
    }

    @Override
    public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        List<StringSpan> result = new ArrayList<StringSpan>();

        // Gives an empty block one empty span instead of no entries.
        if (children.isEmpty()) {
            result.add(new StringSpan(null, ""));
        }

        for(Renderable child : children) {
            result.addAll(child.getTextContent(identifierScope, functionScope));
        }
        return result;
    }

    @Override
    public int getTextRenderWidth() {
        // Null width inherits the parent row's width; otherwise width is used directly as the
        // budget.
        if (width == null) {
            return parent.getTextRenderWidth();
        } else {
            return width;
        }
    }

    /**
     * Walks the operations while tracking the remaining budget of the current line: NEW_LINE
     * resets it and PRINT subtracts length times the font's char width. An overflowing print is
     * cut where the budget runs out, not at a word boundary. With budget 10 and char width 1,
     * "hello world foo" leaves -5, so the cut index is 15 - 5 = 10 and the print keeps "hello
     * worl". Unless noWrap is set, a NEW_LINE and a print of "d foo" are inserted after it and
     * checked in later iterations, so long text is split repeatedly.
     */
    private void splitLines(MemoryTextRenderer mr, List<MemoryTextRendererOperation> operations) {
        double charsUntilNewline = getTextRenderWidth();

        for (int i = 0; i < operations.size(); i++) {
            MemoryTextRendererOperation op = operations.get(i);

            if (op.type == MemoryTextRendererOperation.Type.NEW_LINE) {
                charsUntilNewline = getTextRenderWidth();
            } else if (op.type == MemoryTextRendererOperation.Type.PRINT) {
                // Each cut adds back the width of what it removed, so the budget is expected to be
                // zero or more here.
                if (charsUntilNewline < 0) {
                    throw new IllegalStateException();
                }

                double charWidth = mr.getCharWidth(op.font);

                charsUntilNewline -= op.str.length() * charWidth;

                if (charsUntilNewline < 0) {
                    int remainderStartIndex = 0;
                    int originalLength = op.str.length();

                    remainderStartIndex += op.str.length();

                    remainderStartIndex -= Math.ceil(Math.abs(charsUntilNewline / charWidth));

                    if (remainderStartIndex < 0) {
                        throw new IllegalStateException();
                    }

                    String remainder = op.str.substring(remainderStartIndex);

                    // The remainder loses its leading whitespace, which then falls into the kept
                    // part and is removed by stripEnd, so neither side of the cut keeps the spaces
                    // at the break.
                    remainder = StringUtils.stripStart(remainder, null);

                    op.str = op.str.substring(0, op.str.length() - remainder.length());

                    op.str = StringUtils.stripEnd(op.str, null);

                    // Restores the width of everything removed, leaving the budget equal to what
                    // the kept text left over.
                    charsUntilNewline += (originalLength - op.str.length()) * charWidth;

                    // With noWrap the overflow is dropped and the line stays truncated.
                    if (!noWrap) {
                        MemoryTextRendererOperation op2 = new MemoryTextRendererOperation();
                        op2.font = op.font;
                        op2.type = MemoryTextRendererOperation.Type.NEW_LINE;

                        operations.add(i + 1, op2);

                        MemoryTextRendererOperation op3 = new MemoryTextRendererOperation();
                        op3.font = op.font;
                        op3.type = MemoryTextRendererOperation.Type.PRINT;
                        op3.str = remainder;

                        operations.add(i + 2, op3);
                    }

                }
            } else {
                // Only PRINT and NEW_LINE are expected among the recorded operations.
                throw new UnsupportedOperationException();
            }

        }
    }

    /**
     * Pads each line to the full budget with space prints. A line ends at a NEW_LINE or at the
     * last operation; in the last case i is moved past the end, so the inserts append. lastNewLine
     * holds the index of the previous line end, so lastNewLine + 1 is where the current line
     * starts. Space counts use the char width of the neighbouring print's font and are truncated
     * to whole characters.
     */
    private void alignLines(MemoryTextRenderer mr, List<MemoryTextRendererOperation> operations) {
        double charsUntilNewline = getTextRenderWidth();

        int lastNewLine = -1;

        for (int i = 0; i < operations.size(); i++) {
            MemoryTextRendererOperation op = operations.get(i);

            if (op.type == MemoryTextRendererOperation.Type.PRINT) {
                if (charsUntilNewline < 0) {
                    throw new IllegalStateException();
                }

                double charWidth = mr.getCharWidth(op.font);

                charsUntilNewline -= op.str.length() * charWidth;
            }

            if (i + 1 == operations.size() || op.type == MemoryTextRendererOperation.Type.NEW_LINE) {
                if (i + 1 == operations.size()) {
                    i++;
                }

                if (charsUntilNewline < 0) {
                    throw new IllegalStateException();
                }

                if (charsUntilNewline > 0) {
                    if (alignment == Alignment.LEFT) {
                        // Insert spaces at the end of the line
                        MemoryTextRendererOperation op2 = new MemoryTextRendererOperation();
                        // Padding goes before the NEW_LINE, or at the very end, and takes the font
                        // of the operation just before it.
                        op2.font = operations.get(i - 1).font;
                        op2.type = MemoryTextRendererOperation.Type.PRINT;
                        op2.str = Strings.repeat(" ", (int) (charsUntilNewline / mr.getCharWidth(op2.font)));

                        operations.add(i, op2);

                        // The NEW_LINE moved one place right, so this keeps i on it and
                        // lastNewLine records the right index.
                        i++;
                    } else if (alignment == Alignment.RIGHT) {
                        // insert spaces at the beginning of the line
                        MemoryTextRendererOperation op2 = new MemoryTextRendererOperation();
                        // Padding goes at the line's start and takes the font of its first
                        // operation.
                        op2.font = operations.get(lastNewLine + 1).font;
                        op2.type = MemoryTextRendererOperation.Type.PRINT;
                        op2.str = Strings.repeat(" ", (int) (charsUntilNewline / mr.getCharWidth(op2.font)));

                        operations.add(lastNewLine + 1, op2);

                        i++;
                    } else if (alignment == Alignment.CENTER) {
                        // insert spaces at the beginning of the line [1/2]
                        MemoryTextRendererOperation op2 = new MemoryTextRendererOperation();
                        op2.font = operations.get(lastNewLine + 1).font;
                        op2.type = MemoryTextRendererOperation.Type.PRINT;
                        // With 7 units left and char width 1, 3 spaces go in front, the budget
                        // drops by (int) 3.5 = 3 to 4, and 4 spaces go at the end, so an odd
                        // remainder puts the extra space on the right.
                        op2.str = Strings.repeat(" ", (int) (charsUntilNewline / mr.getCharWidth(op2.font)) / 2);

                        operations.add(lastNewLine + 1, op2);

                        i++;

                        charsUntilNewline -= (int) (charsUntilNewline / 2);

                        // insert spaces at the end of the line [2/2]
                        MemoryTextRendererOperation op3 = new MemoryTextRendererOperation();
                        op3.font = operations.get(i - 1).font;
                        op3.type = MemoryTextRendererOperation.Type.PRINT;
                        op3.str = Strings.repeat(" ", (int) (charsUntilNewline / mr.getCharWidth(op3.font)));

                        operations.add(i, op3);

                        // Two inserts were made, so i has been moved twice to stay on the line
                        // end.
                        i++;
                    }
                }

                charsUntilNewline = getTextRenderWidth();

                lastNewLine = i;
            }

        }
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        // 1. Write the Text into an in-memory renderer
        MemoryTextRenderer mr = new MemoryTextRenderer(renderer);

        for (Renderable x : children) {
            x.renderAsText(mr, identifierScope, functionScope);
        }

        // splitLines and alignLines edit this list in place, so the replay sees the wrapped and
        // padded lines.
        List<MemoryTextRendererOperation> operations = mr.getOperations();

        // 2. Cut off too long lines
        splitLines(mr, operations);

        // 3. Apply alignment
        alignLines(mr, operations);

        // 4. render everything
        mr.replayOnRealRenderer();
    }

    @Override
    public Element serialize(Document document) {
        // Throws when valid() fails, which includes a missing parent.
        if (!valid()) {
            throw new IllegalStateException();
        }

        Element result = document.createElement("block");

        // Width is written only when no weight is set, so a weight-sized block serializes weight
        // alone.
        if (weight == null && width != null) {
            result.setAttribute("width", width.toString());
        }

        if (weight != null) {
            result.setAttribute("weight", weight.toString());
        }

        result.setAttribute("align", getAlignment().toString().toLowerCase());

        // Written only when true; deserialize reads a missing attribute as false.
        if (getNoWrap()) {
            result.setAttribute("noWrap", Boolean.toString(getNoWrap()).toLowerCase());
        }

        for (Renderable x : getChildren()) {
            result.appendChild(x.serialize(document));
        }

        return result;
    }

    public String getChildrenXml() {
        // Returns the inner XML of the serialized element, so valid() must pass.
        Document doc = SerializeUtils.xmlCreateDocument();

        Element element = serialize(doc);

        return SerializeUtils.xmlNodeChildrenToString(element);
    }

    public void setChildrenXml(String xml) {
        // The wrapper root lets a fragment with several siblings parse; children are read at
        // Template.MAX_VERSION with this block as parent.
        xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<root>\n" + xml + "</root>";

        Document document = DeserializeUtils.xmlStringToDocument(xml);

        List<Renderable> children = DeserializeUtils.extractChildren(document.getDocumentElement().getChildNodes(), Template.MAX_VERSION, this);

        setChildren(children);
    }

    @Override
    public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
        // False for an empty block; stops at the first child with content.
        return Iterables.any(children, new Predicate<Renderable>() {
            @Override
            public boolean apply(Renderable child) {
                return child.hasContent(identifierScope, functionScope);
            }
        });
    }

    // Getters & Setters {{
    @Override
    public Row getParent() {
        return parent;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    @Override
    public List<Renderable> getChildren() {
        return children;
    }

    public Integer getWidth() {
        return width;
    }

    public boolean getNoWrap() {
        return noWrap;
    }

    public Double getWeight() {
        return weight;
    }

    @Override
    public void setParent(Renderable parent) {
        // The cast throws ClassCastException unless the parent is a Row or null.
        this.parent = (Row) parent;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setChildren(List<Renderable> children) {
        this.children = children;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setNoWrap(boolean noWrap) {
        this.noWrap = noWrap;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    // }}
}

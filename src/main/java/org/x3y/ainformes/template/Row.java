/*
 * Lays out a horizontal row of blocks side by side for HTML, PDF, text and graphic output, and
 * reads and writes it as a row XML element. Deserialization sets the parent first, loads the
 * children, runs the migration fixes and turns block weights into widths, then checks that the
 * widths add up to the parent's width; serialization repeats that check. The text path captures
 * each block's output in a memory renderer and splices the blocks together line by line. The
 * graphic path scales each block's text width to pixels and moves the context's y down by the
 * tallest block.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.GraphicRenderUtils;
import org.x3y.ainformes.utils.StringSpan;
import org.x3y.ainformes.utils.TextToDraw;

public class Row implements Renderable {
	@Override
	public boolean canRenderAsText() {
		return ValidationUtils.canRenderAsText(getChildren());
	}

	@Override
	public boolean canRenderAsHtml() {
		return ValidationUtils.canRenderAsHtml(getChildren());
	}

	@Override
	public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
		// With noEmpty set, a row whose children all lack content emits nothing. Without it, an
		// empty row still emits a table with a single non-breaking-space cell so that it keeps a
		// visible height.
		if (getNoEmpty() && !hasContent(identifierScope, functionScope)) {
			return;
		}

		renderer.printRaw("<table class=\"ainformesRow\">\n");
		{
			renderer.printRaw("<tbody>\n");
			{
				renderer.printRaw("<tr class=\"ainformesRow\">\n");
				if (!hasContent(identifierScope, functionScope)) {
					renderer.printRaw("<td class=\"ainformesRow\">&nbsp;</td>");
				} else {
					for (Renderable x : getChildren()) {
						x.renderAsHtml(renderer, identifierScope, functionScope);
					}
				}
				renderer.printRaw("</tr>\n");
			}
			renderer.printRaw("</tbody>\n");
		}
		renderer.printRaw("</table>\n");
	}

	@Override
	public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader) {
		// Every row starts at the fixed left x of 15 and records the current y as both the last
		// row's mark and its running maximum, so all children measure from the same top. The font
		// is reset for each row.
		renderer.setX(15.0F);
		renderer.setAlturaUltimaFila(renderer.getY());
		renderer.setMaximoLastFila(renderer.getY());
		renderer.setFuenteLetra("reset"); //para que resetee cada row

		// Children are always told they are not inside a block; in height-mocking mode they get
		// the mock flag and the mocked height is stored afterwards.
		if (isMockeandoAltura) {
			for (Renderable x : getChildren()) {
				x.renderAsPdf(renderer, identifierScope, functionScope, false, true, isWhileFooting, isWhileHeader);
			}
			renderer.setAlturaMockeada(); //TODO revisar si es necesario agregar esto
		} else {
			for (Renderable x : getChildren()) {
				x.renderAsPdf(renderer, identifierScope, functionScope, false, false, isWhileFooting, isWhileHeader);
			}
		}

		//se puede no mockear el útlimo
		boolean isInFooter = this.parent instanceof Footer || (this.parent.getParent() instanceof Footer);
		renderer.aumentarFila(isMockeandoAltura, isInFooter);

	}

	@Override
	public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
		//If this is used, then the parent of Row is a block; so it will have a width defined
		throw new UnsupportedOperationException();
	}

	@Override
	public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
		boolean hasContent = hasContent(identifierScope, functionScope);
		if (getNoEmpty() && hasContent == false) {
			return;
		}

		// Running left offset: each block is drawn right after the previous one.
		int blockX = 0;
		int maxBlockHeight = 0;
		for (Renderable xc : this.getChildren()) {
			if (!(xc instanceof Block)) {
				throw new IllegalStateException("Row has non-Block child");
			}
			Block block = (Block)xc;
			int blockTextWidth = block.getTextRenderWidth();
			int templateTextWidth = ctx.template.getWidth();
			int templateGraphicWidth = ctx.templateGraphicWidth;
			// Converts text columns to pixels by the template's ratio, rounding up: for a template
			// 80 columns and 800 pixels wide, a 20-column block gets ceil(10 * 20) = 200 pixels.
			int blockGraphicWidth = (int)Math.ceil(((float)templateGraphicWidth / (float)templateTextWidth) * (float)blockTextWidth);

			List<StringSpan> blockContent = block.getTextContent(identifierScope, functionScope);
			List<List<TextToDraw>> drawTextCalls = GraphicRenderUtils.calculateTextToDraw(renderer, blockContent, blockGraphicWidth, block.getAlignment());

			for (List<TextToDraw> line : drawTextCalls) {
				for (TextToDraw call : line) {
					renderer.drawText(blockX + call.x, ctx.y + call.y, call.text, call.font);
					// The row's height is the lowest bottom reached by any text call in any block.
					maxBlockHeight = Math.max(maxBlockHeight, call.bottomY);
				}
			}
			blockX += blockGraphicWidth;
		}

		// A row without blocks still takes one font line of height.
		if (this.getChildren().size() == 0) {
			maxBlockHeight = renderer.getFontDistanceAscentToDescent(null);
		}

		ctx.y += maxBlockHeight;
	}

	/**
	 * Widths come from the parent through getTextRenderWidth, so it must be set before weights are
	 * resolved or validity is checked.
	 */
	private Renderable parent;
	public List<Renderable> children = new ArrayList<Renderable>();

	/**
	 * When true, the HTML, text and graphic paths skip the row entirely if no child has content;
	 * the PDF path ignores it.
	 */
	private boolean noEmpty = false;

	/**
	 * A row is valid when it has a parent and every child is a Block with a positive width. The
	 * widths must add up to the parent's width, so blocks of 30 and 50 fit a parent of 80.
	 */
	public boolean valid() {
		if (this.parent == null) {
			return false;
		}
		int rowWidth = 0;
		int parentWidth = getTextRenderWidth();
		for (Renderable x : children) {
			if (!(x instanceof Block)) {
				return false;
			}
			if (((Block)x).getWidth() == null) {
				return false;
			}
			if (((Block)x).getWidth() == 0) {
				return false;
			}
			if (((Block)x).getWidth() < 0) {
				return false;
			}
			rowWidth += ((Block)x).getWidth();
		}

		// The sum can only be 0 when there are no children, because each width is positive, so an
		// empty row is valid.
		if (rowWidth != parentWidth && rowWidth != 0) {
			return false;
		}

		return true;
	}

	public static Row deserialize(Element element, int templateVersion, Renderable parent) {
		Preconditions.checkArgument(element.getTagName().equals("row"));
		Row result = new Row();
		result.setParent(parent);

		// A missing attribute comes back from the DOM as an empty string, which Boolean.valueOf
		// reads as false.
		String noEmptyStr = element.getAttribute("noEmpty");
		if (noEmptyStr != null) {
			result.setNoEmpty(Boolean.valueOf(noEmptyStr));
		}

		// Children receive the new row as their parent, so their widths can resolve through it.
		result.setChildren(DeserializeUtils.extractChildren(element.getChildNodes(), templateVersion, result));

		//keep these two first
		MigrationUtils.fixNullBlocks(result);
		MigrationUtils.fixBlockWidths(result);

		//after this one, weights are turned into widths
		result.recalculateWeightedBlocks();

		// Runs only after weights are turned into widths, because valid needs a positive width on
		// every block.
		if (!result.valid()) {
			throw new TemplateParsingException("row: invalid element");
		}

		return result;
	}

	public void recalculateWeightedBlocks() {
		// Gives weighted blocks integer widths that fill the parent's width. A row whose blocks
		// all have fixed widths is left unchanged.
		RowUtils.fillWeightedBlocksWidth(this, getTextRenderWidth());
	}

	@Override
	public List<Renderable> getChildren() {
		return this.children;
	}

	@Override
	public Renderable getParent() {
		return this.parent;
	}

	public boolean getNoEmpty() {
		return this.noEmpty;
	}

	public void setChildren(List<Renderable> children) {
		this.children = children;
	}

	@Override
	public void setParent(Renderable parent) {
		this.parent = parent;
	}

	public void setNoEmpty(boolean noEmpty) {
		this.noEmpty = noEmpty;
	}

	/**
	 * Merges the separate outputs of each block into one stream, so that line i of the result is
	 * line i of every block, laid out left to right.
	 */
	private List<MemoryTextRendererOperation> spliceLines(MemoryTextRenderer mr, List<Pair<Block, List<MemoryTextRendererOperation>>> blockOperations) {
		List<MemoryTextRendererOperation> result = new ArrayList<MemoryTextRendererOperation>();

		List<List<List<MemoryTextRendererOperation>>> blockRowOperations = new ArrayList<List<List<MemoryTextRendererOperation>>>();
		for (int i = 0; i < blockOperations.size(); i += 1) {
			List<MemoryTextRendererOperation> x = blockOperations.get(i).getRight();
			List<List<MemoryTextRendererOperation>> rowOperations = new ArrayList<List<MemoryTextRendererOperation>>();
			blockRowOperations.add(i, rowOperations);
			int line = 0;
			// NEW_LINE only advances the line index. A trailing NEW_LINE adds no line, because a
			// line is only created when a PRINT lands on it.
			for (MemoryTextRendererOperation y : x) {
				if (y.type == MemoryTextRendererOperation.Type.NEW_LINE) {
					line += 1;
					continue;
				}
				if (y.type == MemoryTextRendererOperation.Type.PRINT) {
					while (rowOperations.size() <= line) {
						rowOperations.add(new ArrayList<MemoryTextRendererOperation>());
					}
					rowOperations.get(line).add(y);
					continue;
				}
				// Only PRINT and NEW_LINE can be spliced; any other operation type aborts the text
				// render.
				throw new UnsupportedOperationException();
			}
		}

		int maxLines = 0;
		for (List<List<MemoryTextRendererOperation>> rowOperations : blockRowOperations) {
			if (rowOperations.size() > maxLines) {
				maxLines = rowOperations.size();
			}
		}

		//fill in lines so all have the same size
		for (int i = 0; i < blockOperations.size(); i += 1) {
			// Pads shorter blocks with lines of spaces as wide as the block: if A has 2 lines and
			// B has 1, B gets one blank line so that A's second line stays in its column.
			int width = blockOperations.get(i).getLeft().getTextRenderWidth();
			while (blockRowOperations.get(i).size() < maxLines) {
				MemoryTextRendererOperation op = new MemoryTextRendererOperation();
				op.type = MemoryTextRendererOperation.Type.PRINT;
				op.font = null;
				op.str = Strings.repeat(" ", width);
				List<MemoryTextRendererOperation> l = new ArrayList<MemoryTextRendererOperation>();
				l.add(op);
				blockRowOperations.get(i).add(l);
			}
		}

		// Interleaves the lines: A0 B0 NEW_LINE A1 B-padding. The last line gets no NEW_LINE,
		// because renderAsText adds its own.
		for (int i = 0; i < maxLines; i += 1) {
			for (int j = 0; j < blockRowOperations.size(); j += 1) {
				result.addAll(blockRowOperations.get(j).get(i));
			}
			if (i + 1 < maxLines) {
				MemoryTextRendererOperation op = new MemoryTextRendererOperation();
				op.type = MemoryTextRendererOperation.Type.NEW_LINE;
				result.add(op);
			}
		}

		return result;
	}

	@Override
	public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
		if (getNoEmpty() && !hasContent(identifierScope, functionScope)) {
			return;
		}

		// The memory renderer wraps the real one and records each child's operations instead of
		// printing them.
		MemoryTextRenderer mr = new MemoryTextRenderer(renderer);
		List<Pair<Block, List<MemoryTextRendererOperation>>> blockOperations = new ArrayList<Pair<Block, List<MemoryTextRendererOperation>>>();
		for (Renderable x : getChildren()) {
			x.renderAsText(mr, identifierScope, functionScope);
			// A copy is taken before clear so that each block keeps its own operations.
			List<MemoryTextRendererOperation> operations = Lists.newArrayList(mr.getOperations());
			// The cast relies on every child being a Block, which valid enforces.
			blockOperations.add(Pair.of((Block)x, operations));
			mr.clear();
		}

		{
			List<MemoryTextRendererOperation> operations = spliceLines(mr, blockOperations);
			mr.setOperations(operations);
		}
		mr.replayOnRealRenderer();
		// Ends the row with one newline after the spliced lines are replayed.
		renderer.newLine();
	}

	@Override
	public int getTextRenderWidth() {
		return parent.getTextRenderWidth();
	}

	@Override
	public Element serialize(Document document) {
		if (!valid()) {
			throw new IllegalStateException();
		}

		Element result = document.createElement("row");
		// The noEmpty attribute is written only when it is true, and deserialization treats its
		// absence as false.
		if (getNoEmpty()) {
			result.setAttribute("noEmpty", Boolean.toString(getNoEmpty()).toLowerCase());
		}

		for (Renderable x : getChildren()) {
			result.appendChild(x.serialize(document));
		}

		return result;
	}

	@Override
	public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
		// True as soon as any child has content; a row with no children has none.
		return Iterables.any(children, new Predicate<Renderable>() {
			@Override
			public boolean apply(Renderable child) {
				return child.hasContent(identifierScope, functionScope);
			}
		});
	}
}

package org.x3y.ainformes.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.x3y.ainformes.template.Alignment;
import org.x3y.ainformes.template.GraphicRenderer;

public class GraphicRenderUtils {
	
	/**
	 * 
	 * This method pre-calculates the position of each word/item of text in the output.
	 */
	public static List<List<TextToDraw>> calculateTextToDraw(GraphicRenderer renderer, List<StringSpan> blockContent, int blockGraphicWidth, Alignment alignment) {

		// first, split into lines and sub-lines for easier subsequent processing
		List<List<TextToDraw>> lines = new ArrayList();
		lines.add(new ArrayList<TextToDraw>());
		// Index of the line being filled. A span continues on the line the previous span ended on,
		// and each '\n' starts a new line.
		int lineNum = 0;
		for (StringSpan span : blockContent) {
			int lastNewLine = -1;
			// A span ending in '\n' leaves the new line with no items, and an empty span adds
			// nothing. Example: "ab\n" gives "ab" on one line and an empty line after it.
			while (lastNewLine + 1 < span.text.length()) {
				int nextNewLine = span.text.indexOf('\n', lastNewLine + 1);
				if (nextNewLine < 0) {
					lines.get(lineNum).add(new TextToDraw(span.font, span.text.substring(lastNewLine + 1)
							.replaceAll(Pattern.quote("\r"), "")
					));
					break;
				} else {
					lines.get(lineNum).add(new TextToDraw(span.font, span.text.substring(lastNewLine + 1, nextNewLine)
							.replaceAll(Pattern.quote("\r"), "")
					));
					lastNewLine = nextNewLine;
					lineNum++;
					lines.add(new ArrayList<TextToDraw>());
				}
			}
		}
		
		// if it is just one line and it is empty, add an empty string to show a blank line at least
		if (lines.size() == 1 && lines.get(0).size() == 0) {
			
			// use the font of the first span, if any
			String font = null;
			if (blockContent.size() > 0) {
				font = blockContent.get(0).font;
			}

			lines.get(0).add(new TextToDraw(font, ""));
		}
		
		
		// calculate the x position and width for each item
		for (int i = 0; i < lines.size(); i++) {
			int lineWidth = 0;
			List<TextToDraw> line = lines.get(i);
			for (int j = 0; j < line.size(); j++) {

				TextToDraw item = line.get(j);

				int itemWidth = renderer.measureText(item.text, item.font);
				// Items are placed left to right. The first one that does not fit is split or
				// moved.
				if (lineWidth + itemWidth <= blockGraphicWidth) {
					item.x = lineWidth;
					item.width = itemWidth;
					lineWidth += itemWidth;
				} else {
					// the contents of the current line don't fit in the current line because of the current item, move the current item and all following items to the following line
					
					boolean created;
					List<TextToDraw> nextLine;
					if (i + 1 < lines.size()) {
						created = false;
						nextLine = lines.get(i + 1);
					} else {
						created = true;
						nextLine = new ArrayList();
						lines.add(nextLine);
					}
					
					
					List<TextToDraw> newNextLine = new ArrayList();
					
					int remainingLineWidth = blockGraphicWidth - lineWidth;
					// If no character fits, the item keeps an empty text and all of it moves to
					// the next line.
					int charsToKeepInThisLineFromItem = renderer.countCharsUntilLineWrap(remainingLineWidth, item.text, item.font);
					if (item.text.length() > charsToKeepInThisLineFromItem) {
						// keep only 'charsToKeepInThisLineFromItem' characters in this item in this line, move all other characters to a new item at the start of the following line
						TextToDraw remainder = new TextToDraw(item.font, item.text.substring(charsToKeepInThisLineFromItem));
						newNextLine.add(remainder);
						item.text = item.text.substring(0, charsToKeepInThisLineFromItem);
					}
					
					int newItemWidth = renderer.measureText(item.text, item.font);
					item.x = lineWidth;
					item.width = newItemWidth;
					
					for (int j2 = j + 1; j2 < line.size(); j2++) {
						newNextLine.add(line.get(j2));
					}

					// remove all items after this from line since they were copied into newNextLine
					while (j + 1 < line.size()) {
						line.remove(line.size() - 1);
					}

					// Moved items go in front of what the next line already held, so the reading
					// order is kept.
					newNextLine.addAll(nextLine);

					// replace the former nextLine contents with the new contents
					lines.set(i + 1, newNextLine);

					// if hubimos anadido newNextLine a lines y ademas no tenia nada no tiene sentido dejar newNextLine vacio, eliminarlo
					if (created && newNextLine.size() == 0) {
						lines.remove(i + 1);
					}
					
					lineWidth += newItemWidth;
					
					// The rest of this line was moved, and the outer loop then wraps the next line
					// in the same way.
					break;
				}
			}
			
			int spaceRemaining = blockGraphicWidth - lineWidth;
			int leftMargin = 0;
			if (alignment == Alignment.CENTER) {
				// Example: with a block width of 100 and a line width of 60, centering shifts
				// every item by 20.
				leftMargin = spaceRemaining / 2;
			} else if (alignment == Alignment.RIGHT) {
				leftMargin = spaceRemaining;
			}
			
			for (TextToDraw item : line) {
				item.x += leftMargin;
			}
		}

		
		// calculate the y position of each item in each line
		int lineY = 0;
		for (List<TextToDraw> line : lines) {
			
			int maxTopToBottomDistance = 0;
			int maxTopToBaselineDistance = 0;
			int maxLineSpacing = 0;
			
			// Uses the tallest font on the line, so that mixed fonts share one baseline.
			for (TextToDraw item : line) {
				int topToBottomDistance = renderer.getFontDistanceAscentToDescent(item.font);
				int topToBaselineDistance = renderer.getFontDistanceAscentToBaseline(item.font);
				int lineSpacing = renderer.getLineSpacingForFont(item.font);
				maxTopToBottomDistance = Math.max(maxTopToBottomDistance, topToBottomDistance);
				maxTopToBaselineDistance = Math.max(maxTopToBaselineDistance, topToBaselineDistance);
				maxLineSpacing = Math.max(maxLineSpacing, lineSpacing);
			}
			
			for (TextToDraw item : line) {
				// y is the baseline and bottomY is the lowest descent of the line. Both are
				// measured from the top of the block.
				item.y = lineY + maxTopToBaselineDistance;
				item.bottomY = lineY + maxTopToBottomDistance;
			}
			// An itemless line adds no height, because its maxima stay at 0.
			lineY += maxTopToBottomDistance + maxLineSpacing;
		}

		return lines;
	}
}

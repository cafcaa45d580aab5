package org.x3y.ainformes.template;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class RowUtils {
	/**
	 * With only fixed blocks, each width is scaled and floored, at least 1, then nudged by ±1 per
	 * block per pass until the sum hits the target. Scaling 30 and 50 from 80 to 100 gives 37 and
	 * 62 (99); the first pass adds 1 to the first block. Otherwise fixed widths are kept and only
	 * weights are refilled.
	 */
	public static void rescaleRowChildren(Row row, int fromWidth, int targetWidth) {
		if (row.getChildren().isEmpty()) { //row has no elements
			return;
		}

		double scaleFactor = ((double)targetWidth) / ((double)fromWidth);
		int fixedWidthAfterScaling = 0;

		int unfixedWidthBlocks = countUnfixedWidthBlocks(row);
		if (unfixedWidthBlocks == 0) { //all children have fixed width
			for (Renderable x : row.getChildren()) {
				Block y = (Block)x;
				if (y.getWidth() != null) {
					int newBlockWidth = Math.max(1, (int)(y.getWidth() * scaleFactor));
					y.setWidth(newBlockWidth);
					fixedWidthAfterScaling += newBlockWidth;
				}
			}

			while (fixedWidthAfterScaling != targetWidth) {
				//bruteforce the correct width
				int previousFixedWidthAfterScaling = fixedWidthAfterScaling;
				for (Renderable x : row.getChildren()) {
					// Sign is recomputed per block, so a pass stops exactly at the target.
					int sign = targetWidth - fixedWidthAfterScaling;
					if (sign == 0) {
						break;
					}
					sign = sign / Math.abs(sign);

					Block y = (Block)x;
					if (y.getWidth() != null) {
						int newBlockWidth = Math.max(1, y.getWidth() + sign);
						fixedWidthAfterScaling += newBlockWidth - y.getWidth();
						y.setWidth(newBlockWidth);
					}
				}
				// Throws when a pass changes nothing, for example every width is already 1 and the
				// target is below the block count.
				if (fixedWidthAfterScaling == previousFixedWidthAfterScaling) { // could not fix issue.
					throw new RuntimeException("Could not fit blocks inside row.");
				}
			}
		} else {
			fillWeightedBlocksWidth(row, targetWidth);
		}
	}

	/**
	 * A block counts as unfixed if it has a weight or lacks a width. Every child is cast to Block.
	 */
	public static int countUnfixedWidthBlocks(Row row) {
		int result = 0;
		for (Renderable x : row.getChildren()) {
			Block y = (Block)x;
			//a block has fixed width if it has a width and no weight
			if (y.getWidth() != null && y.getWeight() == null) {
				/* nop; skip */
			} else {
				result += 1;
			}
		}
		return result;
	}

	/**
	 * Free width is the row width minus the fixed widths. It is split by weight, floored, with a
	 * minimum of 1. Leftover columns go one at a time to the block with the largest fraction. Row
	 * 10 with weights 1, 1, 1 gives 3.33 each, so 3, 3, 3, and one block gets the last column.
	 */
	public static void fillWeightedBlocksWidth(Row row, int rowWidth) {
		if (countUnfixedWidthBlocks(row) == 0) {
			return;
		}
		int freeWidth = rowWidth;
		double weightSum = 0;
		for (Renderable x : row.getChildren()) {
			Block y = (Block)x;
			if (y.getWeight() == null && y.getWidth() != null) {
				freeWidth -= y.getWidth();
			}
			if (y.getWeight() != null) {
				weightSum += y.getWeight();
			}
		}
		// Fixed blocks alone wider than the row throw.
		if (freeWidth < 0) {
			throw new IllegalStateException();
		}

		Map<Block, Double> widthMap = new HashMap<Block, Double>();
		final double widthPerWeight = freeWidth / weightSum;
		for (Renderable x : row.getChildren()) {
			Block y = (Block)x;
			if (y.getWeight() == null) {
				continue;
			}
			double width = Math.max(1, widthPerWeight * (y.getWeight()));
			int intWidth = (int)width;
			freeWidth -= intWidth;
			// The minimum of 1 can overrun the free width, and that throws.
			if (freeWidth < 0) {
				throw new IllegalStateException();
			}
			y.setWidth(intWidth);
			widthMap.put(y, width); // so we can use this to fill in the remainders
		}

		//if no stretchable blocks, then better not have horizontal whitespace at the end
		if (widthMap.isEmpty()) {
			throw new IllegalStateException(); //TODO add exception handler to tell user to add a block with weight 0 if he wants an empty space
		}

		//fill in the remainder
		while (freeWidth > 0) {
			//get the block with remainder closest to the one again
			Block block = Collections.max(widthMap.entrySet(), new Comparator<Map.Entry<Block, Double>>() {
				@Override
				public int compare(Map.Entry<Block, Double> e1, Map.Entry<Block, Double> e2) {
					double v1 = e1.getValue() - (int)e1.getValue().doubleValue();
					double v2 = e2.getValue() - (int)e2.getValue().doubleValue();
					return Double.compare(v1, v2);
				}
			}).getKey();

			//those two should always point to the same block
			block.setWidth(block.getWidth() + 1);
			// Storing the whole width zeroes its fraction, so the next column goes to another
			// block.
			widthMap.put(block, (double)block.getWidth());
			freeWidth -= 1;
		}
	}
}

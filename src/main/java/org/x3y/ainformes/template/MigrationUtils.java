package org.x3y.ainformes.template;

/**
 * Repairs rows of older templates so that their blocks fill the row.
 */
public class MigrationUtils {

    /**
     * A block with neither width nor weight shares the free width of the row, as a block of weight 1.
     */
    public static void fixNullBlocks(Row row) {
        for (Renderable x : row.getChildren()) {
            if (x instanceof Block) {
                Block block = (Block) x;
                if (block.getWidth() == null && block.getWeight() == null) {
                    block.setWeight(1.0);
                }
            }
        }
    }

    /**
     * A row of fixed-width blocks whose widths don't add up to the row's width is rescaled to it.
     * Rows with weighted blocks are filled later by {@link Row#recalculateWeightedBlocks()}.
     */
    public static void fixBlockWidths(Row row) {
        int sum = 0;
        for (Renderable x : row.getChildren()) {
            if (!(x instanceof Block)) {
                return;
            }
            Block block = (Block) x;
            if (block.getWeight() != null || block.getWidth() == null) {
                return;
            }
            sum += block.getWidth();
        }
        int rowWidth = row.getTextRenderWidth();
        if (sum == 0 || rowWidth <= 0 || sum == rowWidth) {
            return;
        }
        RowUtils.rescaleRowChildren(row, sum, rowWidth);
    }
}

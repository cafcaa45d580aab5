/*
 * Changes a template's width by rescaling each row's contents from the old width to the new one,
 * then storing the new width; equal widths return at once.
 */
package org.x3y.ainformes.template;

public class TemplateUtils {

    public static void rescaleTemplate(Template template, int newWidth) {
        int currentWidth = template.getWidth();
        if (currentWidth == newWidth) {
            return;
        }
        rescaleTemplateInner(template, currentWidth, newWidth);
        template.setWidth(newWidth);
    }

    /**
     * Recursion stops at a Row, whose children RowUtils rescales; any other node with children is
     * descended through.
     */
    private static void rescaleTemplateInner(Renderable x, int currentWidth, int newWidth) {
        if (x instanceof Row) {
            RowUtils.rescaleRowChildren((Row) x, currentWidth, newWidth);
        } else if (x.getChildren() != null) {
            for (Renderable y: x.getChildren()) {
                rescaleTemplateInner(y, currentWidth, newWidth);
            }
        }
    }

}

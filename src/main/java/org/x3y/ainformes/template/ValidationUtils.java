/*
 * Static checks over the node tree and over node lists, used by the nodes' validity and
 * renderability tests.
 */
package org.x3y.ainformes.template;

import java.util.List;

public class ValidationUtils {
    /**
     * Includes the starting node itself, then follows getParent until null; for example a Text
     * checked against Text returns true at once.
     */
    public static <T> boolean anyParentInstanceOf(Renderable renderable, Class<T> classToFind) {
        for (; renderable != null; renderable = renderable.getParent()) {
            if (classToFind.isInstance(renderable)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts list items that are instances of the class, subclasses included.
     */
    public static <T> int countInstancesOf(List<? extends Object> objects, Class<T> classToFind) {
        int count = 0;
        for (Object o: objects) {
            if (classToFind.isInstance(o)) {
                count++;
            }
        }
        return count;
    }

    /**
     * An empty list passes, and the first child that cannot render ends the scan.
     */
    public static boolean canRenderAsText(List<Renderable> list) {
        for (Renderable x: list) {
            if (!x.canRenderAsText()) {
                return false;
            }
        }
        return true;
    }

    public static boolean canRenderAsHtml(List<Renderable> list) {
        for (Renderable x: list) {
            if (!x.canRenderAsHtml()) {
                return false;
            }
        }
        return true;
    }
}

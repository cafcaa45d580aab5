package org.x3y.ainformes.template;

/**
 * One call recorded by {@link MemoryTextRenderer}.
 */
public class MemoryTextRendererOperation {

    public enum Type {
        PRINT,
        NEW_LINE
    }

    public Type type;

    public String font;

    public String str;

    public MemoryTextRendererOperation() {
    }
}

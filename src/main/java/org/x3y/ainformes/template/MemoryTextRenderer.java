/*
 * Records text output as a list of PRINT and NEW_LINE operations instead of writing it, and later
 * replays them on the wrapped real renderer. Each operation keeps the font current at call time,
 * taken from the recorder's own font stack or, when that stack is empty, from the real renderer.
 * Character widths come straight from the real renderer, so lines can be measured while recording.
 * Callers may read or replace the list between recording and replay; logo, image, QR and big-text
 * output throw UnsupportedOperationException.
 */
package org.x3y.ainformes.template;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.x3y.ainformes.expression.variables.ImageValueWrapper;

/**
 * Records what is printed so that rows and blocks can split, align and splice the lines
 * before replaying them on the real renderer. Only text can be recorded.
 */
public class MemoryTextRenderer implements TextRenderer {
    private final TextRenderer realRenderer;
    /**
     * Not final because clear() and setOperations replace it; clear() makes a new list, so a list
     * obtained earlier from getOperations keeps its contents.
     */
    private List<MemoryTextRendererOperation> operations = new ArrayList<MemoryTextRendererOperation>();
    private final Stack<String> fontStack = new Stack<String>();

    public MemoryTextRenderer(TextRenderer realRenderer) {
        this.realRenderer = realRenderer;
    }

    public List<MemoryTextRendererOperation> getOperations() {
        return operations;
    }

    public void setOperations(List<MemoryTextRendererOperation> operations) {
        this.operations = operations;
    }

    public void clear() {
        operations = new ArrayList<MemoryTextRendererOperation>();
    }

    /**
     * Each print is wrapped in pushFont/popFont with its recorded font, so the real renderer's
     * font stack ends as it began. Replay does not clear the list; replaying twice prints
     * everything twice.
     */
    public void replayOnRealRenderer() {
        for (MemoryTextRendererOperation op : operations) {
            if (op.type == MemoryTextRendererOperation.Type.PRINT) {
                realRenderer.pushFont(op.font);
                realRenderer.print(op.str);
                realRenderer.popFont();
            } else if (op.type == MemoryTextRendererOperation.Type.NEW_LINE) {
                realRenderer.newLine();
            } else {
                // Only an operation with a null type gets here, since Type has just PRINT and
                // NEW_LINE.
                throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public double getCharWidth() {
        return realRenderer.getCharWidth();
    }

    @Override
    public double getCharWidth(String font) {
        return realRenderer.getCharWidth(font);
    }

    @Override
    public void print(String s) {
        MemoryTextRendererOperation op = new MemoryTextRendererOperation();
        op.type = MemoryTextRendererOperation.Type.PRINT;
        op.font = peekFont();
        op.str = s;
        operations.add(op);
    }

    @Override
    public void newLine() {
        MemoryTextRendererOperation op = new MemoryTextRendererOperation();
        op.type = MemoryTextRendererOperation.Type.NEW_LINE;
        // The font is recorded for NEW_LINE too, though replay ignores it.
        op.font = peekFont();
        operations.add(op);
    }

    @Override
    public String peekFont() {
        if (fontStack.isEmpty()) {
            return realRenderer.peekFont();
        }
        return fontStack.peek();
    }

    @Override
    public void pushFont(String font) {
        // Pushed fonts stay local to the recorder; the real renderer only sees them during replay.
        fontStack.push(font);
    }

    @Override
    public void popFont() {
        // Popping more than was pushed here throws instead of falling through to the real
        // renderer's stack.
        if (fontStack.isEmpty()) {
            throw new IllegalStateException();
        }
        fontStack.pop();
    }

    @Override
    public void printLogo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void emitImage(ImageValueWrapper imageValueWrapper, int scaledSizeX, int sizeY, Alignment alignment) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void emitQrCode(String qrContents, int moduleSize, int sizeY, Alignment alignment) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void emitBigText(String text, int width, int height, Alignment alignment, boolean inverted) {
        throw new UnsupportedOperationException();
    }
}

/*
 * Exercises the report template engine end to end. XML read by Template.fromXmlContents is
 * rendered as text through DebugRenderer, and as HTML, graphic and PDF output through recording
 * renderers. Each recording renderer appends every call it receives to a StringBuilder, so one
 * string comparison pins down the exact order, content and coordinates of the output. The tests
 * also write templates back with toXmlContents and reparse them, run the QR-block validator,
 * reject malformed templates with TemplateParsingException, and check width fitting for older
 * template versions and for no-wrap blocks.
 */
package org.x3y.ainformes.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.IdentifierScopeImpl;
import org.x3y.ainformes.expression.variables.BuiltinFunctionScope;
import org.x3y.ainformes.utils.AinformesUtils;

import synora.taxreporting.aeat.ainformes.AeatAinformesTemplateValidator;
import testutil.TestDb;

public class TemplateRenderTest {

    /**
     * The body is shared by the text and HTML templates, which only prepend their opening tag. It
     * closes the template itself, and its &amp; and &gt; escapes decode on parsing to "Ticket &
     * co" and the condition total > 10.
     */
    private static final String BODY =
            "  <!-- cabecera -->\n"
            + "  <row>\n"
            + "    <block width=\"12\"><text>Ticket &amp; co</text></block>\n"
            + "    <block weight=\"1.0\" align=\"right\"><expr>UPPERCASE(mesa)</expr></block>\n"
            + "  </row>\n"
            + "  <iterator expr=\"lineas\" item=\"l\">\n"
            + "    <row>\n"
            + "      <block width=\"13\"><expr>l.nombre</expr></block>\n"
            + "      <block weight=\"1\" align=\"right\"><expr format=\"%.2f\">l.importe</expr></block>\n"
            + "    </row>\n"
            + "  </iterator>\n"
            + "  <set expr=\"SUM(lineas.importe)\" var=\"total\">\n"
            + "    <if expr=\"total &gt; 10\">\n"
            + "      <row><block weight=\"1\" align=\"center\"><font type=\"2x1\"><text>TOTAL </text><expr format=\"%.2f\">total</expr></font></block></row>\n"
            + "      <else><row><block weight=\"1\"><text>Poco</text></block></row></else>\n"
            + "    </if>\n"
            + "  </set>\n"
            + "  <logo/>\n"
            + "  <qrcode expr=\"CONCAT('T:', mesa)\" width=\"100\" align=\"center\"/>\n"
            + "</template>\n";

    /**
     * At a width of 20 characters, the first row's fixed block takes 12 and the weighted block
     * takes the remaining 8, while iterator rows split 13 and 7.
     */
    private static final String TEXT_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<template name=\"ticket\" width=\"20\" version=\"5\" type=\"text\">\n" + BODY;

    /**
     * At a width of 1000, fixed block widths become percentages of the row, for example 12 becomes
     * 1.2% and 13 becomes 1.3%.
     */
    private static final String HTML_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<template name=\"a4\" width=\"1000\" version=\"5\" type=\"html\">\n"
            + "  <header><row><block weight=\"1\"><text>Cabecera</text></block></row></header>\n" + BODY;

    /** A caller's HTML renderer: writes what the engine hands it. */
    static class RecordingHtmlRenderer implements HtmlRenderer {
        /**
         * Collects everything the engine emits. The started field keeps the Template passed to
         * startTemplate for an identity check. printEscaped replaces & first, so the entities it
         * adds for < and > are not escaped a second time.
         */
        final StringBuilder out = new StringBuilder();
        Template started;

        @Override public void startTemplate(Template tpl) { started = tpl; out.append("[start]"); }
        @Override public void finishTemplate() { out.append("[end]"); }
        @Override public void printLogo() { out.append("<img class=\"logo\"/>"); }
        @Override public void printRaw(String html) { out.append(html); }
        @Override public void printEscaped(String text) { out.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")); }
        @Override public String getCssRulesForFont(String fontType) { return "font:" + fontType + ";"; }
        @Override public void emitQrCode(String qrContent, int height, int width, Alignment alignment) {
            out.append("<qr h=" + height + " w=" + width + " " + alignment + ">" + qrContent + "</qr>");
        }
    }

    private static IdentifierScopeImpl scope(String mesa, List<Map<String, Object>> lineas) {
        Map<String, Object> data = new HashMap<>();
        data.put("mesa", mesa);
        data.put("lineas", lineas);
        return new IdentifierScopeImpl(data);
    }

    /**
     * DebugRenderer returns plain text with markers such as <SETFONT:…>, <LOGO> and <QR:…>
     * standing for font changes, the logo and QR codes.
     */
    private static String renderText(Template t, IdentifierScopeImpl scope) {
        DebugRenderer r = new DebugRenderer();
        t.renderAsText(r, scope, new BuiltinFunctionScope());
        return r.getText();
    }

    /** Template XML read, rendered as text and HTML from rows of a query, written back and read again. */
    @Test
    public void templateRendersAsTextAndHtmlAndRoundTrips() throws Exception {
        List<Map<String, Object>> lineas;
        List<Map<String, Object>> pocas;
        try (Connection con = TestDb.create("t_ainformes_render"); Statement st = con.createStatement()) {
            // The first column is aliased Nombre while the template reads l.nombre, so the rows
            // built by mapListFromResultSet must resolve regardless of case. Rows after UNION ALL
            // take the first select's column names.
            try (ResultSet rs = st.executeQuery("SELECT 'Cafe' AS Nombre, 1.50 AS importe UNION ALL SELECT 'Tostada con tomate', 9.25")) {
                lineas = AinformesUtils.mapListFromResultSet(rs);
            }
            try (ResultSet rs = st.executeQuery("SELECT 'Agua' AS nombre, 1.00 AS importe")) {
                pocas = AinformesUtils.mapListFromResultSet(rs);
            }
        }

        Template t = Template.fromXmlContents(TEXT_XML);
        // Row 1 is "Ticket & co" padded to 12 plus "T5" right-aligned in 8. "Tostada con tomate"
        // wraps after 13 characters, leaving the amount column blank on its second line. The total
        // 1.50 + 9.25 = 10.75 exceeds 10, so TOTAL is centred with 4 spaces before and 5 after.
        // The QR has no height attribute, so h is -1.
        String expected = "<SETFONT:1x1>Ticket & co       T5\n"
                + "Cafe            1.50\n"
                + "Tostada con t   9.25\n"
                + "omate               \n"
                + "<SETFONT:2x1>    TOTAL 10.75     \n"
                + "<LOGO><QR:content=\"T:t5\",w=100,h=-1>";
        assertEquals(expected, renderText(t, scope("t5", lineas)));

        // The serialised form puts the declaration right before <template with no newline.
        // Reparsing must reproduce it byte for byte and render the same text.
        String xml = t.toXmlContents();
        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><template "));
        Template again = Template.fromXmlContents(xml);
        assertEquals(xml, again.toXmlContents());
        assertEquals(expected, renderText(again, scope("t5", lineas)));

        // The HTML run uses a single line of 1.00, so the total stays at or below 10 and the else
        // branch prints Poco instead of TOTAL.
        Template html = Template.fromXmlContents(HTML_XML);
        RecordingHtmlRenderer hr = new RecordingHtmlRenderer();
        html.renderAsHtml(hr, scope("t5", pocas), new BuiltinFunctionScope());
        String out = hr.out.toString();
        assertSame(html, hr.started);
        assertTrue(out, out.startsWith("[start]<!--AINFORMES_MARKER_HEADER_START--><table class=\"ainformesRow\">"));
        // Header content goes between the header markers and must come before the body start
        // marker.
        assertTrue(out, out.indexOf("Cabecera") < out.indexOf("<!--AINFORMES_MARKER_HEADER_END--><!--AINFORMES_MARKER_BODY_START-->"));
        assertTrue(out, out.contains("<td class=\"ainformesBlock\" style=\"text-align: left;width: 1.2%;\">\nTicket &amp; co</td>"));
        // Block width 13 out of 1000 is 1.3%, leaving 98.7% for the weighted block that prints
        // 1.00.
        assertTrue(out, out.contains("text-align: right;width: 98.7%;\">\n1.00</td>"));
        assertTrue(out, out.contains(">\nPoco</td>"));
        assertFalse(out, out.contains("TOTAL"));
        // The logo and QR come last in document order, followed by the body end marker and
        // finishTemplate.
        assertTrue(out, out.endsWith("<img class=\"logo\"/><qr h=-1 w=100 CENTER>T:t5</qr><!--AINFORMES_MARKER_BODY_END-->[end]"));
        assertEquals(html.toXmlContents(), Template.fromXmlContents(html.toXmlContents()).toXmlContents());
    }

    /** A caller's graphic renderer: monospaced, 10 px a character (20 for 2x1), writes the draw calls. */
    static class RecordingGraphicRenderer implements GraphicRenderer {
        /**
         * Characters are 10 px wide, or 20 in the 2x1 font, on a 200 px page. A line is 12 px from
         * ascent to descent with 2 px of spacing, and the baseline sits 10 px below the line top.
         * countCharsUntilLineWrap fits as many whole characters as the pixel width allows.
         */
        final StringBuilder out = new StringBuilder();

        private int charWidth(String fontName) { return "2x1".equals(fontName) ? 20 : 10; }

        @Override public void startContinuousTemplate(int estimatedHeight) { out.append("[start]"); }
        @Override public void finishTemplate() { out.append("[end]"); }
        @Override public int getWidth() { return 200; }
        @Override public void drawText(int xPos, int yPos, String content, String fontName) { out.append("<" + content + "@" + xPos + "," + yPos + " " + fontName + ">"); }
        @Override public void drawImage(int xPos, int yPos, int width, int height, org.x3y.ainformes.expression.variables.ImageValueWrapper img) { out.append("<img>"); }
        @Override public void drawQrCode(int xPos, int yPos, int widthBox, int heightBox, String message) { out.append("<qr " + message + "@" + xPos + "," + yPos + " " + widthBox + "x" + heightBox + ">"); }
        @Override public int countCharsUntilLineWrap(int widthInPixels, String lineToCount, String fontName) { return Math.min(lineToCount.length(), widthInPixels / charWidth(fontName)); }
        @Override public int measureText(String text, String fontName) { return text.length() * charWidth(fontName); }
        @Override public int getFontDistanceAscentToBaseline(String fontName) { return 10; }
        @Override public int getFontDistanceAscentToDescent(String fontName) { return 12; }
        @Override public int getLineSpacingForFont(String fontName) { return 2; }
    }

    /** The same kind of template drawn on continuous paper through a caller's graphic renderer. */
    @Test
    public void templateRendersAsGraphic() {
        // The 20-character template is drawn on the 200 px renderer, so the fixed block of 10
        // characters is 100 px wide.
        Template t = Template.fromXmlContents("<template name=\"g\" width=\"20\" version=\"5\" type=\"text\">"
                + "<row><block width=\"10\"><text>Hola mundo cruel</text></block>"
                + "<block weight=\"1\" align=\"right\"><font type=\"2x1\"><expr>x</expr></font></block></row>"
                + "<qrcode expr=\"x\" width=\"50\" align=\"right\"/></template>");
        Map<String, Object> data = new HashMap<>();
        data.put("x", "v");
        RecordingGraphicRenderer gr = new RecordingGraphicRenderer();
        t.renderAsGraphic(gr, new org.x3y.ainformes.utils.GraphicRenderContext(200), new IdentifierScopeImpl(data), new BuiltinFunctionScope());
        // In 100 px the 16 characters wrap after 10, giving "Hola mundo" at baseline 10 and "
        // cruel", leading space kept, at baseline 10 + 12 + 2 = 24. A 2x1 "v" is 20 px, so right
        // alignment puts it at 200 - 20 = 180. The QR starts below the second line at 14 + 12 =
        // 26, with x at 200 - 50 = 150. Text outside a font element has a null font name.
        assertEquals("[start]<Hola mundo@0,10 null>< cruel@0,24 null><v@180,10 2x1><qr v@150,26 50x50>[end]", gr.out.toString());
    }

    /** A caller's PDF renderer: one line a block, 12 points a line, writes the lines it paints. */
    static class RecordingPdfRenderer implements PdfRenderer {
        /**
         * Keeps the positions the engine sets and reads back. pintarFilaBloque records a line only
         * when not measuring height but always advances y by 12, so measuring passes move y the
         * same way. aumentarFila jumps y to the recorded row maximum.
         */
        final StringBuilder out = new StringBuilder();
        float x, y, alturaHeader, alturaUltimaFila, maximoLastFila, alturaMockeada, inicioBloqueX, inicioBloqueY, finBloqueX;
        Alignment alignment;
        String fuente;
        List<String> filas = new java.util.ArrayList<>();

        @Override public float getX() { return x; }
        @Override public void setX(float x) { this.x = x; }
        @Override public float getY() { return y; }
        @Override public void setY(float y) { this.y = y; }
        @Override public float getAlturaHeader() { return alturaHeader; }
        @Override public void setAlturaHeader(float alturaHeader) { this.alturaHeader = alturaHeader; }
        @Override public float getAlturaUltimaFila() { return alturaUltimaFila; }
        @Override public void setAlturaUltimaFila(float alturaUltimaFila) { this.alturaUltimaFila = alturaUltimaFila; }
        @Override public float getMaximoLastFila() { return maximoLastFila; }
        @Override public void setMaximoLastFila(float maximoLastFila) { this.maximoLastFila = maximoLastFila; }
        @Override public void setAlturaMockeada() { alturaMockeada = maximoLastFila - alturaUltimaFila; }
        @Override public float getAlturaMockeada() { return alturaMockeada; }
        @Override public float getInicioBloqueX() { return inicioBloqueX; }
        @Override public void setInicioBloqueX(float inicioBloqueX) { this.inicioBloqueX = inicioBloqueX; }
        @Override public float getInicioBloqueY() { return inicioBloqueY; }
        @Override public void setInicioBloqueY(float inicioBloqueY) { this.inicioBloqueY = inicioBloqueY; }
        @Override public float getFinBloqueX() { return finBloqueX; }
        @Override public void setFinBloqueX(float finBloqueX) { this.finBloqueX = finBloqueX; }
        @Override public float getInterlineado() { return 12; }
        @Override public void setAlignment(Alignment alignment) { this.alignment = alignment; }
        @Override public void setFuenteLetra(String fuenteLetra) { fuente = fuenteLetra; }
        @Override public void acumularPalabrasBloque(String texto) { filas.add(texto); }
        @Override public List<String> getFilasBloque() { return filas; }
        @Override public void resetLastFilaBloque() { filas = new java.util.ArrayList<>(); }
        @Override public void pintarFilaBloque(String fila, boolean esUltima, boolean isWhileFooting, boolean isMockeandoAltura) {
            if (!isMockeandoAltura) out.append("<" + fila + "@" + x + "," + y + " " + alignment + " " + fuente + ">");
            y += 12;
        }
        @Override public void aumentarFila(boolean isMockeandoAltura, boolean isInFooter) { y = maximoLastFila; }
        @Override public void finishTemplate() { out.append("[end]"); }
    }

    /** An A4 template drawn through a caller's PDF renderer: header on top, footer at the bottom, body after the header. */
    @Test
    public void templateRendersAsPdf() {
        // The header row prints at the top and the footer row near the bottom of the page, before
        // any body rows.
        Template t = Template.fromXmlContents("<template name=\"p\" width=\"1000\" version=\"5\" type=\"html\">"
                + "<header><row><block weight=\"1\" align=\"center\"><text>Cabecera</text></block></row></header>"
                + "<footer><row><block weight=\"1\"><text>Pie</text></block></row></footer>"
                + "<iterator expr=\"lineas\" item=\"l\"><row><block width=\"600\"><font type=\"2x1\"><expr>l</expr></font></block>"
                + "<block weight=\"1\" align=\"right\"><text>x</text></block></row></iterator></template>");
        Map<String, Object> data = new HashMap<>();
        data.put("lineas", java.util.Arrays.asList("a", "b"));
        RecordingPdfRenderer pr = new RecordingPdfRenderer();
        t.renderAsPdf(pr, new IdentifierScopeImpl(data), new BuiltinFunctionScope(), false, false, false, false);
        // The header line sits at y 10, so body rows follow at 22 and 34, 12 apart. The footer
        // prints at y 820, and the font reads "reset" outside a font element.
        assertEquals("<Cabecera@15.0,10.0 CENTER reset><Pie@15.0,820.0 LEFT reset>"
                + "<a@15.0,22.0 LEFT 2x1><x@348.0,22.0 RIGHT reset><b@15.0,34.0 LEFT 2x1><x@348.0,34.0 RIGHT reset>[end]", pr.out.toString());
    }

    /** The block that AeatUtils inserts in print templates. */
    private static final String BLOQUE_QR =
            "    <!-- INICIO SECCION PROTEGIDA: si se modifica no se podra facturar en VERI*FACTU -->\n"
            + "    <if expr=\"AEAT_QR != ''\">\n"
            + "        <row>\n"
            + "            <block weight=\"1.0\" align=\"center\">\n"
            + "                <font type=\"1x1\">\n"
            + "                    <text>QR tributario:</text>\n"
            + "                </font>\n"
            + "            </block>\n"
            + "        </row>\n"
            + "        <qrcode expr=\"AEAT_QR\" width=\"$W$\" align=\"center\"/>\n"
            + "        <row>\n"
            + "            <block weight=\"1.0\" align=\"center\">\n"
            + "                <font type=\"1x1\">\n"
            + "                    <text>VERI*FACTU</text>\n"
            + "                </font>\n"
            + "            </block>\n"
            + "        </row>\n"
            + "        <row>\n"
            + "            <block weight=\"1.0\" align=\"center\" />\n"
            + "        </row>\n"
            + "    </if>\n"
            + "    <!-- FIN SECCION PROTEGIDA: si se modifica no se podra facturar en VERI*FACTU -->\n";

    /**
     * Templates holding the VERI*FACTU block pass the check, a changed block does not,
     * and the block prints the QR.
     */
    @Test
    public void verifactuQrBlockIsCheckedAndRendered() {
        // The $W$ placeholder in the shared block is replaced with the QR width: 265 for this text
        // ticket and 145 for the HTML invoice below.
        String ticket = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<template name=\"ticket_solotexto\" width=\"42\" version=\"5\" type=\"text\">\n" + BLOQUE_QR.replace("$W$", "265")
                + "<row><block weight=\"1\"><text>Gracias</text></block></row></template>";
        Template t = Template.fromXmlContents(ticket);
        // The validator accepts the ticket with width 265 when the second argument is true,
        // rejects the same ticket with width 200, and accepts the HTML template holding the block
        // in its header with false.
        assertTrue(AeatAinformesTemplateValidator.validateTicketOFactura(t, true));
        assertFalse(AeatAinformesTemplateValidator.validateTicketOFactura(Template.fromXmlContents(ticket.replace("265", "200")), true));
        Template a4 = Template.fromXmlContents("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<template name=\"factura_a4\" width=\"1000\" version=\"5\" type=\"html\"><header>\n"
                + BLOQUE_QR.replace("$W$", "145") + "</header></template>");
        assertTrue(AeatAinformesTemplateValidator.validateTicketOFactura(a4, false));

        Map<String, Object> data = new HashMap<>();
        data.put("AEAT_QR", "https://aeat/ValidarQR?nif=B1&numserie=A/1");
        String text = renderText(t, new IdentifierScopeImpl(data));
        // "QR tributario:" is 14 characters, so centring it in 42 leaves 14 spaces on each side.
        assertTrue(text, text.contains("              QR tributario:              \n"
                + "<QR:content=\"https://aeat/ValidarQR?nif=B1&numserie=A/1\",w=265,h=-1>"));
        RecordingHtmlRenderer hr = new RecordingHtmlRenderer();
        a4.renderAsHtml(hr, new IdentifierScopeImpl(data), new BuiltinFunctionScope());
        // In HTML the QR is followed directly by the table of the next row.
        assertTrue(hr.out.toString(), hr.out.toString().contains("<qr h=-1 w=145 CENTER>https://aeat/ValidarQR?nif=B1&numserie=A/1</qr><table"));
        data.put("AEAT_QR", "");
        // With an empty AEAT_QR the condition fails and the whole block prints nothing, leaving
        // only "Gracias" padded to 42.
        assertEquals("<SETFONT:1x1>Gracias" + " ".repeat(35) + "\n", renderText(t, new IdentifierScopeImpl(data)));
    }

    /** Bad templates are refused with TemplateParsingException. */
    @Test
    public void badTemplatesAreRefused() {
        // Each string differs from an accepted template in one point. The list includes an
        // unclosed row, an unknown element, loose text, a missing version and version 6. It also
        // includes version 3 for HTML, two headers, a header in a text template, a qrcode inside a
        // block, an unknown alignment, weight under version 4, both width and weight on one block,
        // and text placed directly in a row.
        String[] bad = {
                "<template name=\"x\" width=\"20\" version=\"5\" type=\"text\"><row>",
                "<template name=\"x\" width=\"20\" version=\"5\" type=\"text\"><tabla/></template>",
                "<template name=\"x\" width=\"20\" version=\"5\" type=\"text\">suelto<logo/></template>",
                "<template name=\"x\" width=\"20\" type=\"text\"><logo/></template>",
                "<template name=\"x\" width=\"20\" version=\"6\" type=\"text\"><logo/></template>",
                "<template name=\"x\" width=\"1000\" version=\"3\" type=\"html\"><logo/></template>",
                "<template name=\"x\" width=\"1000\" version=\"5\" type=\"html\"><header/><header/></template>",
                "<template name=\"x\" width=\"20\" version=\"5\" type=\"text\"><header/></template>",
                "<template name=\"x\" width=\"20\" version=\"5\" type=\"text\"><row><block width=\"20\"><qrcode expr=\"a\"/></block></row></template>",
                "<template name=\"x\" width=\"20\" version=\"5\" type=\"text\"><row><block width=\"20\" align=\"middle\"/></row></template>",
                "<template name=\"x\" width=\"20\" version=\"4\" type=\"text\"><row><block weight=\"1\"/></row></template>",
                "<template name=\"x\" width=\"20\" version=\"5\" type=\"text\"><row><block width=\"5\" weight=\"1\"/></row></template>",
                "<template name=\"x\" width=\"20\" version=\"5\" type=\"text\"><row><text>a</text></row></template>",
        };
        for (String xml : bad) {
            try {
                Template.fromXmlContents(xml);
                fail("accepted: " + xml);
            } catch (TemplateParsingException e) {
                // expected
            }
        }
    }

    /** Rows of older templates: blocks without width share the rest, fixed widths are scaled to the row. */
    @Test
    public void legacyRowsAreFittedToTheTemplateWidth() {
        // Under version 3, two blocks of width 5 are scaled to fill 20, so "a" and "b" end up 18
        // spaces apart. A block without width takes what remains after the 8-wide block, which is
        // 12, and getWidth reports that fitted value.
        Template t = Template.fromXmlContents("<template name=\"v\" width=\"20\" version=\"3\" type=\"text\">"
                + "<row><block width=\"5\"><text>a</text></block><block width=\"5\" align=\"right\"><text>b</text></block></row>"
                + "<row><block width=\"8\"><text>x</text></block><block align=\"right\"><text>y</text></block></row>"
                + "</template>");
        assertEquals("<SETFONT:1x1>a" + " ".repeat(18) + "b\nx" + " ".repeat(18) + "y\n",
                renderText(t, new IdentifierScopeImpl(new HashMap<String, Object>())));
        Row second = (Row) t.getChildren().get(1);
        assertEquals(Integer.valueOf(12), ((Block) second.getChildren().get(1)).getWidth());
    }

    /** A no-wrap block clips each print that overflows its width. */
    @Test
    public void noWrapBlockClipsEachPrint() {
        Template t = Template.fromXmlContents("<template name=\"e\" width=\"20\" version=\"5\" type=\"text\">"
                + "<row><block width=\"6\" noWrap=\"true\"><text>abcdefgh</text><text>ij</text></block><block weight=\"1\"><text>z</text></block></row>"
                + "</template>");
        // Each print is clipped to the space left in the 6-wide block: "abcdefgh" becomes
        // "abcdef", which leaves no room for "ij". The weighted block then prints "z" in the
        // remaining 14.
        assertEquals("<SETFONT:1x1>abcdefz" + " ".repeat(13) + "\n",
                renderText(t, new IdentifierScopeImpl(new HashMap<String, Object>())));
    }
}

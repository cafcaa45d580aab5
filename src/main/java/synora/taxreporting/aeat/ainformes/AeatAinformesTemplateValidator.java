/*
 * Checks whether a ticket or invoice template starts with the required QR block. A reference If
 * block is serialized and compared with the template's first element: the first top-level child
 * for text-only templates, otherwise the first child of the first Header. Text-only templates must
 * match exactly; others only need AEAT_QR in that element's XML.
 */
package synora.taxreporting.aeat.ainformes;

import org.x3y.ainformes.template.DeserializeUtils;
import org.x3y.ainformes.template.Header;
import org.x3y.ainformes.template.Renderable;
import org.x3y.ainformes.template.SerializeUtils;
import org.x3y.ainformes.template.Template;
import org.x3y.ainformes.template.TemplateType;

import fenmerex.common.log.GLog;

public class AeatAinformesTemplateValidator {
    // Devuelve:
    // true  --> Esta plantilla puede aceptarse
    // false --> En esta plantilla falta el elemento informativo QR, no puede utilizarse
    public static boolean validateTicketOFactura(Template template, boolean esSoloTexto) {
        // $QR_WIDTH$ is a placeholder that is replaced below, depending on the template kind.
        final String xmlIfOriginal =
                "   <if expr=\"AEAT_QR != ''\">\n" +
                "        <row>\n" +
                "            <block weight=\"1.0\" align=\"center\">\n" +
                "                <font type=\"1x1\">\n" +
                "                    <text>QR tributario:</text>\n" +
                "                </font>\n" +
                "            </block>\n" +
                "        </row>\n" +
                "\n" +
                "        <qrcode expr=\"AEAT_QR\" width=\"$QR_WIDTH$\" align=\"center\"/>\n" +
                "\n" +
                "        <row>\n" +
                "            <block weight=\"1.0\" align=\"center\">\n" +
                "                <font type=\"1x1\">\n" +
                "                    <text>VERI*FACTU</text>\n" +
                "                </font>\n" +
                "            </block>\n" +
                "        </row>\n" +
                "\n" +
                "        <row>\n" +
                "            <block weight=\"1.0\" align=\"center\" />\n" +
                "        </row>\n" +
                "    </if>\n";

        String xmlIf;
        // Text-only templates get 265 and others get 145, so a text-only qrcode with any other
        // width fails the exact comparison.
        if (esSoloTexto) {
            xmlIf = xmlIfOriginal.replace("$QR_WIDTH$", "265");
        } else {
            xmlIf = xmlIfOriginal.replace("$QR_WIDTH$", "145");
        }

        // The reference is parsed into a throwaway template so that both compared strings come
        // from SerializeUtils, not from this literal.
        Template test = new Template();
        test.setType(TemplateType.TEXT);
        test.setWidth(42);
        DeserializeUtils.setRenderableChildrenXml(test, xmlIf);

        // Assumes the reference XML yields at least one child, the If element.
        String testXmlIf = SerializeUtils.getRenderableXml(test.getChildren().get(0));

        if (template.getChildren().size() == 0) {
            GLog.w("Plantilla no válida para VERI*FACTU: no hay ningun elemento");
            return false;
        }

        Renderable ifElem;
        // Only the first Header among the top-level children is used.
        if (!esSoloTexto) {
            Header header = null;
            for (Renderable r : template.getChildren()) {
                if (r instanceof Header) {
                    header = (Header)r;
                    break;
                }
            }

            if (header == null) {
                GLog.w("Plantilla no válida para VERI*FACTU: no hay ningun Header");
                return false;
            }

            if (header.getChildren().size() == 0) {
                GLog.w("Plantilla no válida para VERI*FACTU: no hay ningun elemento dentro del Header");
                return false;
            }

            ifElem = header.getChildren().get(0);
        } else {
            ifElem = template.getChildren().get(0);
        }

        String xmlIfPlantillaUsuario = SerializeUtils.getRenderableXml(ifElem);

        // Comparar (solo se exige coincidencia exacta en plantillas de solo texto)
        if (!testXmlIf.equals(xmlIfPlantillaUsuario) && esSoloTexto) {
            if (esSoloTexto) {
                GLog.w("Plantilla no válida para VERI*FACTU: el primer elemento debe ser un If con el siguiente XML:\n" +
                        testXmlIf + "\n\nXML actual:\n" + xmlIfPlantillaUsuario);
            } else {
                GLog.w("Plantilla no válida para VERI*FACTU: el primer elemento del Header debe ser un If con el siguiente XML:\n" +
                        testXmlIf + "\n\nXML actual:\n" + xmlIfPlantillaUsuario);
            }

            return false;
        }

        // Comprobar si hay tags AEAT
        if (!esSoloTexto) {
            // A plain substring test, so AEAT_QR anywhere in the element passes; this is the only
            // failure returned without a warning.
            boolean tieneAeat = xmlIfPlantillaUsuario.contains("AEAT_QR");
            if (!tieneAeat) return false;
        }

        return true;
    }
}

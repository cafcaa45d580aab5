/*
 * Turns one XML element into a template node by matching its tag name against a fixed list and
 * calling that class's deserialize. The template version and the parent are passed on unchanged.
 * Tag names are compared exactly, case included. Any tag not in the list raises
 * TemplateParsingException, so unknown markup stops parsing and is never skipped.
 */
package org.x3y.ainformes.template;

import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;

public class TemplateElementFactory {
    /**
     * The parent is only handed over, not linked here, so each node's deserialize must attach
     * itself before its own validity check; Text, for instance, checks its ancestors.
     */
    public static Renderable create(Element element, int templateVersion, Renderable parent) {
        if (element.getTagName().equals("row")) {
            return Row.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("logo")) {
            return Logo.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("block")) {
            return Block.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("font")) {
            return org.x3y.ainformes.template.Font.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("iterator")) {
            return org.x3y.ainformes.template.Iterator.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("expr")) {
            return org.x3y.ainformes.template.Expression.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("text")) {
            return org.x3y.ainformes.template.Text.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("if")) {
            return org.x3y.ainformes.template.If.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("else")) {
            return Else.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("set")) {
            return org.x3y.ainformes.template.Set.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("header")) {
            return Header.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("footer")) {
            return Footer.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("image")) {
            return Image.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("qrcode")) {
            return QrCode.deserialize(element, templateVersion, parent);
        } else if (element.getTagName().equals("bigtext")) {
            return org.x3y.ainformes.template.BigText.deserialize(element, templateVersion, parent);
        } else {
            throw new TemplateParsingException("unknown element tag name");
        }
    }
}

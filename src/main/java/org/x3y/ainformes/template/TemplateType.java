/*
 * The two output kinds a template can declare, stored in XML as text or html.
 */
package org.x3y.ainformes.template;

public enum TemplateType {
    TEXT,
    HTML
}

/*
 * Writes exactly one of two alternative XML children: PrimerRegistro when the flag is set,
 * otherwise the wrapped output of EventoAnterior.
 */
package synora.taxreporting.aeat.xmlschema;

public class EncadenamientoEventoType {
    public boolean PrimerRegistro;
    public EncadenamientoEventoAnteriorType EventoAnterior;

    public String serialize() {
        String xml = "";

        if (PrimerRegistro) {
            // Inside this branch the flag is always true, so print_Sn always receives true here.
            xml += "<PrimerRegistro>" + Utils.print_Sn(PrimerRegistro) + "</PrimerRegistro>\n";
        } else {
            // With the flag false EventoAnterior is required, and a missing one throws rather than
            // producing empty XML.
            if (EventoAnterior == null) {
                throw new IllegalStateException();
            }

            xml += "<EventoAnterior>" + EventoAnterior.serialize() + "</EventoAnterior>\n";
        }

        return xml;
    }
}

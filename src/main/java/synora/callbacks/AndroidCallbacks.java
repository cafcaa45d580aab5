/*
 * Declares abstract hooks reached through the static instance field, which a subclass has to
 * assign before any call is made.
 */
package synora.callbacks;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class AndroidCallbacks {

  public static AndroidCallbacks instance;

  public abstract String generarXmlTicketBai(Connection con, String id_ticket, int XMLTIPO) throws SQLException;
  public abstract void verPantallaVerifactu();
}

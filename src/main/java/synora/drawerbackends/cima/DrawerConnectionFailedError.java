/*
 * Unchecked drawer error whose description defaults to empty and can be set from a string or from
 * an exception's toString(); getDescription returns it.
 */
package synora.drawerbackends.cima;

public class DrawerConnectionFailedError extends DrawerError
{
  private String description = ""; // In case there's an exception to describe, this field describes it

  public DrawerConnectionFailedError() { }

  public DrawerConnectionFailedError(String description) {
    this.description = description;
  }

  public DrawerConnectionFailedError(Exception e) {
    this.description = e.toString();
  }

  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    return "UnsupportedOperationError{" +
        "description='" + description + '\'' +
        '}';
  }
}

/*
 * DrawerError that carries a text description of an operation the drawer backend does not support,
 * which toString also includes.
 */
package synora.drawerbackends.cima;

public class UnsupportedOperationError extends DrawerError
{
  private String description = "";

  public UnsupportedOperationError(String description) {
    this.description = description;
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

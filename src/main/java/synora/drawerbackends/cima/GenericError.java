/*
 * A drawer error carrying a text description, empty by default, taken either from a given string
 * or from an exception.
 */
package synora.drawerbackends.cima;

public class GenericError extends DrawerError {
    private String description = "";

    public GenericError() {
        super();
    }

    public GenericError(String description) {
        super();
        this.description = description;
    }

    /**
     * Throwable.toString gives the class name and, if present, the message.
     */
    public GenericError(Exception e) {
        super();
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

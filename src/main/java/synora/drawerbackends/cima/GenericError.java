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

    public GenericError(Exception description) {
        super();
        this.description = description.toString();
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

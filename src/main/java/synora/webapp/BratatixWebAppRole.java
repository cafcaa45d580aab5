/*
 * Plain holder for one role's id and its organization's id and name.
 */
package synora.webapp;

public class BratatixWebAppRole {

    public int id;
    public int organizationId;
    public String organizationName;

}

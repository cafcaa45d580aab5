/*
 * Plain holder for an organization's database login, its hosting flag and its optional sale-point
 * count.
 */
package synora.webapp;

public class BratatixWebAppConnectionData {

    public int organizationId;
    public String dbHost;
    public String dbName;
    public String dbUsername;
    public String dbPassword;
    public boolean isHostedDb;
    public Integer salePointMaxCount;

}

/*
 * Declares an empty class, used as the connection parameter type of JdbcWrapper's log methods.
 */
package rallera.android.jdbcwrapper;

public class WrappedConnection {

}

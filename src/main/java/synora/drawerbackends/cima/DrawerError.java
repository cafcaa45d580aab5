/*
 * Unchecked base type for drawer failures; it adds no members.
 */
package synora.drawerbackends.cima;

public class DrawerError extends RuntimeException
{
}

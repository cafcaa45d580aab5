/*
 * Callback delivering a DrawerError together with a DrawerStorage in one call.
 */
package synora.drawerbackends.cima;

public interface GetStorageListener {
    void onUpdate(DrawerError error, DrawerStorage storage);
}

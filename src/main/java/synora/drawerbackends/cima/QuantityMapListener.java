/*
 * Groups two callbacks on denomination-to-count maps: Update passes a map alone, and Complete
 * passes an error with a map.
 */
package synora.drawerbackends.cima;

import java.util.Map;

public interface QuantityMapListener {
    public interface Update {
        void onUpdate(Map<Integer, Long> qtysInitial);
    }
    public interface Complete {
        void onComplete(DrawerError error, Map<Integer, Long> qtysInitial);
    }
}

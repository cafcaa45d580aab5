package synora.drawerbackends.cima;

/**
 * Callbacks for money collect and dispense operations. Update reports running totals, Complete the
 * final totals with the error and how the operation ended.
 */
public interface CollectDispenseListener
{
  interface Update {
    void onUpdate(long collected, long dispensed, long pending, long change); // All in cents
  }

  interface Complete {
    void onComplete(DrawerError error, long collected, long dispensed, long pending, long change, boolean hardStop); // All in cents
    // hardStop == false: means the operation terminated normally. true means it was hard-stopped.
  }
}

/*
 * Implements CollectDispenseListener.Update through a native onUpdate, with each instance carrying
 * a final id fixed at construction.
 */
package synora.callbacks;

import synora.drawerbackends.cima.CollectDispenseListener;

import fenmerex.common.annotations.Export;

@Export
public class DelphiCollectDispenseListener_Update implements CollectDispenseListener.Update {

  public final long id;

  public DelphiCollectDispenseListener_Update(long id) {
    this.id = id;
  }

  @Override
  public native void onUpdate(long table, long state, long value0, long value1);
}

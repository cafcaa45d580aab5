/*
 * Two-valued enum naming a money collection mode: NORMAL or ADD_CHANGE.
 */
package synora.drawerbackends.cima;

import fenmerex.common.annotations.Export;
import fenmerex.common.annotations.NoProguard;

@NoProguard
@Export
public enum MoneyCollectionType {
    NORMAL,
    ADD_CHANGE;
}

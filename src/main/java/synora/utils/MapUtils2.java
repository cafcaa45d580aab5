/*
 * Supplies a raw, untyped Map whose keys are matched without regard to letter case.
 */
package synora.utils;

import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

import fenmerex.common.annotations.Export;

@Export
public class MapUtils2 {
    public static Map newCaseInsensitiveMap() {
        return new CaseInsensitiveMap();
    }
}

/*
 * Static helpers for maps from denomination to count, where each entry is worth denomination times
 * count in long arithmetic. Lookups pass a 0 default to MapUtils.getOrDefault, so an absent key
 * acts as a zero count in comparisons, sums and differences. add, subtract and intersect return
 * new maps and leave their inputs alone, while addDenomination changes the given map in place.
 * toString and fromString convert to and from a "denomination:count;..." text form.
 */
package synora.drawerbackends.cima;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import fenmerex.common.utils.MapUtils;

public class QuantityMapUtils {
    /**
     * Two null maps are equal, and one null map is unequal. Otherwise every key in either map is
     * compared using the 0 default, so {100:0} equals an empty map.
     */
    public static boolean equals(Map<Integer, Long> qtyMap1, Map<Integer, Long> qtyMap2) {
        if (qtyMap1==null && qtyMap2!=null) return false;
        if (qtyMap1!=null && qtyMap2==null) return false;
        if (qtyMap1==null && qtyMap2==null) return true;

        Set<Integer> denominations = new HashSet<Integer>();
        denominations.addAll(qtyMap1.keySet());
        denominations.addAll(qtyMap2.keySet());
        for (Integer denom : denominations) {
            if (MapUtils.getOrDefault(qtyMap1,denom, 0L).equals(MapUtils.getOrDefault(qtyMap2,denom,0L))==false) return false;
        }

        return true;
    }


    /**
     * Example: {500:2, 20:3} gives 1060. An empty map gives 0, and a null count throws on
     * unboxing.
     */
    public static long getTotalValue(Map<Integer, Long> quantities) {
        long result = 0L;
        for (Map.Entry<Integer, Long> entry : quantities.entrySet()) {
            result += entry.getKey()*entry.getValue();
        }
        return result;
    }

    /**
     * A key outside the set is tolerated only when its count is 0. For example, {100:3, 7:0}
     * against the set {100} returns true.
     */
    public static boolean denominationsUsedBelongToSet(Map<Integer, Long> quantities, Set<Integer> set) {
        for (Integer denom : quantities.keySet()) {
            if (set.contains(denom)==false && MapUtils.getOrDefault(quantities, denom, 0L)!=0L) return false;
        }
        return true;
    }

    public static Map<Integer, Long> add(Map<Integer, Long> addend1, Map<Integer, Long> addend2) {
        Map<Integer, Long> result = new HashMap<Integer, Long>();
        Set<Integer> denominations = new HashSet<Integer>();
        denominations.addAll(addend1.keySet());
        denominations.addAll(addend2.keySet());
        for (Integer denom : denominations) {
            long value = MapUtils.getOrDefault(addend1, denom, 0L) +
                    MapUtils.getOrDefault(addend2, denom, 0L);
            result.put(denom, value);
        }
        return result;
    }

    public static void addDenomination(Map<Integer, Long> map, int denomination, long qty) {
        long value = MapUtils.getOrDefault(map, denomination, 0L) +
                qty;
        map.put(denomination, value);
    }

    /**
     * The result can hold negative counts: {100:5} minus {100:2, 50:1} gives {100:3, 50:-1}.
     */
    public static Map<Integer, Long> subtract(Map<Integer, Long> minuend, Map<Integer, Long> sustrahend) {
        Map<Integer, Long> result = new HashMap<Integer, Long>();
        Set<Integer> denominations = new HashSet<Integer>();
        denominations.addAll(minuend.keySet());
        denominations.addAll(sustrahend.keySet());
        for (Integer denom : denominations) {
            long value = MapUtils.getOrDefault(minuend, denom, 0L) -
                    MapUtils.getOrDefault(sustrahend, denom, 0L);
            result.put(denom, value);
        }
        return result;
    }

    /**
     * Removal happens on the copy while iterating the original's keys, which avoids the
     * ConcurrentModificationException that removing from the iterated map would raise.
     */
    public static Map<Integer, Long> intersect(Map<Integer, Long> map, Set<Integer> set) {
        Map<Integer, Long> result = new HashMap<Integer, Long>(map);
        for (Integer denomination : map.keySet()) {
            if (set.contains(denomination) == false) {
                result.remove(denomination);
            }
        }
        return result;
    }

    /**
     * An empty map counts as zero.
     */
    public static boolean isZero(Map<Integer, Long> map) {
        for (Map.Entry<Integer, Long> entry : map.entrySet()) {
            if (entry.getValue()!=0L) return false;
        }
        return true;
    }

    /**
     * Walks the fixed Denominations.COINS list rather than the map's keys, so keys outside that
     * list never add to the total.
     */
    public static long getTotalValueCoins(Map<Integer, Long> map) {
        long result = 0L;
        for (Integer denomination : Denominations.COINS) {
            result += denomination*MapUtils.getOrDefault(map, denomination, 0L);
        }
        return result;
    }

    public static long getTotalValueBills(Map<Integer, Long> map) {
        long result = 0L;
        for (Integer denomination : Denominations.BILLS) {
            result += denomination*MapUtils.getOrDefault(map, denomination, 0L);
        }
        return result;
    }

    public static Map<Integer, Long> getBills(Map<Integer, Long> map) {
        return QuantityMapUtils.intersect(map, Denominations.BILLS_SET);
    }

    public static Map<Integer, Long> getCoins(Map<Integer, Long> map) {
        return QuantityMapUtils.intersect(map, Denominations.COINS_SET);
    }

    /**
     * Returns true when each requested count is within the available count. A null request counts
     * as 0, so it passes even for a denomination absent from qtysTotal.
     */
    public static boolean containsQuantities(Map<Integer, Long> qtysTotal, Map<Integer, Long> qtysToTest) {
        for (Map.Entry<Integer, Long> entry : qtysToTest.entrySet()) {
            Long qtyToTestForThisEntry = entry.getValue();
            if (qtyToTestForThisEntry==null) qtyToTestForThisEntry=0L;

            long qtyInTotalForThisEntry = MapUtils.getOrDefault(qtysTotal, entry.getKey(), 0L);

            if (qtyInTotalForThisEntry < qtyToTestForThisEntry) return false;
        }
        return true;
    }

    /**
     * Entries with a null key or value are skipped, and the order follows the map's own iteration
     * order.
     */
    public static String toString(Map<Integer, Long> map) {
        if (map==null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (Map.Entry<Integer, Long> entry : map.entrySet()) {
            if (entry.getKey()==null || entry.getValue()==null) continue;
            if (result.length()>0) result.append(";");
            result.append(entry.getKey());
            result.append(":");
            result.append(entry.getValue());
        }
        return result.toString();
    }

    /**
     * Malformed pieces are skipped silently: those without exactly two colon-separated parts,
     * those with an empty side, and those whose numbers fail to parse. Example: "100:2;x:1;50:"
     * gives {100:2}.
     */
    public static Map<Integer, Long> fromString(String str) {
        if (str==null) {
            return null;
        }
        Map<Integer, Long> result = new HashMap<>();
        String[] entries = str.split(";");
        for (String entry : entries) {
            String[] keyValue = entry.split(":");
            if (keyValue.length!=2) continue;
            String key = keyValue[0];
            String value = keyValue[1];
            if (key.length()==0 || value.length()==0) continue;
            try {
                result.put(Integer.parseInt(key), Long.parseLong(value));
            } catch (Exception ex) {
            }
        }
        return result;
    }
}

/*
 * Holds a snapshot of a drawer's change and stacker compartments as denomination-to-count maps,
 * plus money totals in the same units as the denominations. Callers fill a Builder and call build,
 * which copies the maps and runs init. init derives the totals that were not supplied, pads both
 * maps to the same denominations, and refuses a snapshot lacking a change or stacker total. The
 * fields stay public and mutable, and the getters return the stored maps themselves.
 * getAsStringArray renders the five-slot layout that DrawerLogUtils logs.
 */
package synora.drawerbackends.cima;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.StringUtils;

@Export
public class DrawerStorage {


    /**
     * Every field starts null or false, and a null total tells init to derive it.
     */
    public static class Builder {
        private Map<Integer, Long> qtysChange = null;
        private boolean hasQtysStackerCoins = false;
        private boolean hasQtysStackerBills = false;
        private Map<Integer, Long> qtysStacker = null;

        private Long moneyChangeCoins = null;
        private Long moneyChangeBills = null;
        private Long moneyChange = null;

        private Long moneyStackerCoins = null;
        private Long moneyStackerBills = null;
        private Long moneyStacker = null;

        public DrawerStorage build() {
            DrawerStorage result = new DrawerStorage();

            // Copying into new HashMaps keeps init's zero-padding from changing the maps the
            // caller gave the builder.
            if (qtysChange!=null) {
                result.qtysChange = new HashMap<Integer, Long>(qtysChange);
            }
            result.hasQtysStackerCoins = hasQtysStackerCoins;
            result.hasQtysStackerBills = hasQtysStackerBills;
            if (qtysStacker!=null) {
                result.qtysStacker = new HashMap<Integer, Long>(qtysStacker);
            }

            result.moneyChangeCoins = moneyChangeCoins;
            result.moneyChangeBills = moneyChangeBills;
            result.moneyChange = moneyChange;

            result.moneyStackerCoins = moneyStackerCoins;
            result.moneyStackerBills = moneyStackerBills;
            result.moneyStacker = moneyStacker;

            // init runs last because it reads every field to derive totals and may throw
            // IllegalStateException.
            result.init();
            return result;
        }

        /**
         * The map fields take d's references rather than copies, since build makes the copies. A
         * null map in d leaves the builder's current map in place instead of clearing it.
         */
        public Builder copy(DrawerStorage d) {
            if (d.qtysChange!=null) qtysChange = d.qtysChange;
            hasQtysStackerCoins = d.hasQtysStackerCoins;
            hasQtysStackerBills = d.hasQtysStackerBills;
            if (d.qtysStacker!=null) qtysStacker = d.qtysStacker;

            moneyChangeCoins = d.moneyChangeCoins;
            moneyChangeBills = d.moneyChangeBills;
            moneyChange = d.moneyChange;

            moneyStackerCoins = d.moneyStackerCoins;
            moneyStackerBills = d.moneyStackerBills;
            moneyStacker = d.moneyStacker;

            return this;
        }

        public Builder qtysChange(Map<Integer, Long> qtysChange) {
            this.qtysChange = qtysChange;
            return this;
        }

        /**
         * This form sets both flags, as if the map covered coins and bills; the three-argument
         * form states them explicitly. The flags are carried into the built object but init does
         * not read them.
         */
        public Builder qtysStacker(Map<Integer, Long> qtysStacker) {
            this.qtysStacker = qtysStacker;
            this.hasQtysStackerCoins = true;
            this.hasQtysStackerBills = true;
            return this;
        }

        public Builder qtysStacker(Map<Integer, Long> qtysStacker, boolean hasQtysStackerCoins, boolean hasQtysStackerBills) {
            this.qtysStacker = qtysStacker;
            this.hasQtysStackerCoins = hasQtysStackerCoins;
            this.hasQtysStackerBills = hasQtysStackerBills;
            return this;
        }

        public Builder moneyChangeCoins(Long moneyChangeCoins) {
            this.moneyChangeCoins = moneyChangeCoins;
            return this;
        }

        public Builder moneyChangeBills(Long moneyChangeBills) {
            this.moneyChangeBills = moneyChangeBills;
            return this;
        }

        public Builder moneyChange(Long moneyChange) {
            this.moneyChange = moneyChange;
            return this;
        }

        public Builder moneyStackerCoins(Long moneyStackerCoins) {
            this.moneyStackerCoins = moneyStackerCoins;
            return this;
        }

        public Builder moneyStackerBills(Long moneyStackerBills) {
            this.moneyStackerBills = moneyStackerBills;
            return this;
        }

        public Builder moneyStacker(Long moneyStacker) {
            this.moneyStacker = moneyStacker;
            return this;
        }
    }

    public Map<Integer, Long> qtysChange = null;
    public boolean hasQtysStackerCoins = false;
    public boolean hasQtysStackerBills = false;
    public Map<Integer, Long> qtysStacker = null;

    public Long moneyChangeCoins = null;
    public Long moneyChangeBills = null;
    public Long moneyChange = null;

    public Long moneyStackerCoins = null;
    public Long moneyStackerBills = null;
    public Long moneyStacker = null;

    private DrawerStorage() {}

    /**
     * A total is derived from a map only when that map exists and the total was not supplied, so a
     * given total is kept even if it disagrees with the counts. Each map then gains a zero entry
     * for every denomination found only in the other; the zeros leave the totals unchanged. Next,
     * a still-missing total is summed from its coin and bill parts. If that is impossible, an
     * IllegalStateException is thrown.
     */
    private void init() {
        if (qtysChange!=null) {
            if (moneyChange==null) {
                moneyChange = QuantityMapUtils.getTotalValue(qtysChange);
            }
            if (moneyChangeCoins==null) {
                moneyChangeCoins = QuantityMapUtils.getTotalValue(QuantityMapUtils.intersect(qtysChange, Denominations.COINS_SET));
            }
            if (moneyChangeBills==null) {
                moneyChangeBills = QuantityMapUtils.getTotalValue(QuantityMapUtils.intersect(qtysChange, Denominations.BILLS_SET));
            }
        }
        if (qtysStacker!=null) {
            if (moneyStacker==null) {
                moneyStacker = QuantityMapUtils.getTotalValue(qtysStacker);
            }
            if (moneyStackerCoins==null) {
                moneyStackerCoins = QuantityMapUtils.getTotalValue(QuantityMapUtils.intersect(qtysStacker, Denominations.COINS_SET));
            }
            if (moneyStackerBills==null) {
                moneyStackerBills = QuantityMapUtils.getTotalValue(QuantityMapUtils.intersect(qtysStacker, Denominations.BILLS_SET));
            }
        }
        // Example: change {100:2} and stacker {500:1} become {100:2, 500:0} and {100:0, 500:1}.
        if (qtysChange!=null && qtysStacker!=null) {
            for (Integer denomination : qtysChange.keySet()) {
                if (qtysStacker.containsKey(denomination) == false) {
                    qtysStacker.put(denomination, 0L);
                }
            }
            for (Integer denomination : qtysStacker.keySet()) {
                if (qtysChange.containsKey(denomination) == false) {
                    qtysChange.put(denomination, 0L);
                }
            }
        }

        // This sum only takes effect when that side's map was null, because a present map has
        // already set the total. Example: no change map, coins 150 and bills 2000 give moneyChange
        // 2150.
        if (moneyChangeCoins!=null && moneyChangeBills!=null && moneyChange==null) {
            moneyChange = moneyChangeCoins+moneyChangeBills;
        }
        if (moneyStackerCoins!=null && moneyStackerBills!=null && moneyStacker==null) {
            moneyStacker = moneyStackerCoins+moneyStackerBills;
        }

        if (moneyChange==null) {
            throw new IllegalStateException("moneyChange == null");
        }
        if (moneyStacker==null) {
            throw new IllegalStateException("moneyStacker == null");
        }
    }

    /**
     * Sums counts per denomination across both compartments into a new map, skipping a null
     * compartment. With both compartments null, the result is empty.
     */
    public Map<Integer, Long> getQtysTotal() {
        Map<Integer, Long> result = new HashMap<Integer, Long>();
        if (qtysChange!=null) result = QuantityMapUtils.add(result, qtysChange);
        if (qtysStacker!=null) result = QuantityMapUtils.add(result, qtysStacker);
        return result;
    }

    public Map<Integer, Long> getQtysChange() {
        return qtysChange;
    }

    public Map<Integer, Long> getQtysStacker() {
        return qtysStacker;
    }

    public Long getMoneyChange() {
        return moneyChange;
    }

    public Long getMoneyChangeCoins() {
        return moneyChangeCoins;
    }

    public Long getMoneyChangeBills() {
        return moneyChangeBills;
    }

    public Long getMoneyStacker() {
        return moneyStacker;
    }

    public Long getMoneyStackerCoins() {
        return moneyStackerCoins;
    }

    public Long getMoneyStackerBills() {
        return moneyStackerBills;
    }

    /**
     * Returns null only when neither coin total is set; a missing part counts as 0. Change coins
     * 300 with no stacker coin total gives 300.
     */
    public Long getMoneyTotalCoins() {
        boolean found = false;
        long result = 0L;
        if (moneyChangeCoins!=null) {
            found = true;
            result += moneyChangeCoins;
        }
        if (moneyStackerCoins!=null) {
            found = true;
            result += moneyStackerCoins;
        }
        if (found) return result;
        return null;
    }

    public Long getMoneyTotalBills() {
        boolean found = false;
        long result = 0L;
        if (moneyChangeBills!=null) {
            found = true;
            result += moneyChangeBills;
        }
        if (moneyStackerBills!=null) {
            found = true;
            result += moneyStackerBills;
        }
        if (found) return result;
        return null;
    }

    /**
     * A null side counts as 0. For an object from build, init has set both sides, so the null
     * cases arise only if the public fields are cleared later.
     */
    public Long getMoneyTotal() {
        if (moneyChange==null && moneyStacker==null) return null;
        return NullUtils.coalesce(moneyChange, 0L)+
                NullUtils.coalesce(moneyStacker, 0L);
    }

    /**
     * Columns follow Denominations.ALL order, and a denomination missing from a map is written as
     * 0. A map key outside that list is left out of the columns but still counted in the totals.
     * Slots 1 and 2 stay null when their map is null. Slots 3 and 4 are the totals divided by 100,
     * with two decimals in US format.
     */
    public String[] getAsStringArray() {
        String[] result = new String[5];

        List<Long> qtysChangeSorted = null;
        if (qtysChange!=null) {
            qtysChangeSorted = new ArrayList<Long>();
            for (Integer denom : Denominations.ALL) {
                if (qtysChange.containsKey(denom)) {
                    qtysChangeSorted.add(qtysChange.get(denom));
                } else {
                    qtysChangeSorted.add(0L);
                }
            }
        }

        List<Long> qtysStackerSorted = null;
        if (qtysStacker!=null) {
            qtysStackerSorted = new ArrayList<Long>();
            for (Integer denom : Denominations.ALL) {
                if (qtysStacker.containsKey(denom)) {
                    qtysStackerSorted.add(qtysStacker.get(denom));
                } else {
                    qtysStackerSorted.add(0L);
                }
            }
        }

        result[0] = StringUtils.join(Denominations.ALL, ",");;
        if (qtysChangeSorted!=null) {
            result[1] = StringUtils.join(qtysChangeSorted, ",");
        }
        if (qtysStackerSorted!=null) {
            result[2] = StringUtils.join(qtysStackerSorted, ",");
        }
        result[3] = String.format(Locale.US, "%.2f", getMoneyChange()/100d);
        result[4] = String.format(Locale.US, "%.2f", getMoneyStacker()/100d);
        return result;
    }

    /**
     * Each call rebuilds the whole array and returns only the change-count column, which is null
     * when there is no change map.
     */
    public String qtt_change() {
        return getAsStringArray()[1];
    }
    public String qtt_stacker() {
        return getAsStringArray()[2];
    }
}

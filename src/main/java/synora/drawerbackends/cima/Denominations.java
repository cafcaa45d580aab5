/*
 * Fixed denomination values, split into coins (1 to 200) and bills (500 to 50000), with ALL
 * ascending and ALL_REVERSE descending as separately written lists that must stay in step. The Set
 * copies give constant-time membership checks. The Arrays.asList lists are fixed-size, so add or
 * remove throws.
 */
package synora.drawerbackends.cima;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Denominations
{
  public static final List<Integer> COINS = Arrays.asList(1, 2, 5, 10, 20, 50, 100, 200);
  public static final Set<Integer> COINS_SET = new HashSet<>(COINS);
  public static final List<Integer> BILLS = Arrays.asList(500, 1000, 2000, 5000, 10000, 20000, 50000);
  public static final Set<Integer> BILLS_SET = new HashSet<>(BILLS);
  public static final List<Integer> ALL = Arrays.asList(1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000);
  public static final List<Integer> ALL_REVERSE = Arrays.asList(50000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5, 2, 1);
  public static final Set<Integer> ALL_SET = new HashSet<>(ALL);
}

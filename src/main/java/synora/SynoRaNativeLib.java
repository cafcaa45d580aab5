/*
 * Loads the bundled synora_native library once; later init calls do nothing.
 */
package synora;

import fenmerex.common.utils.NativeLibraryUtils;

public class SynoRaNativeLib
{
  private static boolean inited;

  public static void init() {
    if (!inited) {
      NativeLibraryUtils.loadBundled("synora_native");
      inited = true;
    }
  }
}

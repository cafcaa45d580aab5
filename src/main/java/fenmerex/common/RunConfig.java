/*
 * Mutable static settings for the whole process. The product fields start empty and are marked
 * not-null; the path fields start null.
 */
package fenmerex.common;

import org.jetbrains.annotations.NotNull;

import fenmerex.common.annotations.Export;

@Export
public class RunConfig {
	
	@NotNull
	public static String productShortName = "";
	
	@NotNull
	public static String productVersion = "";

	public static String tpvDirPath;
	
	public static String internalFilesDirPath;
	
	/**
	 * Directorio para archivos temporales.
	 */
	public static String tmpDirPath;
	
	public static String rootLogsDirPath;
	
	
}

/*
 * Shared log channels: the general GLog instance and a separate channel named "cocina".
 */
package synora;

import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;
import fenmerex.common.log.LogChannel;

@Export
public class Logs {
	public static final LogChannel general = GLog.INSTANCE;
	public static final LogChannel cocina = LogChannel.getInstance("cocina");
}

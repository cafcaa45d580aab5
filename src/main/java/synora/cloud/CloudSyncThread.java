/*
 * Calls CloudSync.doCycle in an endless loop on its own thread, logging any exception and starting
 * the next cycle at once.
 */
package synora.cloud;

import fenmerex.common.log.GLog;

public class CloudSyncThread extends Thread {

	CloudSync cloudSync;

	public CloudSyncThread(CloudSync cloudSync) {

		this.cloudSync = cloudSync;
	}

	@Override
	public void run() {

		while (true) {
			try {
				cloudSync.doCycle();
			} catch (Exception e) {
				GLog.e("Error sincronizando", e);
			}
		}
	}
}

/*
 * Runs a thread named ThreadPruebas that loops forever, sleeping one second per pass; an exception
 * in a pass is logged, and con is closed if MysqlUtils.isDead reports it dead.
 */
package synora.threads;

import java.sql.Connection;

import synora.TpvApplication;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;
import fenmerex.common.utils.ThreadUtils;

@Export
public class ThreadPruebas extends Thread {
	TpvApplication app;

	public ThreadPruebas(TpvApplication app) {
		this.app = app;

		setName("ThreadPruebas");
	}

	@Override public void run() {
		Connection con = null;

		for( boolean first=true;;first=false ) {
			try {
			} catch (Exception e){
				GLog.e("Error en ThreadPruebas",e);
				if (MysqlUtils.isDead(con))
					MysqlUtils.closeQuietly(con);
			}
			ThreadUtils.sleep(1000);

		}


	}
}

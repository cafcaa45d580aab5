/*
 * Runs a background thread that measures how far the local wall clock and the MySQL server's NOW()
 * drift from the time that FechaServer reports, and warns the user when either gap is over one
 * minute. fetchTimeOffset stores both gaps in public fields, and horaEsIncorrecta compares them
 * with MAX_TIME_DIFFERENCE_MS. comprobarHoraMaquina refetches the offsets in three cases: when
 * they are already out of range, when checkIfWallTimeChanged sees the wall clock jump against
 * System.nanoTime or the UTC offset change, or when an earlier fetch is still pending. It shows an
 * alert if the refetched offsets are still wrong. The run loop repeats this every 30 minutes.
 */
package synora.threads;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

import synora.TpvApplication;
import synora.utils.AlertDialogUtils;
import synora.utils.FechaServer;

import rallera.common.utils.ResultSetUtils;

import fenmerex.common.Os;
import fenmerex.common.annotations.Export;
import fenmerex.common.utils.ThreadUtils;

@Export
public class ComprobarFechaHoraThread extends Thread {
	/**
	 * How much wall-clock time minus monotonic time may change between two checks before the wall
	 * clock counts as reset.
	 */
	static final public int MAX_WALL_TO_MONOTONIC_OFFSET_DIFFERENCE_MS = 60000; // one minute
	static final public long MAX_TIME_DIFFERENCE_MS = 60000; // one minute

	public TpvApplication app;
	public boolean active;
	/**
	 * Server time minus local wall-clock time in ms, for example +90000 when the local clock is
	 * 1.5 minutes behind; it stays 0 until a fetch succeeds.
	 */
	public long wallTimeToRealTimeOffsetMs = 0;
	/**
	 * Server time minus MySQL NOW() in ms; it is updated only when both the server request and the
	 * query succeed.
	 */
	public long databaseTimeToRealTimeOffsetMs = 0;
	public long lastCheckWallTimeMs;
	public long lastCheckMonotonicTimeMs;
	public long lastUtcOffset;
	/**
	 * comprobarHoraMaquina sets this before refetching, and only a fully successful fetch clears
	 * it, so a failed fetch forces another refetch on the next check.
	 */
	public boolean pendingOffsetFetch = false;

	/**
	 * Returns true when wall minus monotonic time has moved more than a minute since the previous
	 * call, or when the default zone's UTC offset has changed. For example, a previous offset of
	 * 1000 and a new one of 70000 differ by 69000, which is over 60000. Each call also stores the
	 * new baseline, so a single jump is reported only once.
	 */
	private boolean checkIfWallTimeChanged() {
		final long prevOffset = lastCheckWallTimeMs - lastCheckMonotonicTimeMs;
		final long wallTimeMs = System.currentTimeMillis();
		// Milliseconds derived from nanoTime; only differences between readings mean anything,
		// because nanoTime has no fixed origin.
		final long monotonicTimeMs = System.nanoTime() / 1000 / 1000;
		final long utcOffset = TimeZone.getDefault().getOffset(new Date().getTime());
		final long wallToMonotonicOffset = wallTimeMs - monotonicTimeMs;
		final boolean result =
				Math.abs(wallToMonotonicOffset - prevOffset) > MAX_WALL_TO_MONOTONIC_OFFSET_DIFFERENCE_MS ||
				utcOffset != lastUtcOffset;

		lastCheckWallTimeMs = wallTimeMs;
		lastCheckMonotonicTimeMs = monotonicTimeMs;
		lastUtcOffset = utcOffset;

		return result;
	}

	public ComprobarFechaHoraThread(TpvApplication app) {
		setName("Comprobar Fecha Hora Thread");
		this.app = app;

		// The first checkIfWallTimeChanged call compares against this baseline taken at
		// construction time.
		lastCheckWallTimeMs = System.currentTimeMillis();
		lastCheckMonotonicTimeMs = System.nanoTime() / 1000 / 1000;
		lastUtcOffset = TimeZone.getDefault().getOffset(new Date().getTime());
	}

	@Override
	public void run() {
		active = true;

		while (true) {
			fetchTimeOffset();

			//Solo mostrar si detectamos Windows y si no se ha mostrado ya el error
			if( !avisadoHoraMaquinaOBdDistintaAHoraReal && Os.WINDOWS ) {
				comprobarHoraMaquina();
			}

			ThreadUtils.sleep(30*60*1000);
		}
	}

	/**
	 * If the server request throws, both offsets stay unchanged. If an SQLException comes after
	 * it, only wallTimeToRealTimeOffsetMs changes and pendingOffsetFetch stays as it was.
	 */
	private void fetchTimeOffset() {
		try {
			FechaServer web = new FechaServer();

			Date realNow = web.getDateTimeFromServer();
			Date now = new Date();
	        wallTimeToRealTimeOffsetMs = realNow.getTime() - now.getTime();

            try {
                Connection con =app.mysql();
                ResultSet rs = con.createStatement().executeQuery("SELECT NOW()");
                // Moves the cursor onto the single row that NOW() returns before column 1 is read.
                rs.first();
                Date databaseNow = ResultSetUtils.getTimestamp(rs,1);

	            assert databaseNow != null;
	            databaseTimeToRealTimeOffsetMs = realNow.getTime() - databaseNow.getTime();

	            pendingOffsetFetch = false;
	        }
	        catch (SQLException ex) { /* ignore */ }
		}
		catch (Exception ex) {
			// ignore
		}
	}

	public boolean comprobarHoraMaquina() {
		// Before run has started, reports the time as correct without checking it.
		if (!active) {
			return true;
		}

		// Because of short-circuiting, checkIfWallTimeChanged runs, and moves its baseline, only
		// when the stored offsets are within range.
		if (!horaEsIncorrecta() && !checkIfWallTimeChanged() && !pendingOffsetFetch) {
			return true;
		}

		// try again, maybe the user has reconfigured the wall time.
		pendingOffsetFetch = true;
		// Refreshes the offsets so a clock the user has already corrected is not reported.
		fetchTimeOffset();

		if (!horaEsIncorrecta()) {
			return true;
		}

		FastDateFormat format = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss Z");

		Date now = new Date();
		// Rebuilds the displayed times from the stored offsets; the database time is real time
		// minus its offset, the reverse of how fetchTimeOffset computed it.
		Date realNow = new Date(now.getTime() +wallTimeToRealTimeOffsetMs);
		Date databaseNow = new Date(realNow.getTime() - databaseTimeToRealTimeOffsetMs);
		String msg;
		// VERI*FACTU takes precedence over TicketBAI when the message is chosen.
		if( app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo() ) {
			msg = "VERI*FACTU esta activado, pero la fecha y hora de este equipo o de la base de datos son distintas a la real.\n";
		} else if( app.params.TICKETBAI_ACTIVO.getActivo() ) {
			msg = "TicketBAI esta activado, pero la fecha y hora de este equipo o de la base de datos son distintas a la real.\n";
		} else {
			msg = "La fecha y hora de este equipo son distintas a la real.\n";
		}
		msg += "\n";
		msg += "Hora de este equipo: "+format.format(now) +"\n";
		msg += "Hora de la base de datos: "+format.format(databaseNow) +"\n";
		msg += "Hora real: " +format.format(realNow) +"\n";
		msg += "\n";
		msg += "Por favor, corrija la hora de este equipo y reinicie la aplicación.";

		AlertDialogUtils.warning( msg);
		// False tells the caller that the time is wrong and the warning has been shown.
		return false;
	}

	private boolean horaEsIncorrecta() {
		return Math.abs(wallTimeToRealTimeOffsetMs) > MAX_TIME_DIFFERENCE_MS
						|| Math.abs(databaseTimeToRealTimeOffsetMs) > MAX_TIME_DIFFERENCE_MS;
	}

	public boolean avisadoHoraMaquinaOBdDistintaAHoraReal=false;

}

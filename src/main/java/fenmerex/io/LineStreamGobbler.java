/*
 * Reads a stream line by line on its own thread, decoding with the given charset, and passes each
 * line to an optional listener, then calls it with a null line, isFinished true and any caught
 * exception.
 */
package fenmerex.io;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LineStreamGobbler extends Thread {

	public interface Listener {
		public void onLine(String line, boolean isFinished, Exception exception);
	}

	private InputStream is;
	private String charset;
	private Listener listener;

	public LineStreamGobbler(InputStream is, String charset, Listener listener) {
		this.is = is;
		this.charset = charset;
		this.listener = listener;
	}

	public void run() {
		try {
			String line;
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
			while ((line = reader.readLine()) != null) {
				if (listener != null)
					listener.onLine(line, false, null);
			}
			if (listener != null)
				listener.onLine(null, true, null);
		} catch (Exception e) {
			if (listener != null)
				listener.onLine(null, true, e);
		}
		// Runs after both the normal and the failed path; errors while closing are ignored.
		try {
			is.close();
		} catch (Exception e) {
		}
	}

}

package fenmerex.common.io;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Cierra el stream al terminar
 *
 */
public class StreamGobbler extends Thread {
	/**
	 * One 8 KiB buffer is reused for every read; listeners must copy data before returning.
	 */
	public static final int BUFFER_SIZE = 8 * 1024;
	public interface Listener {
		/**
		 * On error data is null, dataLen is -1 and ex is set; at end of stream eof is true with no
		 * new data.
		 */
		void onRead(byte[] data, int dataLen, boolean eof, Exception ex);
	}

	private Thread thread;
	private Listener listener;
	private InputStream is;

	/**
	 * @param is
	 *            Cierra automáticamente el InputStream al terminar la lectura
	 */
	public StreamGobbler(InputStream is, Listener listener) {
		this.is = is;
		this.listener = listener;
		setName("StreamGobbler for " + is.toString());
	}
	
	public void close() {
		// Closing first unblocks a pending read, so the join below can finish.
		IOUtils.closeQuietly(is);
		
		// El join es por si se usa para pasar la info a un BAOS,
		// asegurarse de que se han pasado todos los datos antes de
		// devolver el control
		try {
			this.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag; close() then returns without waiting for the reader.
			Thread.currentThread().interrupt();
		}
	}

	public void run() {
		try {
			byte[] data = new byte[BUFFER_SIZE];
			int dataLen;
			// A read of 0 bytes ends the loop just like end of stream.
			while ((dataLen = is.read(data)) > 0) {
				if (this.listener != null) {
					this.listener.onRead(data, dataLen, false, null);
				}
			}

			if (this.listener != null) {
				this.listener.onRead(data, dataLen, true, null);
			}
		} catch (Exception ex) {
			if (this.listener != null) {
				this.listener.onRead(null, -1, true, ex);
			}
		}
		// Runs on every path, so the stream is closed whether the read ended or failed.
		IOUtils.closeQuietly(is);
	}
}

/*
 * Merges two input streams into one in-memory buffer, each drained by its own StreamGobbler
 * thread. Chunks of up to 8 KiB from the two sources interleave in arrival order, so their
 * relative order is not fixed. Call start, then join or close before reading getBaos.
 */
package fenmerex.common.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Agrega todo lo que se lea desde 2 StreamGobbler en un BAOS
 */
public class BaosStreamGobbler2 {

	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	StreamGobbler gobbler1;
	StreamGobbler gobbler2;

	public BaosStreamGobbler2(InputStream is1, InputStream is2) {
		gobbler1 = new StreamGobbler(is1, (data, dataLen, eof, ex) -> {
            // Both listeners lock the same outer instance, so a chunk from one stream is never
            // split by a write from the other.
            synchronized (BaosStreamGobbler2.this) {
                if (!eof) {
                    baos.write(data, 0, dataLen);
                }
            }
        });
		gobbler2 = new StreamGobbler(is2, (data, dataLen, eof, ex) -> {
            synchronized (BaosStreamGobbler2.this) {
                if (!eof) {
                    baos.write(data, 0, dataLen);
                }
            }
        });
	}

	public ByteArrayOutputStream getBaos() {
		return baos;
	}

	public void start() {
		gobbler1.start();
		gobbler2.start();
	}

	/**
	 * Closes the first stream and waits for its thread before closing the second.
	 */
	public void close() {
		gobbler1.close();
		gobbler2.close();
	}

	/**
	 * Waits for both threads to reach end of stream or an error; getBaos before that may return
	 * partial data.
	 */
	public void join() throws InterruptedException {
		gobbler1.join();
		gobbler2.join();
	}
}

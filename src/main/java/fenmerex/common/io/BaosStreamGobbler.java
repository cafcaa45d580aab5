/*
 * Copies everything one StreamGobbler thread reads into an in-memory buffer. Call start, then join
 * or close before reading getBaos. close closes the stream and waits for the thread, so the buffer
 * then holds every chunk that was read.
 */
package fenmerex.common.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Agrega todo lo que se lea desde un StreamGobbler en un BAOS
 */
public class BaosStreamGobbler {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    StreamGobbler gobbler1;

    public BaosStreamGobbler(InputStream is1) {
        gobbler1 = new StreamGobbler(is1, (data, dataLen, eof, ex) -> {
            // Locks this BaosStreamGobbler, because a lambda does not rebind this; end-of-stream
            // and error callbacks are skipped, so a read failure leaves only the data read before
            // it.
            synchronized (this) {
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
    }

    public void close() {
        gobbler1.close();
    }

    public void join() throws InterruptedException {
        gobbler1.join();
    }
}

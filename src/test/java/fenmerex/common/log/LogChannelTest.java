/*
 * Points RunConfig's static directory paths at a fresh temporary folder, then writes enough lines
 * through one LogChannel to force a rotation. It then checks where the files landed and what they
 * hold. The configured root logs directory must receive exactly one zipped full file and one live
 * log ending with the last line, and nothing may be created under the tpv directory's logs folder.
 */
package fenmerex.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

import fenmerex.common.RunConfig;

public class LogChannelTest {

	/** A channel writes under RunConfig.rootLogsDirPath, rotates past 4.5 MB and zips the full file. */
	@Test
	public void escribeRotaYComprimeEnLaCarpetaConfigurada() throws Exception {
		// A new temporary directory per run means files from earlier runs cannot change the counts
		// checked below.
		File tmp = Files.createTempDirectory("t_infra_logs").toFile();
		RunConfig.tpvDirPath = new File(tmp, "tpv").getPath();
		RunConfig.rootLogsDirPath = new File(tmp, "registros").getPath();
		RunConfig.productShortName = "tpv";

		LogChannel log = LogChannel.getInstance("pruebarotacion");
		// 4700 lines of 1000 characters make 4,700,000 characters before any line prefix, which is
		// already past the 4,608,000-byte size that the zip assertion expects.
		String linea = StringUtils.repeat('x', 1000);
		PrintStream err = System.err;
		// Standard error is silenced only while writing, and the finally block restores it so
		// later tests keep their output.
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
		try {
			for (int i = 0; i < 4700; i++)
				log.i(linea);
			LogChannel.flush();
			// Flush, wait more than a second, then write and flush the final line, so that line is
			// written after the rotation and must appear in the live file rather than in the zip.
			Thread.sleep(1100);
			log.i("ultima linea");
			LogChannel.flush();
		} finally {
			System.setErr(err);
		}

		// The expected folder is today's root logs directory plus the product short name set
		// above, and it must sit under the configured root.
		File dir = new File(LogChannel.getRootLogsDirForDate(new Date()), "tpv");
		assertTrue(dir.getPath(), dir.getPath().startsWith(RunConfig.rootLogsDirPath));
		assertFalse(new File(RunConfig.tpvDirPath, "logs").exists());
		// The channel-name prefix keeps other channels' files out of the counts; ".log" excludes
		// ".log.zip", so the two filters never overlap.
		String[] zips = dir.list((d, n) -> n.startsWith("pruebarotacion.") && n.endsWith(".log.zip"));
		String[] logs = dir.list((d, n) -> n.startsWith("pruebarotacion.") && n.endsWith(".log"));
		assertEquals(Arrays.toString(dir.list()), 1, zips.length);
		assertEquals(Arrays.toString(dir.list()), 1, logs.length);

		try (ZipArchiveInputStream zis = new ZipArchiveInputStream(new FileInputStream(new File(dir, zips[0])))) {
			ZipArchiveEntry e = zis.getNextZipEntry();
			// The single zip entry is named like the zip file without its ".zip" suffix.
			assertEquals(zips[0].substring(0, zips[0].length() - 4), e.getName());
			assertTrue(IOUtils.toByteArray(zis).length > 4608000L);
		}
		String actual = new String(Files.readAllBytes(new File(dir, logs[0]).toPath()), StandardCharsets.UTF_8);
		assertTrue(actual, actual.trim().endsWith("| ultima linea"));
		assertTrue(actual.length() < 4608000L);
	}
}

/*
 * Holds the settings and progress counters of a database split job and keeps them in an INI file
 * under a single "general" section. The settings are the source and destination MySQL connections,
 * the client tool directory, a CA file and the period threshold date. load reads every key back
 * into the public fields, and validate checks them before use. save writes a ".tmp" sibling,
 * fsyncs it and renames it over the target; a later successful load removes any leftover ".tmp".
 * The step overloads compare a caller's progress tuple with the stored step_1..step_3, saving when
 * it is newer and returning false only when it is older.
 */
package synora.cierreperiodo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.commons.lang3.time.FastDateFormat;
import org.ini4j.Ini;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.Os;
import fenmerex.common.RunConfig;
import fenmerex.common.annotations.Export;
import fenmerex.common.utils.DateUtils;
import fenmerex.common.utils.FileUtils;

@Export
public class TpvDatabaseSplitterStateIni {

	/**
	 * Set false at the start of every load, when a read hits a missing key, and after delete; set
	 * true only after a complete read or a save.
	 */
	public boolean loaded;
	/**
	 * Read as true when the stored value is "1" or "S", and always written back as "1" or "0".
	 */
	public boolean paused;

	public File mysqlBinDir = null;

	public File bratatixCaFile = null;

	public String srcDbHost ="";
	public int srcDbPort = 3306;
	public String srcDbName = ""; // Nombre de la base de datos origen
	public String srcDbUsername = "";
	public String srcDbPassword = "";

	public String dstDbHost ="";
	public int dstDbPort = 3306;
	public String dstDbName = ""; // Nombre de la base de datos destino
	public String dstDbUsername = "";
	public String dstDbPassword = "";
	public String dstName = ""; // Nombre de cara al usuario de la base de datos destino

	public Date dateThreshold = null; // Fecha límite inferior entre el período actual y el anterior

	// Estados de avance para evitar ejecuciones duplicadas de procesamientos
	public long step_1 = 0;
	/**
	 * Together with step_1 these form a tuple compared most significant level first;
	 * Long.MIN_VALUE in a lower level marks it as reset, so any real value there counts as newer.
	 */
	public long step_2 = 0;
	public long step_3 = 0;

	public TpvDatabaseSplitterStateIni() {

	}

	/**
	 * Loads immediately; if the file does not exist the fields keep their defaults and loaded
	 * stays false.
	 */
	public TpvDatabaseSplitterStateIni(File iniFile) {

		this.iniFile = iniFile;
		load();
	}

	public static File getIniFile() {

		return new File(RunConfig.tpvDirPath, "splitter.ini");
	}

	public File iniFile;

	public boolean exists() {

		return iniFile.exists();
	}

	/**
	 * First character must be a lowercase letter or underscore, the rest lowercase letters, digits
	 * or underscores: "tpv_split" matches, "Tpv" and "1tpv" do not.
	 */
	static final Pattern DB_NAME_REGEX = Pattern.compile("^[a-z_][a-z0-9_]*$");

	/**
	 * Stops at the first failed check with IllegalArgumentException; mysqlBinDir, bratatixCaFile,
	 * dateThreshold and both names must be non-null, or a NullPointerException comes first.
	 */
	public void validate() {

		if (!mysqlBinDir.exists())
			throw new IllegalArgumentException(mysqlBinDir.getAbsolutePath() + " no existe");
		if (!mysqlBinDir.isDirectory())
			throw new IllegalArgumentException(mysqlBinDir.getAbsolutePath() + " no es un directorio");

		File mysql = new File(mysqlBinDir, "mysql" + (Os.WINDOWS ? ".exe" : ""));
		if (!mysql.exists())
			throw new IllegalArgumentException(mysql.getAbsolutePath() + " no existe");

		File mysqldump = new File(mysqlBinDir, "mysqldump" + (Os.WINDOWS ? ".exe" : ""));
		if (!mysqldump.exists())
			throw new IllegalArgumentException(mysqldump.getAbsolutePath() + " no existe");

		if (!bratatixCaFile.exists())
			throw new IllegalArgumentException(bratatixCaFile.getAbsolutePath() + " no existe");

		// Compared ignoring case before the exact "tpv" check, so a destination of "TPV" is
		// refused here.
		if (srcDbName.equalsIgnoreCase(dstDbName))
			throw new IllegalArgumentException("La base de datos de destino no puede ser igual que la de origen");

		if (!srcDbName.equals("tpv"))
			throw new IllegalArgumentException("El nombre de la base de datos de origen debe ser 'tpv', solo se soporta la BD incluida con el TPV");

		if (dstDbName.trim().isEmpty())
			throw new IllegalArgumentException("El nombre de la base de datos de destino no puede estar vacio");

		if (!DB_NAME_REGEX.matcher(dstDbName).matches())
			throw new IllegalArgumentException("El nombre de la base de datos de destino solo puede tener letras minusculas, n\u00fameros y barras bajas, y el primer caracter no puede ser un n\u00famero");

		Date now = new Date();
		// The same-day test short-circuits, so a threshold later today passes; only a date on a
		// later day is rejected.
		if (!DateUtils.sameDay(dateThreshold, now) && dateThreshold.after(now))
			throw new IllegalArgumentException("La fecha de inicio del nuevo periodo no puede estar en el futuro.");
	}

	public void load() {

		if (iniFile == null)
			throw new RuntimeException("iniFile is null");

		load(iniFile);
	}

	/**
	 * Points iniFile at the given file even when it is absent; an absent file leaves every field
	 * unchanged.
	 */
	public void load(File file) {

		this.iniFile = file;
		this.loaded = false;

		if (iniFile.exists()) {
			try {
				Ini ini = new Ini(file);

				// A missing key makes ini.get return null. A missing paused or directory key then
				// throws NullPointerException, caught below, while a missing numeric key makes
				// parseInt/parseLong throw NumberFormatException, which propagates.
				paused = ini.get("general", "paused").equals("1") || ini.get("general", "paused").equals("S");

				this.mysqlBinDir = new File(ini.get("general", "mysqlBinDir"));

				this.bratatixCaFile = new File(ini.get("general", "bratatixCaFile"));

				this.srcDbHost = ini.get("general", "srcDbHost");
				srcDbPort = Integer.parseInt(ini.get("general", "srcDbPort"));
				this.srcDbName = ini.get("general", "srcDbName");
				this.srcDbUsername = ini.get("general", "srcDbUsername");
				this.srcDbPassword = ini.get("general", "srcDbPassword");

				this.dstDbHost = ini.get("general", "dstDbHost");
				dstDbPort = Integer.parseInt(ini.get("general", "dstDbPort"));
				this.dstDbName = ini.get("general", "dstDbName");
				this.dstDbUsername = ini.get("general", "dstDbUsername");
				this.dstDbPassword = ini.get("general", "dstDbPassword");

				try {
					// Any parse failure of the stored date is rethrown wrapped in a
					// RuntimeException.
					dateThreshold = MysqlUtils.SQL_DATETIME_FORMAT.parse(ini.get("general", "fechaThreshold"));
				}
				catch (Throwable e) {
					throw new RuntimeException(e);
				}

				step_1 = Long.parseLong(ini.get("general", "step_1"));
				step_2 = Long.parseLong(ini.get("general", "step_2"));
				step_3 = Long.parseLong(ini.get("general", "step_3"));

				this.loaded = true;

				// The temporary file from an interrupted save is removed only after the main file
				// was read in full.
				File tmp = new File(file.getAbsolutePath() + ".tmp");
				if (tmp.exists())
					tmp.delete();

			} catch (IOException e) {
				throw new RuntimeException(e);
			} catch (NullPointerException e) {
				// Fields read before the missing key keep their new values even though loaded is
				// false.
				loaded = false;
			}
		}
	}

	public void save() {

		if (iniFile == null)
			throw new RuntimeException("iniFile is null");

		save(iniFile);
	}

	public void save(File file) {

		this.iniFile = file;
		try {
			File tmp = new File(file.getAbsolutePath() + ".tmp");

			Ini ini = new Ini();
			ini.put("general", "paused", paused ? "1" : "0");
			ini.put("general", "mysqlBinDir", mysqlBinDir.getAbsolutePath());
			ini.put("general", "bratatixCaFile", bratatixCaFile.getAbsolutePath());
			ini.put("general", "srcDbHost", srcDbHost);
			ini.put("general", "srcDbPort", srcDbPort);
			ini.put("general", "srcDbName", srcDbName);
			ini.put("general", "srcDbUsername", srcDbUsername);
			ini.put("general", "srcDbPassword", srcDbPassword);
			ini.put("general", "dstDbHost", dstDbHost);
			ini.put("general", "dstDbPort", dstDbPort);
			ini.put("general", "dstDbName", dstDbName);
			ini.put("general", "dstDbUsername", dstDbUsername);
			ini.put("general", "dstDbPassword", dstDbPassword);
			ini.put("general", "fechaThreshold", MysqlUtils.SQL_DATETIME_FORMAT.format(dateThreshold));

			// Stored as decimal strings; Long.MIN_VALUE writes as its negative decimal form and
			// parses back unchanged in load.
			ini.put("general", "step_1", "" + step_1);
			ini.put("general", "step_2", "" + step_2);
			ini.put("general", "step_3", "" + step_3);

			// Asegurarnos de que los datos se guardan con fsync para evitar problemas
			FileOutputStream fos = new FileOutputStream(tmp);
			BufferedOutputStream os = new BufferedOutputStream(fos);

			ini.store(os);

			os.flush();
			// Flushing the buffer first makes sure every byte has reached the FileOutputStream
			// before its descriptor is synced to disk.
			fos.getFD().sync();
			os.close();

			FileUtils.atomicRename(tmp, file);

			loaded = true;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Does nothing if the file is absent, and throws if it still exists after the delete attempt.
	 */
	void delete() {

		if (iniFile.exists()) {
			iniFile.delete();
			if (iniFile.exists()) {
				throw new RuntimeException("Cannot delete: " + iniFile.getAbsolutePath());
			}
			this.loaded = false;
		}
	}

	/**
	 * With step_1 = 5: step(6) stores 6, resets both lower levels, saves and returns true; step(5)
	 * returns true without saving; step(4) returns false.
	 */
	boolean step(long s1) {

		if (s1 > step_1) {
			step_1 = s1;
			step_2 = Long.MIN_VALUE;
			step_3 = Long.MIN_VALUE;
			save();

			return true;
		}
		else if (s1 == step_1) {
			return true;
		}
		else
			return false;
	}

	/**
	 * With stored (5, 2): step(5, 3) stores 3 in step_2, resets step_3 and saves; step(5, 2)
	 * returns true unchanged; step(5, 1) and step(4, 9) return false.
	 */
	boolean step(long s1, long s2) {

		if (s1 > step_1) {
			step_1 = s1;
			step_2 = s2;
			step_3 = Long.MIN_VALUE;
			save();

			return true;
		}
		else if (s1 == step_1 && s2 > step_2) {
			step_2 = s2;
			step_3 = Long.MIN_VALUE;
			save();

			return true;
		}
		else if (s1 == step_1 && s2 == step_2) {
			return true;
		}
		else
			return false;
	}

	/**
	 * With stored (5, 2, 7): step(5, 2, 8) saves only step_3; step(5, 3, 0) replaces both lower
	 * levels; step(5, 2, 7) returns true without saving; step(5, 2, 6) returns false.
	 */
	boolean step(long s1, long s2, long s3) {

		if (s1 > step_1) {
			step_1 = s1;
			step_2 = s2;
			step_3 = s3;
			save();

			return true;
		}
		else if (s1 == step_1 && s2 > step_2) {
			step_2 = s2;
			step_3 = s3;
			save();

			return true;
		}
		else if (s1 == step_1 && s2 == step_2 && s3 > step_3) {
			step_3 = s3;
			save();

			return true;
		}
		else if (s1 == step_1 && s2 == step_2 && s3 == step_3) {
			return true;
		}
		else
			return false;
	}

	/**
	 * January 1 of the current year.
	 */
	public static Date defaultDateThreshold() {

		return DateUtils.encodeDate(DateUtils.getYear(new Date()), 1, 1);
	}

	static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("yyyyMMdd_HHmmss");

	/**
	 * Gives "tpv_" plus a yyyyMMdd_HHmmss timestamp, a name made only of lowercase letters, digits
	 * and underscores that satisfies DB_NAME_REGEX.
	 */
	public static String defaultDstDbName() {

		return "tpv_" + DATE_FORMAT.format(new Date());
	}
}

/*
 * Loads and saves XML print templates kept under the plantillas folder of the TPV directory.
 * Loading checks a subfolder named after the codescape id, then plantillas itself, then, on
 * Windows, assets/plantillas xml. It returns the first existing file's bytes, or null when none is
 * found. Saving writes the given text into plantillas.
 */
package synora.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

import synora.TpvApplication;

import fenmerex.common.Os;
import fenmerex.common.RunConfig;

public class ImpresionUtils {
    // XML
    public static byte[] cargarPlantillaImpresionXml(TpvApplication app, String nombrePlantillaConExtension, int codescapeId) {
        // Buscar en el directorio genérico
        File plantillasDir = new File(RunConfig.tpvDirPath, "plantillas");
        File plantillaFile = new File(plantillasDir, nombrePlantillaConExtension);
        // Buscar en el directorio del codescape actual si se especifica un codescape
        if (codescapeId != 0) {
            File codescapePlantillasDir = new File(plantillasDir, "" + codescapeId);
            File codescapePlantillaFile = new File(codescapePlantillasDir, nombrePlantillaConExtension);
            if (codescapePlantillaFile.exists() && codescapePlantillaFile.isFile())
                plantillaFile = codescapePlantillaFile;
        }
        // Usar xml del tpv
        if (plantillaFile.exists() && plantillaFile.isFile()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try (FileInputStream fis = new FileInputStream(plantillaFile)) {
                IOUtils.copy(fis, baos);
                return baos.toByteArray();
            }
            catch (Exception e) {
                // A read error becomes an unchecked exception instead of falling through to the
                // asset copy.
                throw new RuntimeException(e);
            }
        }
        // Usar xml genérico de los assets
        if (Os.WINDOWS) {
            File assetsXmlDir = new File(RunConfig.tpvDirPath, "assets/plantillas xml");
            File plantillaFileAssets = new File(assetsXmlDir, nombrePlantillaConExtension);
            if (plantillaFileAssets.exists() && plantillaFileAssets.isFile()) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try (FileInputStream fis = new FileInputStream(plantillaFileAssets)) {
                    IOUtils.copy(fis, baos);
                    return baos.toByteArray();
                }
                catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // No encontrada
        return null;
    }

    public static void guardarPlantillaImpresionXml(String nombreArchivo, String contenido) throws IOException {
        File rutaArchivo = new File(RunConfig.tpvDirPath, "plantillas/" + nombreArchivo);
        // FileWriter uses the platform default charset and replaces any existing file; a missing
        // plantillas folder makes this fail with the wrapped IOException.
        try (FileWriter writer = new FileWriter(rutaArchivo)) {
            writer.write(contenido);
            writer.flush();
        }
        catch (IOException e) {
            throw new IOException("Error al guardar la plantilla de impresión: " + nombreArchivo, e);
        }
    }
}

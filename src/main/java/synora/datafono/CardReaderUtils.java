package synora.datafono;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import synora.schema.tpv.Datafono;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.NullUtils;

@Export
public class CardReaderUtils {
	/**
	 * "4111-1111-1111-1234" becomes "4111 11** **** 1234". Short input is padded with '*', so
	 * "123456" becomes "1234 56** **** ****". Characters after the 16th are dropped.
	 */
	public static String maskAndFormatPan(String pan) {
		if (pan == null || pan.isEmpty()) return "";

		// quitar espacios, guiones, _, etc.
		pan = pan.replaceAll("[ \t\r\n_-]", "");
		// reemplazar cualquier cosa no numerica por asteriscos
		pan = pan.replaceAll("[^0-9]", "*");
		while (pan.length() < 16) pan += "*";
		// formatear al estilo VISA, "XXXX XX** **** YYYY"
		pan = pan.substring(0, 4) + " " + pan.substring(4, 6) + "** **** " + pan.substring(12, 16);
		// A fully masked result means no usable digits were left, so it is returned as "".
		if (pan.equals("**** **** **** ****")) {
			pan = "";
		}
		return pan;
	}

	/**
	 * The first six characters left after removing separators must all be digits. "4111 11xx"
	 * gives "411111", and "41*111" gives "".
	 */
	public static String getCardBinFromPan(String pan) {
		if (pan == null || pan.isEmpty()) return "";

		// quitar espacios, guiones, _, etc.
		pan = pan.replaceAll("[ \t\r\n_-]", "");
		if (pan.length() < 6) {
			return "";
		}

		String bin = pan.substring(0, 6);
		bin = bin.replaceAll("[^0-9]", "");
		if (bin.length() != 6) {
			return "";
		}
		return bin;
	}

	/**
	 * "\r\n" is replaced first so it becomes one "\n" rather than two. "a\r\nb\rc" becomes
	 * "a\nb\nc".
	 */
	public static String normalizeEol(String s) {
		// unificar los saltos de linea a \n
		s = s.replaceAll("\r\n", "\n");
		s = s.replaceAll("\r", "\n");
		return s;
	}

	/**
	 * Busca en la lista de datafonos candidatos los posibles para poder realizar un refund, según el original del que se está buscando implementar el refund.
	 *
	 * @param datafonos                               datafonos candidatos. El orden de la lista se conserva en la respuesta
	 * @param transactionToRefund_datafonoId          `Transaction.datafono_id` de la transaction que se quiere devolver
	 * @param transactionToRefund_backendType         `Transaction.backend_type` de la transaction que se quiere devolver
	 * @return datafonos que se pueden usar para la devolución, con un numero de elementos entre 0 y datafonos.size(), en el mismo orden que la original.
	 */
	public static List<Datafono> findDatafonosForRefund(List<Datafono> datafonos, int transactionToRefund_datafonoId, String transactionToRefund_backendType) {
		// Works on a copy, so the caller's list is never changed. With the flags as set here, the
		// result is either the single datafono with the matching id or an empty list.
		List<Datafono> result = new ArrayList<>(datafonos);
		boolean found = false;
		boolean canUseAllOfSameBackendForRefund = false;

		if (!found && !canUseAllOfSameBackendForRefund) {
			for (int i = 0; i < result.size(); i++) {
				if (result.get(i).id == transactionToRefund_datafonoId) {
					found = true;
					Datafono datafono = result.get(i);
					result.clear();
					result.add(datafono);
					break;
				}
			}
		}
		if (!found && canUseAllOfSameBackendForRefund) {
			for (int i = 0; i < result.size(); i++) {
				if (Objects.equals(result.get(i).backend_type, transactionToRefund_backendType)) {
					found = true;
					for (int j = 0; j < result.size(); j++) {
						if (!Objects.equals(result.get(j).backend_type, transactionToRefund_backendType)) {
							result.remove(j);
							j--;
						}
					}
					break;
				}
			}
		}
		if (!found) {
			result.clear();
		}
		return result;
	}

	/**
	 * Returns the first match, or null when no datafono has that id.
	 */
	public static Datafono findDatafonoById(List<Datafono> datafonos, int transactionToRefund_datafonoId) {
		for (int i = 0; i < datafonos.size(); i++) {
			if (datafonos.get(i).id == transactionToRefund_datafonoId) {
				return datafonos.get(i);
			}
		}
		return null;
	}

	/**
	 * Dada una lista inicial de datafonos puede quitar algunos por estar desactivados, no tener licencia, etc.
	 *
	 * @param inDatafonos     datafonos que se devolverán si cumplen, o no, los otros factores
	 * @param betaActiva      si es false, se devuelve una lista vacía
	 * @param hayLicencia     si es false, se quitan los datafonos cuyo backend necesita licencia o es desconocido
	 * @return La lista resultante del filtrado, en el mismo orden que inDatafonos.
	 */
	public static List<Datafono> filterActiveDatafonos(List<Datafono> inDatafonos, boolean betaActiva, boolean hayLicencia) {
		// Works on a copy. When betaActiva is false the result is always empty.
		List<Datafono> datafonos = new ArrayList<>(inDatafonos);
		if (!betaActiva) {
			datafonos.clear();
		}

		// quitar los datafonos que no estan activos
		for (int i = 0; i < datafonos.size(); i++) {
			if (!datafonos.get(i).activo) {
				// Stepping i back after a removal makes the element shifted into slot i get
				// checked.
				datafonos.remove(i);
				i--;
			}
		}

		// sin licencia, quitar los datafonos cuyo backend la necesita
		if (!hayLicencia) {
			for (int i = 0; i < datafonos.size(); i++) {
				String backendTypeId = datafonos.get(i).backend_type;
				BackendType backendType = BackendType.parseOrNull(backendTypeId);
				// A backend_type that does not parse is treated as needing a licence and removed.
				if (backendType == null || backendType.getNeedsLicense()) {
					datafonos.remove(i);
					i--;
				}
			}
		}
		return datafonos;
	}

	/**
	 * A socket timeout counts only when its message contains "failed to connect". Other timeouts
	 * return false.
	 */
	public static boolean isConnectionStartError(IOException e) {
		return (e instanceof SocketTimeoutException && NullUtils.coalesce(e.getMessage(), "").contains("failed to connect")) || // tiempo agotado al conectar
				  e instanceof ConnectException || // error al conectar
				  e instanceof UnknownHostException;
	}
}

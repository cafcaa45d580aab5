package synora.datafono.backends.dojo.pac.api;

public interface IDojoPacBackendDetail {
	/**
	 * Implementar el método para que el usuario pueda seleccionar un dispositivo Dojo
	 * disponible de la lista indicada
	 *
	 * @param ids lista de id's de datafónos
	 * @return id del dispositivo Dojo seleccionado
	 */
	String selectDevice(String[] ids);

	String getDefaultTerminalId();

	Runnable confirm(String message, boolean hasCancel, Runnable confirm, Runnable cancel);
}

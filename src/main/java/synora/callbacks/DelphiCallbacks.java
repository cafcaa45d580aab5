/*
 * Declares static native methods whose bodies are bound outside Java through JNI. CierreService
 * passes CierreService_hacerCierre_setStatus as its progress Listener when a till closing is
 * started with vieneDeDelphi set and no listener of its own.
 */
package synora.callbacks;

import fenmerex.common.annotations.Export;

@Export
public class DelphiCallbacks {

  public static native void CierreService_hacerCierre_setStatus(String s);

  public static native boolean mostrar_error(String pMensaje, boolean pAbortar, boolean pControlNomina);
  public static native void cerrar_ferror();

  public static native int DojoPacBackendDetail_selectDevice(String pDispositivosDisponibles);

  public static native void restart_app();

  public static native boolean generarXmlTicketBai(String id_ticket, int XMLTIPO);

  public static native void verPantallaVerifactu();

}

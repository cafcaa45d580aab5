/*
 * Polls the impresion table in an endless loop on its own thread, hands each queued print task to
 * a handler picked by its type, then deletes the rows it just read. A single connection field is
 * reused across passes: it is fetched from the application when closed and dropped after any
 * SQLException, so the next pass reconnects. interrupt() sets a stop flag that the loop checks
 * between passes, so a thread stopped before it runs refuses to start.
 */
package synora.threads;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import synora.Logs;
import synora.TpvApplication;
import synora.schema.tpv.TareaImpresion;
import synora.schema.tpv.TipoTareaImpresion;

import rallera.common.utils.MysqlUtils;
import rallera.common.utils.ResultSetUtils;

import fenmerex.common.log.LogChannel;

public class ServidorImpresionThread extends Thread{
	public final static LogChannel log = Logs.cocina;

	TpvApplication app;
	Connection mysql;
	/**
	 * Set only by interrupt(); the loop sees it at the top of the next pass, so a pass already
	 * under way finishes first.
	 */
	boolean stopped;

	public ServidorImpresionThread(TpvApplication app){
		this.app=app;
	}

	@Override public void interrupt(){
		this.stopped = true;
		super.interrupt();
	}

	@Override public void run(){
		if( this.stopped ) throw new IllegalStateException("Thread ya ha sido interrumpido");
		this.mysql=null;
		while(!this.stopped){
			try {
				// Comprobamos estado de conexion a BD
				if( MysqlUtils.isClosed(this.mysql) )
					this.mysql = app.mysql();

				// Obtenemos y procesamos las tareas de impresion de BD
				log.t("Recuperando lista de tareas de impresión");
				ResultSet rs = this.mysql.createStatement().executeQuery("SELECT * FROM impresion");
				log.t("Fin recuperación lista de tareas de impresión: " + ResultSetUtils.count(rs) +" tareas");

				// Seeded with '' so the IN list is never empty: with no tasks the delete runs IN
				// (''), with ids 7 and 9 it runs IN ('',7,9).
				StringBuilder ids=new StringBuilder("''");
				// Rewinds in case the count above moved the cursor; this needs a scrollable result
				// set.
				rs.beforeFirst();
				while(rs.next()){
					TareaImpresion tarea= TareaImpresion.fromResultSet(rs);
					ids.append(",").append(tarea.id);

					procesarTareaImpresion(tarea);
				}
				rs.getStatement().close();
				// Deletes only the ids read in this pass, so rows added meanwhile stay for the
				// next one; if a task throws, this is skipped and the same rows are read again.
				this.mysql.createStatement().executeUpdate("DELETE FROM impresion WHERE id IN (" + ids + ")");
			} catch( SQLException e ){
				MysqlUtils.closeQuietly(this.mysql);
				this.mysql = null;
			}
		}

	}

	private void procesarTareaImpresion( TareaImpresion tarea) throws SQLException{
		 final TipoTareaImpresion tipo = TipoTareaImpresion.byNum(tarea.tipo);
		 log.d( "Procesando tarea de impresión (id = " +tarea.id +", id_doc = " +tarea.id_doc +", tipo = " +tipo.name() +"(" +tipo.num +"))");

		 // Ten kitchen-related types share one handler; the remaining types do nothing, yet are
		 // still logged and deleted.
		 if( tipo == TipoTareaImpresion.PETICION_COCINA ) {
		 	procesarPeticionCocina(tarea);

		 } else if( tipo == TipoTareaImpresion.ANULACION_COCINA ) {
		 	procesarPeticionCocina(tarea);

		 } else if( tipo == TipoTareaImpresion.RECLAMACION_COCINA ) {
			 procesarPeticionCocina(tarea);

		 } else if( tipo == TipoTareaImpresion.MARCHAR_GRUPO_2 ) {
			 procesarPeticionCocina(tarea);

		 } else if( tipo == TipoTareaImpresion.MARCHAR_GRUPO_0 ) {
			 procesarPeticionCocina(tarea);

		 } else if( tipo == TipoTareaImpresion.MARCHAR_GRUPO_1 ) {
			 procesarPeticionCocina(tarea);

		 } else if( tipo == TipoTareaImpresion.MARCHAR_GRUPO_3 ) {
			 procesarPeticionCocina(tarea);

		 } else if( tipo == TipoTareaImpresion.MARCHAR_GRUPO_4 ) {
			 procesarPeticionCocina(tarea);

		 } else if( tipo == TipoTareaImpresion.MARCHAR_GRUPO_5 ) {
			 procesarPeticionCocina(tarea);

		 } else if( tipo == TipoTareaImpresion.TRASPASO_CUENTA ) {
			 procesarPeticionCocina(tarea);

		 } else if( tipo == TipoTareaImpresion.TICKET_REGALO ) {
			 // TODO

		 } else if( tipo == TipoTareaImpresion.PRETICKET ) {
			 // TODO

		 } else if( tipo == TipoTareaImpresion.FACTURA_SIMPLIFICADA) {
		 	// TODO

		 } else if( tipo == TipoTareaImpresion.FACTURA_COMPLETA ) {
		 	// TODO

		 } else if( tipo == TipoTareaImpresion.NOTIFICACION_PEDIDO ) {
			 // TODO

		 } else if( tipo == TipoTareaImpresion.PAPELITO_LOCALIZADOR ) {
			 // TODO

		 } else if( tipo == TipoTareaImpresion.YOPEDIRE_AVISO_CAMARERO_PEDIR_CUENTA ) {
			 // TODO

		 } else if( tipo == TipoTareaImpresion.YOPEDIRE_AVISO_CAMARERO_OTRO ) {
			 // TODO

		 } else if( tipo == TipoTareaImpresion.RECIBO_DATAFONO_COPIA_COMERCIO ) {
			 // TODO

		 } else if( tipo == TipoTareaImpresion.RECIBO_DATAFONO_COPIA_CLIENTE ) {
			 // TODO

		 } else if( tipo == TipoTareaImpresion.PEDEXT_GENERAR_FACTURA_SIMPLIFICADA_Y_IMPRIMIRLA ) {
			 // TODO

		 }

		log.t( "Fin procesamiento tarea de impresión (id = " +tarea.id +", id_doc = " +tarea.id_doc +", tipo = " +tipo.name() +"(" +tipo.num +"))");
	}

	/**
	 * Joins the document's rows with any matching reservation, prefixing the reservation columns
	 * with reserva_ and turning a null OBSERVACI2 into an empty string.
	 */
	private String consulta_obtener_p1(int id_doc) {
		return "select p1.*, rs.PROVEEDOR reserva_NOM_CLIENTE, rs.KILOMETROS reserva_COMENSALES, rs.TELEFONO reserva_TELEFONO, rs.TELEFONO2 reserva_TELEFONO2, rs.FECHA_FAC FECHA_RESERVA, IFNULL(rs.OBSERVACI2,'') OBSERV_RESERVA from p1011997 p1 left join  reservas rs on rs.ID_FACTURA=p1.N_PARTE where p1.n_parte="+id_doc;
	}

	/**
	 * Reads the document's rows by n_parte, the same key the task carries in id_doc.
	 */
	private void procesarPeticionCocina(TareaImpresion tarea) throws SQLException {
		this.mysql.createStatement().executeQuery("SELECT * FROM p1011997 WHERE n_parte = "+tarea.id_doc);
	}
}

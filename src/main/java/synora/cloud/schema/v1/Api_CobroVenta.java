/*
 * Maps one payment record of a sale to the cobros_p1 table. The fields with @SerializedName carry
 * explicit JSON names for Gson, and the @Column fields name table columns. The class holds data
 * only and has no behaviour.
 */
package synora.cloud.schema.v1;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import synora.schema.annotations.CloudFk;
import synora.schema.annotations.Column;
import synora.schema.annotations.Table;
import synora.schema.base.Uuid;

import fenmerex.common.annotations.Export;

@Export
@Table("cobros_p1")
public class Api_CobroVenta {
	@SerializedName("uuid") public Uuid uuid;
	@SerializedName("ventaId") public int ventaId;
	@SerializedName("codigoFormaCobro") public String codigoFormaCobro;
	@SerializedName("importe") public double importe;
	@SerializedName("entrega") public double entrega;
	@SerializedName("cambio") public double cambio;
	@SerializedName("id_orig") public int id_orig;
	@SerializedName("puntoventa") public int puntoventa;

	@Column("id_serv") public int id_serv;
	@Column("sinc") public int sinc;
	@Column("id_puesto") public Integer id_puesto;
	@Column("fecha") public Date fecha;
	@Column("id_cierre") public Integer id_cierre;
	@Column("id_dataf") public Integer id_dataf;
	@Column("__dbsync_uuid_for_id_dataf") @CloudFk(table = "res_dataf", localFkColumn = "id_dataf") public Uuid __dbsync_uuid_for_id_dataf;
	@Column("__dbsync_uuid_for_id_cierre") @CloudFk(table = "cierres", localFkColumn = "id_cierre") public Uuid __dbsync_uuid_for_id_cierre;
	@Column("version") public int version;
	@Column("__dbsync_uuid_for_n_parte") @CloudFk(table = "p1011997", localFkColumn = "n_parte") public Uuid __dbsync_uuid_for_n_parte;
}

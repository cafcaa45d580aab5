-- Database schema of the TPV (MariaDB). Load into an empty database with:
--   mariadb -h 127.0.0.1 -u root tpv < src/main/resources/schema.sql
-- Plainest working form: the tables, columns and indexes that the code names,
-- the procedure datos_cierre and the function esta_cierre_actual_vacio.

-- ==== start-up: puestos, empresas, ivas, datafonos, parametros ====

CREATE TABLE puestos (
  id INT NOT NULL DEFAULT 0,
  puntoventa INT NOT NULL DEFAULT 0,
  nombre VARCHAR(255) NULL,
  puestosencierre VARCHAR(255) NULL,
  cambio1 DOUBLE NOT NULL DEFAULT 0,
  monedasybilletes VARCHAR(255) NULL,
  seriefactpv VARCHAR(255) NULL,
  serietkt VARCHAR(255) NULL,
  ivadefecto VARCHAR(255) NULL,
  ivafichaat INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id, puntoventa)
);

CREATE TABLE empresas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  imagen1 LONGBLOB NULL,
  imagen2 LONGBLOB NULL,
  n_imagen1 VARCHAR(255) NULL,
  n_imagen2 VARCHAR(255) NULL,
  nombre_fact VARCHAR(255) NULL,
  nif VARCHAR(255) NULL,
  domicilio VARCHAR(255) NULL,
  localidad VARCHAR(255) NULL,
  provincia VARCHAR(255) NULL,
  cp VARCHAR(255) NULL,
  telefono1 VARCHAR(255) NULL,
  telefono2 VARCHAR(255) NULL,
  fax VARCHAR(255) NULL,
  email1 VARCHAR(255) NULL,
  email2 VARCHAR(255) NULL,
  www VARCHAR(255) NULL,
  slogan VARCHAR(255) NULL,
  serie_ped VARCHAR(255) NULL,
  serie_par VARCHAR(255) NULL,
  serie_pre VARCHAR(255) NULL,
  serie_fac VARCHAR(255) NULL,
  serie_sal VARCHAR(255) NULL,
  serie_alb VARCHAR(255) NULL,
  ftp VARCHAR(255) NULL,
  userftp VARCHAR(255) NULL,
  passftp VARCHAR(255) NULL,
  directorio VARCHAR(255) NULL,
  serie_expte VARCHAR(255) NULL,
  pvp_hora DOUBLE NOT NULL DEFAULT 0,
  slogan2 VARCHAR(255) NULL,
  cuentas VARCHAR(255) NULL,
  perfil_impresion INT NOT NULL DEFAULT 0,
  test_imp VARCHAR(255) NULL,
  tarifa_global INT NOT NULL DEFAULT 0,
  ptosventa VARCHAR(255) NULL,
  numerac_take INT NULL,
  yopidoonlinetextocorreoconfirmacion TEXT NULL,
  webclientestextoprotecciondatos TEXT NULL,
  nombre_sin_apellidos_fact VARCHAR(255) NULL,
  apellido1_fact VARCHAR(255) NULL,
  apellido2_fact VARCHAR(255) NULL,
  version INT NULL,
  __dbsync_uuid BINARY(16) NULL,
  __dbsync_pending_fk_to_uuid INT NULL,
  __dbsync_master_pk INT NULL,
  __dbsync_seq INT NULL,
  __dbsync_dirty INT NULL,
  __dbsync_pending_upload INT NULL,
  __dbsync_partial INT NULL,
  __dbsync_master_partial INT NULL,
  __dbsync_uploader_id INT NULL,
  __dbsync_inserted_flag INT NULL,
  __dbsync_do_not_transfer INT NULL
);

CREATE TABLE ivas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  codigo VARCHAR(255) NULL,
  tipo DOUBLE NOT NULL DEFAULT 0,
  rec DOUBLE NOT NULL DEFAULT 0,
  descripcio VARCHAR(255) NULL,
  tbai_epigrafe VARCHAR(255) NULL,
  regimen_recargo_equivalencia INT NOT NULL DEFAULT 0,
  exenta INT NOT NULL DEFAULT 0,
  nosujeta INT NOT NULL DEFAULT 0,
  tipo_exencion VARCHAR(255) NULL,
  tipo_nosujecion VARCHAR(255) NULL,
  deducible INT NULL,
  cta_vta VARCHAR(255) NULL,
  cta_cpra VARCHAR(255) NULL,
  version INT NULL,
  __dbsync_uuid BINARY(16) NULL,
  __dbsync_pending_fk_to_uuid INT NULL,
  __dbsync_master_pk INT NULL,
  __dbsync_seq INT NULL,
  __dbsync_dirty INT NULL,
  __dbsync_pending_upload INT NULL,
  __dbsync_partial INT NULL,
  __dbsync_master_partial INT NULL,
  __dbsync_uploader_id INT NULL,
  __dbsync_inserted_flag INT NULL,
  __dbsync_do_not_transfer INT NULL
);

CREATE TABLE datafonos (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  puntoventa INT NOT NULL DEFAULT 0,
  clave_paso VARCHAR(255) NULL,
  nombre VARCHAR(255) NULL,
  orden INT NOT NULL DEFAULT 0,
  activo TINYINT(1) NOT NULL DEFAULT 1,
  formas_cobro VARCHAR(255) NULL,
  backend_type VARCHAR(255) NULL,
  backend_connection_type VARCHAR(255) NULL,
  backend_host VARCHAR(255) NULL,
  backend_merchant_id VARCHAR(255) NULL,
  backend_terminal_id VARCHAR(255) NULL,
  backend_api_key VARCHAR(255) NULL,
  backend_access_token VARCHAR(255) NULL,
  dojo_default_device VARCHAR(255) NULL,
  version INT NULL,
  __dbsync_uuid BINARY(16) NULL
);

CREATE TABLE parametros (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  clave VARCHAR(64) NOT NULL DEFAULT '',
  wa VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 0,
  valor TEXT NULL,
  observaciones TEXT NULL,
  oculto TINYINT(1) NOT NULL DEFAULT 0,
  puesto INT NOT NULL DEFAULT 0,
  puntoventa INT NOT NULL DEFAULT 0,
  version INT NULL,
  __dbsync_uuid BINARY(16) NULL,
  __dbsync_pending_fk_to_uuid INT NULL,
  __dbsync_master_pk INT NULL,
  __dbsync_seq INT NULL,
  __dbsync_dirty INT NULL,
  __dbsync_pending_upload INT NULL,
  __dbsync_partial INT NULL,
  __dbsync_master_partial INT NULL,
  __dbsync_uploader_id INT NULL,
  __dbsync_inserted_flag INT NULL,
  __dbsync_do_not_transfer INT NULL,
  INDEX (puntoventa, puesto)
);

CREATE TABLE parametros2 (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  clave VARCHAR(64) NOT NULL DEFAULT '',
  wa VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 0,
  valor TEXT NULL,
  observaciones TEXT NULL,
  oculto TINYINT(1) NOT NULL DEFAULT 0,
  puntoventa INT NOT NULL DEFAULT 0,
  clave_paso VARCHAR(255) NULL,
  version INT NULL,
  __dbsync_uuid BINARY(16) NULL,
  __dbsync_pending_fk_to_uuid INT NULL,
  __dbsync_master_pk INT NULL,
  __dbsync_seq INT NULL,
  __dbsync_dirty INT NULL,
  __dbsync_pending_upload INT NULL,
  __dbsync_partial INT NULL,
  __dbsync_master_partial INT NULL,
  __dbsync_uploader_id INT NULL,
  __dbsync_inserted_flag INT NULL,
  __dbsync_do_not_transfer INT NULL,
  INDEX (clave_paso)
);

CREATE TABLE parametros_por_grupo (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  clave VARCHAR(64) NOT NULL DEFAULT '',
  wa VARCHAR(255) NULL,
  activo TINYINT(1) NOT NULL DEFAULT 0,
  valor TEXT NULL,
  oculto TINYINT(1) NOT NULL DEFAULT 0,
  observaciones TEXT NULL,
  ptosventa VARCHAR(255) NULL,
  grupo_parametros_id INT NOT NULL DEFAULT 0
);

-- ==== end start-up ====

-- ==== sales and invoices ====

-- sale headers (Venta); tipo: bit flags 1 rectifying, 2 cancelled, 4 substitution in two steps, 8 negative, 16 substituted, 32 draft
CREATE TABLE `p1011997` (
  `__dbsync_uuid` BINARY(16) NULL,
  `n_parte` INT NOT NULL AUTO_INCREMENT,
  `total` DOUBLE DEFAULT 0,
  `neto` DOUBLE DEFAULT 0,
  `iva` DOUBLE DEFAULT 0,
  `conrec` TINYINT(1) DEFAULT 0,
  `imporec` DOUBLE DEFAULT 0,
  `regimen_exportacion` TINYINT(1) DEFAULT 0,
  `ivainc` TINYINT(1) DEFAULT 0,
  `descuento` DOUBLE DEFAULT 0,
  `tipo` INT DEFAULT 0,
  `tipo_rectificativa` VARCHAR(2) NULL,
  `tipo_documento` VARCHAR(2) NULL,
  `codcliente` INT DEFAULT 0,
  `fecha_fac` DATETIME NULL,
  `importe` DOUBLE DEFAULT 0,
  `impocoste` DOUBLE DEFAULT 0,
  `enlazado` VARCHAR(255) DEFAULT 'N',
  `nif` VARCHAR(255) NULL,
  `localidad` VARCHAR(255) NULL,
  `proveedor` VARCHAR(255) NULL,
  `observaci` VARCHAR(255) NULL,
  `observaci2` BLOB NULL,
  `direccion` VARCHAR(255) NULL,
  `fecha_fin` DATETIME NULL,
  `lineas` INT NULL,
  `matricula` VARCHAR(255) NULL,
  `kilometros` DOUBLE NULL,
  `vehiculo` VARCHAR(255) NULL,
  `codigodep` VARCHAR(255) NULL,
  `codigorep` DOUBLE NULL,
  `codagente` VARCHAR(255) NULL,
  `comision` DOUBLE NULL,
  `ctaabono` VARCHAR(255) NULL,
  `mes` INT NULL,
  `telefono` VARCHAR(255) NULL,
  `pago` VARCHAR(255) NULL,
  `numero` INT NULL,
  `serie` VARCHAR(10) NULL,
  `nom_fac` VARCHAR(255) NULL,
  `loc_fac` VARCHAR(255) NULL,
  `dom_fac` VARCHAR(255) NULL,
  `prov_fac` VARCHAR(255) NULL,
  `n_presup` DOUBLE NULL,
  `cp` VARCHAR(255) NULL,
  `n_project` DOUBLE NULL,
  `cuenta_con` VARCHAR(255) NULL,
  `idcobro` VARCHAR(255) NULL,
  `formacobro` VARCHAR(255) NULL,
  `observaci3` BLOB NULL,
  `fecha_ent` DATETIME NULL,
  `fecha_int` DATETIME NULL,
  `id_factura` INT NULL,
  `asignado` INT NULL,
  `fecha_en` DATETIME NULL,
  `usuario` VARCHAR(255) NULL,
  `s_project` VARCHAR(255) NULL,
  `archivado` INT NULL,
  `id_project` INT NULL,
  `comenzado` INT NULL,
  `estado` VARCHAR(255) NULL,
  `id_sintoma` INT NULL,
  `id_defecto` INT NULL,
  `numerac_take` INT NULL,
  `id_seccion` INT NULL,
  `codtercerofac` VARCHAR(255) NULL,
  `cp_fac` VARCHAR(255) NULL,
  `provincia` VARCHAR(255) NULL,
  `nom_sin_apellidos_fac` VARCHAR(255) NULL,
  `apellido1_fac` VARCHAR(255) NULL,
  `apellido2_fac` VARCHAR(255) NULL,
  `cif_fac` VARCHAR(255) NULL,
  `tiporep` VARCHAR(255) NULL,
  `marcado` INT NULL,
  `telefono2` VARCHAR(255) NULL,
  `anulada` INT NULL,
  `fecha_asig` DATETIME NULL,
  `imp` VARCHAR(255) NULL,
  `interv_real` BLOB NULL,
  `zona` VARCHAR(255) NULL,
  `id_emp` INT DEFAULT 0,
  `tarifa` VARCHAR(255) NULL,
  `entrega` DOUBLE DEFAULT 0,
  `cambio` DOUBLE DEFAULT 0,
  `id_cierre` INT DEFAULT 0,
  `id_puesto` INT DEFAULT 0,
  `f_mod` DATETIME NULL,
  `bote` DOUBLE NULL,
  `norden2` INT NULL,
  `borrado` INT NULL,
  `fecha_mod` DATETIME NULL,
  `cambiomoneda` DOUBLE NULL,
  `moneda` VARCHAR(255) NULL,
  `mixto` DOUBLE NULL,
  `ordenpcocina` INT NULL,
  `puntoventa` INT DEFAULT 0,
  `pagadores` INT NULL,
  `sonado` INT DEFAULT 0,
  `importado` INT DEFAULT 0,
  `id_cierre_orig` INT NULL,
  `imp_ticket_veces` INT NULL,
  `leido_os` INT NULL,
  `sinc` INT DEFAULT 0,
  `tipodcto` INT NULL,
  `pdaconflicto` TINYINT(1) DEFAULT 0,
  `n_parte_orig` INT DEFAULT 0,
  `n_parte_serv` INT DEFAULT 0,
  `importecobrado` DOUBLE NULL,
  `tipoventa` INT NULL,
  `localizador` VARCHAR(255) NULL,
  `tbai_signature_value` VARCHAR(255) NULL,
  `sinqro_market_name` VARCHAR(255) NULL,
  `tbai_id` VARCHAR(255) NULL,
  `sinqro_market_id` INT NULL,
  `sinqro_id` INT NULL,
  `tbai_qr` VARCHAR(255) NULL,
  `email` VARCHAR(255) NULL,
  `empresa_nif` VARCHAR(255) NULL,
  `empresa_nombre_fact` VARCHAR(255) NULL,
  `empresa_nombre_sin_apellidos_fact` VARCHAR(255) NULL,
  `empresa_apellido1_fact` VARCHAR(255) NULL,
  `empresa_apellido2_fact` VARCHAR(255) NULL,
  `__dbsync_uuid_for_id_cierre` BINARY(16) NULL,
  `version` INT DEFAULT 0,
  `__dbsync_uuid_for_id_sintoma` BINARY(16) NULL,
  `__dbsync_uuid_for_id_seccion` BINARY(16) NULL,
  `__dbsync_uuid_for_id_factura` BINARY(16) NULL,
  `__dbsync_pending_fk_to_uuid` INT NULL,
  `__dbsync_master_pk` INT NULL,
  `__dbsync_seq` INT NULL,
  `__dbsync_dirty` INT NULL,
  `__dbsync_pending_upload` INT NULL,
  `__dbsync_partial` INT NULL,
  `__dbsync_master_partial` INT NULL,
  `__dbsync_uploader_id` INT NULL,
  `__dbsync_inserted_flag` INT NULL,
  `__dbsync_do_not_transfer` INT NULL,
  PRIMARY KEY (`n_parte`),
  KEY `fecha_fin` (`fecha_fin`),
  KEY `id_factura` (`id_factura`),
  KEY `id_project` (`id_project`),
  KEY `codcliente` (`codcliente`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- sale lines (LineaVenta); repar = line type (7: loyalty points used)
CREATE TABLE `p2011997` (
  `num` INT NOT NULL AUTO_INCREMENT,
  `__dbsync_uuid` BINARY(16) NULL,
  `n_parte` INT DEFAULT 0,
  `codart` INT DEFAULT 0,
  `descrip` VARCHAR(255) DEFAULT '',
  `coste` DOUBLE DEFAULT 0,
  `familia` INT DEFAULT 0,
  `cantidad` DOUBLE DEFAULT 0,
  `pre_vent` DOUBLE DEFAULT 0,
  `importe` DOUBLE DEFAULT 0,
  `operario` INT DEFAULT 0,
  `num_comb` INT DEFAULT 0,
  `cantidad2` DOUBLE DEFAULT 0,
  `tipocombinable` VARCHAR(255) DEFAULT '',
  `nombre` VARCHAR(255) DEFAULT '',
  `tiva` VARCHAR(255) DEFAULT '',
  `ordenplato` INT DEFAULT 0,
  `ordenpororden` INT DEFAULT 0,
  `estadoimp` INT DEFAULT 0,
  `norden2` INT DEFAULT 0,
  `iva` DOUBLE DEFAULT 0,
  `impoiva` DOUBLE DEFAULT 0,
  `ivainc` TINYINT(1) DEFAULT 0,
  `repar` INT DEFAULT 0,
  `id_fracc` INT DEFAULT 0,
  `valorinvitado` DOUBLE DEFAULT 0,
  `fecha_mod` DATETIME NULL,
  `norden` INT DEFAULT 0,
  `descuento` DOUBLE DEFAULT 0,
  `descuento2` DOUBLE DEFAULT 0,
  `rec` DOUBLE DEFAULT 0,
  `id_talla` INT DEFAULT 0,
  `id_color` INT DEFAULT 0,
  `id_lista` INT DEFAULT 0,
  `nivel_lista` INT DEFAULT 0,
  `principal_lista` INT DEFAULT 0,
  `posicionpieza` VARCHAR(255) NULL,
  `id_almacen` INT DEFAULT 0,
  `vezimp` INT DEFAULT 0,
  `id_comb` INT DEFAULT 0,
  `numero2` VARCHAR(255) NULL,
  `numfact` DOUBLE DEFAULT 0,
  `id_dibujo_nota` INT NULL,
  `horacomanda` DATETIME NULL,
  `horalinea` DATETIME NULL,
  `puesto` INT DEFAULT 0,
  `tipo_ludo` INT DEFAULT 0,
  `conta` INT DEFAULT 0,
  `codcliente` VARCHAR(255) NULL,
  `fecha_fac` DATETIME NULL,
  `numero` VARCHAR(255) NULL,
  `matricula` VARCHAR(255) NULL,
  `impocoste` DOUBLE NULL,
  `mes` INT NULL,
  `codigodep` VARCHAR(255) NULL,
  `ancho` DOUBLE NULL,
  `serie` VARCHAR(255) NULL,
  `fecha_con` DATETIME NULL,
  `ref2` VARCHAR(255) NULL,
  `defecto` VARCHAR(255) NULL,
  `id_presup` INT NULL,
  `id_linpresup` INT NULL,
  `anticip` INT NULL,
  `combinable` VARCHAR(255) NULL,
  `cantidad3` DOUBLE DEFAULT 0,
  `almacen` INT DEFAULT 0,
  `f_mod` DATETIME NULL,
  `descrip_grande` VARCHAR(255) NULL,
  `borrado` INT NULL,
  `vistococina` INT NULL,
  `puntoventa` INT NULL,
  `id_unidad_medida` INT NULL,
  `num_orig` INT DEFAULT 0,
  `cantidad_um` DOUBLE NULL,
  `tarifa` INT NULL,
  `num_serv` INT DEFAULT 0,
  `__dbsync_uuid_for_id_comb` BINARY(16) NULL,
  `version` INT DEFAULT 0,
  `__dbsync_uuid_for_n_parte` BINARY(16) NULL,
  `__dbsync_uuid_for_id_dibujo_nota` BINARY(16) NULL,
  `tipo` VARCHAR(255) NULL,
  `__dbsync_pending_fk_to_uuid` INT NULL,
  `__dbsync_master_pk` INT NULL,
  `__dbsync_seq` INT NULL,
  `__dbsync_dirty` INT NULL,
  `__dbsync_pending_upload` INT NULL,
  `__dbsync_partial` INT NULL,
  `__dbsync_master_partial` INT NULL,
  `__dbsync_uploader_id` INT NULL,
  `__dbsync_inserted_flag` INT NULL,
  `__dbsync_do_not_transfer` INT NULL,
  PRIMARY KEY (`num`),
  KEY `n_parte` (`n_parte`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- payments of the sales (CobroVenta); id_orig: 0 normal, 1 refunded, 2 refund, 6 refund on cancellation
CREATE TABLE `cobros_p1` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `n_parte` INT DEFAULT 0,
  `idcobro` VARCHAR(255) NULL,
  `importe` DOUBLE DEFAULT 0,
  `entrega` DOUBLE DEFAULT 0,
  `cambio` DOUBLE DEFAULT 0,
  `id_orig` INT DEFAULT 0,
  `puntoventa` INT DEFAULT 0,
  `id_puesto` INT DEFAULT 0,
  `fecha` DATETIME NULL,
  `id_cierre` INT DEFAULT 0,
  `id_dataf` INT NULL,
  `id_serv` INT DEFAULT 0,
  `sinc` INT DEFAULT 0,
  `version` INT DEFAULT 0,
  `__dbsync_uuid` BINARY(16) NULL,
  `__dbsync_pending_fk_to_uuid` INT NULL,
  `__dbsync_master_pk` INT NULL,
  `__dbsync_seq` INT NULL,
  `__dbsync_dirty` INT NULL,
  `__dbsync_pending_upload` INT NULL,
  `__dbsync_partial` INT NULL,
  `__dbsync_master_partial` INT NULL,
  `__dbsync_uploader_id` INT NULL,
  `__dbsync_inserted_flag` INT NULL,
  `__dbsync_do_not_transfer` INT NULL,
  `__dbsync_uuid_for_n_parte` BINARY(16) NULL,
  `__dbsync_uuid_for_id_cierre` BINARY(16) NULL,
  `__dbsync_uuid_for_id_dataf` BINARY(16) NULL,
  PRIMARY KEY (`id`),
  KEY `n_parte` (`n_parte`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- payment methods (FormaCobro); tipo = TipoFormaCobro (5 loyalty points)
CREATE TABLE `fcobros` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `codigo` VARCHAR(255) NULL,
  `nombre` VARCHAR(255) NULL,
  `cuenta` VARCHAR(255) NULL,
  `tipo` INT DEFAULT 0,
  `numero` INT DEFAULT 0,
  `activa` TINYINT(1) DEFAULT 1,
  `usa_periferico` TINYINT(1) DEFAULT 0,
  `ptosventa` VARCHAR(255) NULL,
  `version` INT DEFAULT 0,
  `__dbsync_uuid` BINARY(16) NULL,
  `__dbsync_pending_fk_to_uuid` INT NULL,
  `__dbsync_master_pk` INT NULL,
  `__dbsync_seq` INT NULL,
  `__dbsync_dirty` INT NULL,
  `__dbsync_pending_upload` INT NULL,
  `__dbsync_partial` INT NULL,
  `__dbsync_master_partial` INT NULL,
  `__dbsync_uploader_id` INT NULL,
  `__dbsync_inserted_flag` INT NULL,
  `__dbsync_do_not_transfer` INT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- customers (Tercero)
CREATE TABLE `cl011997` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `codiclient` VARCHAR(255) NULL,
  `codiemp` VARCHAR(255) NULL,
  `nombre` VARCHAR(255) NULL,
  `contacto` VARCHAR(255) NULL,
  `direccion` VARCHAR(255) NULL,
  `localidad` VARCHAR(255) NULL,
  `provincia` VARCHAR(255) NULL,
  `telefono` VARCHAR(255) NULL,
  `fax` VARCHAR(255) NULL,
  `cif` VARCHAR(255) NULL,
  `cp` VARCHAR(255) NULL,
  `codarti` INT NULL,
  `tipo` VARCHAR(255) NULL,
  `coddescu` INT NULL,
  `descuento` DOUBLE NULL,
  `codpago` INT NULL,
  `formapago` VARCHAR(255) NULL,
  `numtalon` DOUBLE NULL,
  `banco` VARCHAR(255) NULL,
  `cod_cont` VARCHAR(255) NULL,
  `cuenta` VARCHAR(255) NULL,
  `pais` VARCHAR(255) NULL,
  `nbanco` VARCHAR(255) NULL,
  `telefono2` VARCHAR(255) NULL,
  `telefono3` VARCHAR(255) NULL,
  `tel1` VARCHAR(255) NULL,
  `tel2` VARCHAR(255) NULL,
  `tel3` VARCHAR(255) NULL,
  `nom_fac` VARCHAR(255) NULL,
  `dom_fac` VARCHAR(255) NULL,
  `loc_fac` VARCHAR(255) NULL,
  `prov_fac` VARCHAR(255) NULL,
  `cuenta_con` VARCHAR(255) NULL,
  `idcobro` VARCHAR(255) NULL,
  `tipoprov` VARCHAR(255) NULL,
  `email` VARCHAR(255) NULL,
  `idpago` VARCHAR(255) NULL,
  `comision` DOUBLE NULL,
  `predeter` VARCHAR(255) NULL,
  `obser` VARCHAR(255) NULL,
  `comismanual` INT NULL,
  `dcto_cpra` DOUBLE NULL,
  `cobrar_cte` INT NULL,
  `bloq` VARCHAR(255) NULL,
  `agenda` INT DEFAULT 0,
  `id_emp` INT DEFAULT 0,
  `tarifa` VARCHAR(255) NULL,
  `siempre` VARCHAR(255) NULL,
  `clave` VARCHAR(255) NULL,
  `oculta` VARCHAR(255) NULL,
  `imagen` VARCHAR(255) NULL,
  `puestos` VARCHAR(255) NULL,
  `tarjeta` VARCHAR(255) NULL,
  `cp_fac` VARCHAR(255) NULL,
  `nofacttickcredito` INT NULL,
  `esusu` INT NULL,
  `f_mod` DATETIME NULL,
  `borrado` INT NULL,
  `fecha_mod` DATETIME NULL,
  `conrec` INT NULL,
  `cajon` VARCHAR(255) NULL,
  `ptosventa` VARCHAR(255) NULL,
  `encao` INT NULL,
  `numero_socio` VARCHAR(255) NULL,
  `web_token` VARCHAR(255) NULL,
  `nom_sin_apellidos_fac` VARCHAR(255) NULL,
  `apellido2_fac` VARCHAR(255) NULL,
  `apellido1_fac` VARCHAR(255) NULL,
  `colorfondo` VARCHAR(255) NULL,
  `paisnif` VARCHAR(255) NULL,
  `colorletras` VARCHAR(255) NULL,
  `fechaentrada` DATETIME NULL,
  `internal_use` TINYINT(1) NULL,
  `version` INT DEFAULT 0,
  `__dbsync_uuid` BINARY(16) NULL,
  `__dbsync_pending_fk_to_uuid` INT NULL,
  `__dbsync_master_pk` INT NULL,
  `__dbsync_seq` INT NULL,
  `__dbsync_dirty` INT NULL,
  `__dbsync_pending_upload` INT NULL,
  `__dbsync_partial` INT NULL,
  `__dbsync_master_partial` INT NULL,
  `__dbsync_uploader_id` INT NULL,
  `__dbsync_inserted_flag` INT NULL,
  `__dbsync_do_not_transfer` INT NULL,
  `regimen_exportacion` TINYINT(1) DEFAULT 0,
  `tipo_documento` VARCHAR(2) NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- items (Articulo)
CREATE TABLE `at011997` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `referencia` INT NULL,
  `referenci2` VARCHAR(255) NULL,
  `descripcio` VARCHAR(255) NULL,
  `coste` DOUBLE NULL,
  `pre_vent` DOUBLE NULL,
  `marca` VARCHAR(255) NULL,
  `articulo` VARCHAR(255) NULL,
  `familia` INT NULL,
  `des` DOUBLE NULL,
  `almacen` VARCHAR(255) NULL,
  `stock` DOUBLE NULL,
  `stock_mi` DOUBLE NULL,
  `stock_ma` DOUBLE NULL,
  `ctacpra` VARCHAR(255) NULL,
  `ctavta` VARCHAR(255) NULL,
  `proveedor` VARCHAR(255) NULL,
  `tipo` VARCHAR(255) NULL,
  `vehiculo` VARCHAR(255) NULL,
  `minimo` DOUBLE NULL,
  `observa` BLOB NULL,
  `serie` VARCHAR(255) NULL,
  `numero` DOUBLE NULL,
  `idparte` DOUBLE NULL,
  `tipoprov` VARCHAR(255) NULL,
  `bloqueo` VARCHAR(255) NULL,
  `comision` DOUBLE NULL,
  `impcomision` DOUBLE NULL,
  `margen` DOUBLE NULL,
  `tiporep` VARCHAR(255) NULL,
  `numrefer` INT NULL,
  `desc2` DOUBLE NULL,
  `nodcto_clte` INT NULL,
  `pre_pre` DOUBLE NULL,
  `horas` DOUBLE DEFAULT 0,
  `observa2` VARCHAR(255) NULL,
  `pot_frio` VARCHAR(255) NULL,
  `pot_calor` VARCHAR(255) NULL,
  `kcal_cal` DOUBLE DEFAULT 0,
  `kcal_frio` INT DEFAULT 0,
  `fabricante` VARCHAR(255) NULL,
  `voltaje` VARCHAR(255) NULL,
  `refrig` VARCHAR(255) NULL,
  `tipo_maq` VARCHAR(255) NULL,
  `modelo` VARCHAR(255) NULL,
  `tuberia` VARCHAR(255) NULL,
  `id_emp` INT DEFAULT 0,
  `imagen` VARCHAR(255) NULL,
  `nombre_l1` VARCHAR(255) NULL,
  `nombre_l2` VARCHAR(255) NULL,
  `tiva` VARCHAR(255) NULL,
  `combinable` VARCHAR(255) NULL,
  `pre_vent2` DOUBLE DEFAULT 0,
  `pre_vent3` DOUBLE DEFAULT 0,
  `pre_vent4` DOUBLE DEFAULT 0,
  `pre_vent5` DOUBLE DEFAULT 0,
  `pre_comb` DOUBLE DEFAULT 0,
  `pre_comb2` DOUBLE DEFAULT 0,
  `pre_comb3` DOUBLE DEFAULT 0,
  `pre_comb4` DOUBLE DEFAULT 0,
  `pre_comb5` DOUBLE DEFAULT 0,
  `confirmarp` INT DEFAULT 0,
  `siempre` VARCHAR(255) NULL,
  `doble` VARCHAR(255) NULL,
  `cant_comb` DOUBLE DEFAULT 0,
  `artpeso` INT DEFAULT 0,
  `suplemento` VARCHAR(255) NULL,
  `imp_suplem` DOUBLE DEFAULT 0,
  `menu` VARCHAR(255) NULL,
  `refprov` VARCHAR(255) NULL,
  `usual` VARCHAR(255) NULL,
  `pre_bot` DOUBLE DEFAULT 0,
  `botella` VARCHAR(255) NULL,
  `dcto_cpra` DOUBLE DEFAULT 0,
  `coste_bruto` DOUBLE DEFAULT 0,
  `costeaut` INT DEFAULT 0,
  `porcencosteaut` DOUBLE DEFAULT 0,
  `f_mod` DATETIME NULL,
  `tiva2` VARCHAR(255) NULL,
  `colorlpda` VARCHAR(255) NULL,
  `colorfpda` VARCHAR(255) NULL,
  `imagen_cat` VARCHAR(255) NULL,
  `agotado` INT NULL,
  `cobrarsiempre` INT DEFAULT 0,
  `borrado` INT NULL,
  `fecha_mod` DATETIME NULL,
  `suferencia` INT DEFAULT 0,
  `sugerido` INT DEFAULT 0,
  `id_lista` INT NULL,
  `noconfirmarp0` INT NULL,
  `impsicombinado` INT NULL,
  `sicombimpensuimp` INT NULL,
  `grupococina` INT NULL,
  `ptosventa` VARCHAR(255) NULL,
  `unid_medida` VARCHAR(255) NULL,
  `estadococinadefecto` INT NULL,
  `precioenlinea` INT NULL,
  `cantidad_empaq` DOUBLE NULL,
  `noimp_encta` INT NULL,
  `tipo_ludo` INT NULL,
  `combinadosunclick` INT NULL,
  `dias_caduc` INT NULL,
  `alergenos` VARCHAR(255) NULL,
  `__dbsync_uuid` BINARY(16) NULL,
  `version` INT DEFAULT 0,
  `__dbsync_pending_fk_to_uuid` INT NULL,
  `__dbsync_master_pk` INT NULL,
  `__dbsync_seq` INT NULL,
  `__dbsync_dirty` INT NULL,
  `__dbsync_pending_upload` INT NULL,
  `__dbsync_partial` INT NULL,
  `__dbsync_master_partial` INT NULL,
  `__dbsync_uploader_id` INT NULL,
  `__dbsync_inserted_flag` INT NULL,
  `__dbsync_do_not_transfer` INT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tesipro folio of a sale (DatosVentaTesipro)
CREATE TABLE `tesipro_p1` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `n_parte` INT DEFAULT 0,
  `puntoventa` INT DEFAULT 0,
  `folio_id` VARCHAR(255) NULL,
  `folio_code` VARCHAR(255) NULL,
  `folio_name` VARCHAR(255) NULL,
  `importe` DOUBLE DEFAULT 0,
  PRIMARY KEY (`id`),
  KEY `n_parte` (`n_parte`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- payment methods per till
CREATE TABLE `fcobros_puestos` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `id_fcobro` INT DEFAULT 0,
  `id_puesto` INT DEFAULT 0,
  `activa` TINYINT(1) DEFAULT 1,
  PRIMARY KEY (`id`),
  KEY `id_fcobro` (`id_fcobro`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- customer debts
CREATE TABLE `cu011997` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `id_cabecera` INT DEFAULT 0,
  `fecha` DATETIME NULL,
  `fecha2` DATETIME NULL,
  `cliente` INT DEFAULT 0,
  `importe` DOUBLE DEFAULT 0,
  `tipo` VARCHAR(255) NULL,
  `observaci` VARCHAR(255) NULL,
  `puntoventa` INT DEFAULT 0,
  `estado` CHAR(1) NULL,
  `id_cierre` INT DEFAULT 0,
  `id_puesto` INT DEFAULT 0,
  `id_apunte` INT NULL,
  PRIMARY KEY (`id`),
  KEY `id_cabecera` (`id_cabecera`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- invoice counters per series, year and point of sale; tipo: FRA, PAR, A1, A2
CREATE TABLE `series` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `puntoventa` INT NULL,
  `tipo` VARCHAR(255) NULL,
  `serie` VARCHAR(10) NULL,
  `anio` INT DEFAULT 0,
  `numero` INT DEFAULT 0,
  PRIMARY KEY (`id`),
  KEY `serie` (`serie`, `anio`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- account transfers
CREATE TABLE `traspasos` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `cuenta_fuente_id` INT DEFAULT 0,
  `cuenta_destino_id` INT DEFAULT 0,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- full invoices (F3 over sales, and the invoice of an F1 sale)
CREATE TABLE `v1011997` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `serie` VARCHAR(10) NULL,
  `n_factura` INT DEFAULT 0,
  `fecha_fac` DATETIME NULL,
  `fecha_fin` DATETIME NULL,
  `importe` DOUBLE DEFAULT 0,
  `neto` DOUBLE DEFAULT 0,
  `iva` DOUBLE DEFAULT 0,
  `total` DOUBLE DEFAULT 0,
  `observaci2` BLOB NULL,
  `puntoventa` INT DEFAULT 0,
  `puntoventa2` INT DEFAULT 0,
  `id_puesto` INT DEFAULT 0,
  `codcliente` INT DEFAULT 0,
  `proveedor` VARCHAR(255) NULL,
  `nif` VARCHAR(255) NULL,
  `nom_fac` VARCHAR(255) NULL,
  `nom_sin_apellidos_fac` VARCHAR(255) NULL,
  `apellido1_fac` VARCHAR(255) NULL,
  `apellido2_fac` VARCHAR(255) NULL,
  `dom_fac` VARCHAR(255) NULL,
  `loc_fac` VARCHAR(255) NULL,
  `cp` VARCHAR(255) NULL,
  `prov_fac` VARCHAR(255) NULL,
  `empresa_nif` VARCHAR(255) NULL,
  `empresa_nombre_fact` VARCHAR(255) NULL,
  `empresa_nombre_sin_apellidos_fact` VARCHAR(255) NULL,
  `empresa_apellido1_fact` VARCHAR(255) NULL,
  `empresa_apellido2_fact` VARCHAR(255) NULL,
  `tbai_signature_value` VARCHAR(255) NULL,
  `tbai_id` VARCHAR(255) NULL,
  `tbai_qr` VARCHAR(255) NULL,
  `version` INT DEFAULT 0,
  `__dbsync_uuid` BINARY(16) NULL,
  PRIMARY KEY (`id`),
  KEY `fecha_fin` (`fecha_fin`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- sales of an F3 invoice
CREATE TABLE `facturas_f3_ventas` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `id_factura` INT DEFAULT 0,
  `n_parte` INT DEFAULT 0,
  PRIMARY KEY (`id`),
  KEY `id_factura` (`id_factura`),
  KEY `n_parte` (`n_parte`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- rooms, tables and line drawings
CREATE TABLE `zonas` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `nombre` VARCHAR(255) NULL,
  `tiva` VARCHAR(255) NULL,
  `__dbsync_uuid` BINARY(16) NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `mesas` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `nombre` VARCHAR(255) NULL,
  `__dbsync_uuid` BINARY(16) NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `dibujos_notas` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `__dbsync_uuid` BINARY(16) NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
-- ==== end sales and invoices ====

-- ==== tax reporting ====

-- VERI*FACTU invoice records (AeatIntegration, AeatEnvioUtils, AeatConsultaUtils, threads, incidents screen);
-- tipo 'A' alta / 'X' anulacion; estado X,N,U,R,S,E,F (AeatRegistroFacturacionEstado)
CREATE TABLE aeat_registros_facturacion (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tipo CHAR(1) NOT NULL DEFAULT 'A',
  n_parte INT NULL,
  id_factura INT NULL,
  fecha_expedicion DATETIME NULL,
  anio INT NOT NULL DEFAULT 0,
  serie VARCHAR(255) NULL,
  numero INT NOT NULL DEFAULT 0,
  numero_subsanacion INT NOT NULL DEFAULT 0,
  xml LONGBLOB NULL,
  fecha_creacion DATETIME NULL,
  orden_encadenamiento INT NOT NULL DEFAULT 0,
  puntoventa INT NOT NULL DEFAULT 0,
  clave_paso VARCHAR(255) NULL,
  uuid_instalacion VARCHAR(255) NULL,
  huella VARCHAR(255) NULL,
  subsanado TINYINT(1) NOT NULL DEFAULT 0,
  anulado TINYINT(1) NOT NULL DEFAULT 0,
  rectificado_por_sustitucion TINYINT(1) NOT NULL DEFAULT 0,
  estado CHAR(1) NOT NULL DEFAULT 'N',
  fecha_envio DATETIME NULL,
  codigo_error_al_subir INT NULL,
  texto_error_al_subir TEXT NULL,
  error_admisible TINYINT(1) NOT NULL DEFAULT 0,
  peticion_subida LONGTEXT NULL,
  respuesta_subida LONGTEXT NULL,
  csv_subida VARCHAR(255) NULL,
  escrito_a_fichero TINYINT(1) NOT NULL DEFAULT 0,
  exportado TINYINT(1) NOT NULL DEFAULT 0,
  fecha_exportacion DATETIME NULL,
  entorno VARCHAR(1) NULL,
  modalidad VARCHAR(2) NULL,
  purgado TINYINT(1) NOT NULL DEFAULT 0,
  KEY n_parte (n_parte),
  KEY id_factura (id_factura)
);

-- TicketBAI XMLs: the alta is written by the host (generarXmlTicketBai); the cancellation by TicketBaiIntegration
CREATE TABLE tbai_xmls (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  n_parte INT NULL,
  id_factura INT NULL,
  puntoventa INT NOT NULL DEFAULT 0,
  territorio VARCHAR(255) NULL,
  xml LONGBLOB NULL,
  xml_anulacion LONGBLOB NULL,
  purgado TINYINT(1) NOT NULL DEFAULT 0,
  subido TINYINT(1) NOT NULL DEFAULT 0,
  error_al_subir TINYINT(1) NOT NULL DEFAULT 0,
  aviso_al_subir TINYINT(1) NOT NULL DEFAULT 0,
  reintentar_subida TINYINT(1) NOT NULL DEFAULT 0,
  subido_por_via_alternativa TINYINT(1) NOT NULL DEFAULT 0,
  error_al_subir_por_via_alternativa TINYINT(1) NOT NULL DEFAULT 0,
  aviso_al_subir_por_via_alternativa TINYINT(1) NOT NULL DEFAULT 0,
  exportado TINYINT(1) NOT NULL DEFAULT 0,
  rectificado_por_sustitucion TINYINT(1) NOT NULL DEFAULT 0,
  anulado TINYINT(1) NOT NULL DEFAULT 0,
  subida_anulacion TINYINT(1) NOT NULL DEFAULT 0,
  error_al_subir_anulacion TINYINT(1) NOT NULL DEFAULT 0,
  aviso_al_subir_anulacion TINYINT(1) NOT NULL DEFAULT 0,
  fecha_subida DATETIME NULL,
  fecha_error_al_subir DATETIME NULL,
  fecha_subida_por_via_alternativa DATETIME NULL,
  fecha_error_al_subir_por_via_alternativa DATETIME NULL,
  fecha_exportacion DATETIME NULL,
  fecha_anulacion DATETIME NULL,
  fecha_subida_anulacion DATETIME NULL,
  KEY n_parte (n_parte),
  KEY id_factura (id_factura)
);

-- VAT tax type of each VAT row (Impuesto of the VERI*FACTU breakdown, DesgloseIva; NULL = '01' IVA)
ALTER TABLE ivas ADD COLUMN IF NOT EXISTS tipo_impuesto VARCHAR(2) NULL;

-- ==== end tax reporting ====

-- ==== card terminals ====
-- One row per card terminal transaction (Transaction.toUpdateSql / fromSqlDict)
CREATE TABLE res_dataf (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  transaction_type VARCHAR(64) NULL,
  `date` DATETIME NULL,
  reference VARCHAR(255) NULL,
  resultado VARCHAR(8) NULL,
  result VARCHAR(64) NULL,
  result_text TEXT NULL,
  manual_resolution_before_recheck VARCHAR(64) NULL,
  cresultado TEXT NULL,
  error_type VARCHAR(64) NULL,
  error TEXT NULL,
  amount BIGINT NOT NULL DEFAULT 0,
  amount_gratuity BIGINT NOT NULL DEFAULT 0,
  refund_backend_transaction_id VARCHAR(255) NULL,
  refund_backend_transaction_rrn VARCHAR(255) NULL,
  refund_authorization_code VARCHAR(255) NULL,
  refund_backend_date DATETIME NULL,
  refunded INT NOT NULL DEFAULT 0,
  puntoventa INT NOT NULL DEFAULT 0,
  clave_paso VARCHAR(255) NULL,
  n_parte INT NULL,
  datafono_id INT NULL,
  codigo_forma_cobro VARCHAR(64) NULL,
  terminal_id VARCHAR(255) NULL,
  merchant_code VARCHAR(255) NULL,
  merchant_data_text TEXT NULL,
  authorization_mode VARCHAR(64) NULL,
  n_autorizacion VARCHAR(255) NULL,
  verification_mode VARCHAR(64) NULL,
  processor_name VARCHAR(255) NULL,
  transaction_fee BIGINT NOT NULL DEFAULT 0,
  uses_dcc INT NOT NULL DEFAULT 0,
  dcc_text TEXT NULL,
  requires_signature INT NOT NULL DEFAULT 0,
  card_entry_type VARCHAR(64) NULL,
  card_authorization_response_code VARCHAR(64) NULL,
  card_application_id VARCHAR(255) NULL,
  card_application_label VARCHAR(255) NULL,
  card_bin VARCHAR(16) NULL,
  card_pan_masked VARCHAR(64) NULL,
  backend_type VARCHAR(64) NULL,
  backend_type_label VARCHAR(255) NULL,
  n_operacion VARCHAR(255) NULL,
  backend_transaction_rrn VARCHAR(255) NULL,
  backend_date DATETIME NULL,
  boleta1 TEXT NULL,
  boleta2 TEXT NULL,
  backend_raw_data MEDIUMTEXT NULL,
  was_first_result_resolution_unknown INT NOT NULL DEFAULT 0,
  backend_raw_data_from_recheck MEDIUMTEXT NULL,
  __dbsync_uuid BINARY(16) NULL,
  KEY n_parte (n_parte)
);
-- ==== end card terminals ====

-- ==== cash and cash drawer ====

CREATE TABLE logos (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tipo VARCHAR(255) NULL,
  id_doc INT NOT NULL DEFAULT 0,
  puntoventa INT NOT NULL DEFAULT 0,
  nombre VARCHAR(255) NULL,
  observaci2 TEXT NULL,
  observaci3 TEXT NULL,
  operario VARCHAR(255) NULL,
  id_puesto INT NOT NULL DEFAULT 0,
  fecha DATETIME NULL,
  importe DOUBLE NOT NULL DEFAULT 0,
  sinc INT NOT NULL DEFAULT 0,
  app_version VARCHAR(255) NULL,
  clave_paso VARCHAR(255) NULL,
  id_cierre INT NOT NULL DEFAULT 0,
  INDEX id_cierre (id_cierre)
);

CREATE TABLE logos_debug (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  logos_id INT NOT NULL DEFAULT 0,
  fecha DATETIME NULL,
  debug LONGTEXT NULL,
  INDEX logos_id (logos_id)
);

CREATE TABLE movimientos_cambio (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  importe DOUBLE NOT NULL DEFAULT 0,
  id_puesto INT NOT NULL DEFAULT 0,
  id_puntoventa INT NOT NULL DEFAULT 0,
  id_operario INT NOT NULL DEFAULT 0,
  id_cierre INT NOT NULL DEFAULT 0,
  observaciones TEXT NULL,
  INDEX id_cierre (id_cierre)
);

CREATE TABLE cajonaut (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  puesto INT NOT NULL DEFAULT 0,
  id_serv INT NOT NULL DEFAULT 0,
  accion VARCHAR(255) NULL,
  id_cierre_caja INT NOT NULL DEFAULT 0,
  importe DOUBLE NOT NULL DEFAULT 0,
  importecr DOUBLE NOT NULL DEFAULT 0,
  importe_ini DOUBLE NOT NULL DEFAULT 0,
  importecr_ini DOUBLE NOT NULL DEFAULT 0,
  coinsvalueincb VARCHAR(255) NULL,
  notesvalueincb VARCHAR(255) NULL,
  denoms TEXT NULL,
  quantities TEXT NULL,
  denomscr TEXT NULL,
  quantitiescr TEXT NULL,
  denoms_ini TEXT NULL,
  quantities_ini TEXT NULL,
  denomscr_ini TEXT NULL,
  quantitiescr_ini TEXT NULL,
  INDEX id_cierre_caja (id_cierre_caja)
);

-- 1 when the current close (id_cierre = 0) of the tills in p_puestosencierre (CSV) holds no sale,
-- payment, accounting entry or cash move; 0 otherwise.
DELIMITER $$
CREATE FUNCTION esta_cierre_actual_vacio(p_puntoventa INT, p_puestosencierre VARCHAR(255)) RETURNS INT
READS SQL DATA
BEGIN
  IF EXISTS (SELECT 1 FROM p1011997 WHERE id_cierre = 0 AND puntoventa = p_puntoventa AND FIND_IN_SET(id_puesto, p_puestosencierre)) THEN
    RETURN 0;
  END IF;
  IF EXISTS (SELECT 1 FROM cobros_p1 WHERE id_cierre = 0 AND puntoventa = p_puntoventa AND FIND_IN_SET(id_puesto, p_puestosencierre)) THEN
    RETURN 0;
  END IF;
  IF EXISTS (SELECT 1 FROM b4011997 WHERE id_cierre = 0 AND clave IN ('TP', 'TC') AND FIND_IN_SET(id_puesto, p_puestosencierre)) THEN
    RETURN 0;
  END IF;
  IF EXISTS (SELECT 1 FROM movimientos_cambio WHERE id_cierre = 0 AND id_puntoventa = p_puntoventa AND FIND_IN_SET(id_puesto, p_puestosencierre)) THEN
    RETURN 0;
  END IF;
  RETURN 1;
END$$
DELIMITER ;

-- ==== end cash and cash drawer ====

-- ==== close, stock, period split, cloud sync ====

-- daily closes (CierreService.hacerCierre); id_orig holds the automatic cash drawer type of the close
CREATE TABLE cierres (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  numero INT NOT NULL DEFAULT 0,
  fecha DATE NULL,
  fecha_int DATETIME NULL,
  camarero INT NOT NULL DEFAULT 0,
  puntoventa INT NOT NULL DEFAULT 0,
  puesto INT NOT NULL DEFAULT 0,
  turno INT NOT NULL DEFAULT 0,
  numcaja INT NOT NULL DEFAULT 0,
  id_orig INT NOT NULL DEFAULT 0,
  ncont INT NOT NULL DEFAULT 0,
  npte INT NOT NULL DEFAULT 0,
  ndataf INT NOT NULL DEFAULT 0,
  nentradas INT NOT NULL DEFAULT 0,
  ninv INT NOT NULL DEFAULT 0,
  nentradascons INT NOT NULL DEFAULT 0,
  ninvcons INT NOT NULL DEFAULT 0,
  ncomens INT NOT NULL DEFAULT 0,
  nptecerrar INT NOT NULL DEFAULT 0,
  importe DOUBLE NOT NULL DEFAULT 0,
  caja DOUBLE NOT NULL DEFAULT 0,
  tarjeta DOUBLE NOT NULL DEFAULT 0,
  cheque DOUBLE NOT NULL DEFAULT 0,
  pte DOUBLE NOT NULL DEFAULT 0,
  invitacion DOUBLE NOT NULL DEFAULT 0,
  pagos DOUBLE NOT NULL DEFAULT 0,
  cobros DOUBLE NOT NULL DEFAULT 0,
  cambio DOUBLE NOT NULL DEFAULT 0,
  cambio2 DOUBLE NOT NULL DEFAULT 0,
  contado DOUBLE NOT NULL DEFAULT 0,
  contadodataf DOUBLE NOT NULL DEFAULT 0,
  entradas DOUBLE NOT NULL DEFAULT 0,
  bote DOUBLE NOT NULL DEFAULT 0,
  ptecerrar DOUBLE NOT NULL DEFAULT 0,
  monedasybilletes_cambio1 VARCHAR(255) NULL,
  monedasybilletes_cambio2 VARCHAR(255) NULL,
  monedasybilletes_contado VARCHAR(255) NULL,
  observaciones VARCHAR(255) NULL,
  __dbsync_uuid BINARY(16) NULL,
  INDEX puntoventa_fecha (puntoventa, fecha)
);

-- accounting entries; clave 'TC' money in, 'TP' money out; estado '0' open, '1' in a close
CREATE TABLE b4011997 (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  clave VARCHAR(255) NULL,
  estado CHAR(1) NOT NULL DEFAULT '0',
  importe DOUBLE NOT NULL DEFAULT 0,
  id_fcobro INT NOT NULL DEFAULT 0,
  concepto VARCHAR(255) NULL,
  puntoventa INT NOT NULL DEFAULT 0,
  id_puesto INT NOT NULL DEFAULT 0,
  id_cierre INT NOT NULL DEFAULT 0,
  id_v1 INT NULL,
  INDEX id_cierre (id_cierre)
);

-- kitchen order cancellations already printed
CREATE TABLE anulimp_pcocina (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha DATETIME NULL,
  n_parte INT NOT NULL DEFAULT 0,
  INDEX fecha (fecha)
);

-- stock: stored levels, warehouses, recipes, variants, purchases
CREATE TABLE stock (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_articulo INT NOT NULL DEFAULT 0,
  id_puntoventa INT NOT NULL DEFAULT 0,
  id_almacen INT NOT NULL DEFAULT 0,
  caracteristica1 INT NULL,
  caracteristica2 INT NULL,
  fecha DATETIME NULL,
  stock DOUBLE NOT NULL DEFAULT 0,
  INDEX articulo (id_almacen, id_articulo, fecha)
);

CREATE TABLE movimientos_stock (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_puntoventa INT NOT NULL DEFAULT 0,
  id_almacen INT NOT NULL DEFAULT 0,
  id_articulo INT NOT NULL DEFAULT 0,
  fecha DATETIME NULL,
  cantidad DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE almacenes (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_puntoventa INT NOT NULL DEFAULT 0,
  nombre VARCHAR(255) NULL
);

CREATE TABLE articulo_almacen (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_articulo INT NOT NULL DEFAULT 0,
  id_almacen INT NOT NULL DEFAULT 0,
  stock_minimo DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE art_compuestos (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_art_comp INT NOT NULL DEFAULT 0,
  id_art INT NOT NULL DEFAULT 0,
  cantidad DOUBLE NOT NULL DEFAULT 0,
  composicion_version INT NOT NULL DEFAULT 0,
  composicion_fecha DATETIME NULL,
  INDEX id_art_comp (id_art_comp)
);

CREATE TABLE art_tallas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_art INT NOT NULL DEFAULT 0,
  id_talla INT NOT NULL DEFAULT 0
);

CREATE TABLE art_colores (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_art INT NOT NULL DEFAULT 0,
  id_color INT NOT NULL DEFAULT 0
);

CREATE TABLE tallas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL,
  fecha_cad DATETIME NULL
);

CREATE TABLE colores (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL
);

CREATE TABLE puntoventa (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL
);

CREATE TABLE fa011997 (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255) NULL
);

-- purchases: headers (stockini 1 = opening stock entry) and lines
CREATE TABLE x1011997 (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha_fac DATETIME NULL,
  stockini INT NOT NULL DEFAULT 0,
  proveedor VARCHAR(255) NULL,
  puntoventa INT NOT NULL DEFAULT 0
);

CREATE TABLE x2011997 (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idcab INT NOT NULL DEFAULT 0,
  codart INT NOT NULL DEFAULT 0,
  id_almacen INT NOT NULL DEFAULT 0,
  id_talla INT NOT NULL DEFAULT 0,
  id_color INT NOT NULL DEFAULT 0,
  cantidad DOUBLE NOT NULL DEFAULT 0,
  importe DOUBLE NOT NULL DEFAULT 0,
  ivainc INT NOT NULL DEFAULT 0,
  impoiva DOUBLE NOT NULL DEFAULT 0,
  puntoventa INT NOT NULL DEFAULT 0,
  INDEX idcab (idcab)
);

-- tables the period split copies by their own conditions
CREATE TABLE logos2 (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cab INT NOT NULL DEFAULT 0,
  fecha DATETIME NULL,
  texto TEXT NULL
);

CREATE TABLE reservas (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fecha_fac DATETIME NULL,
  proveedor VARCHAR(255) NULL,
  kilometros DOUBLE NULL,
  telefono VARCHAR(255) NULL,
  telefono2 VARCHAR(255) NULL,
  observaci2 BLOB NULL,
  id_factura INT NOT NULL DEFAULT 0
);

CREATE TABLE detalles_pedidos_p1 (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  n_parte INT NOT NULL DEFAULT 0,
  detalle TEXT NULL,
  INDEX n_parte (n_parte)
);

-- cloud sync: deletions waiting to be uploaded and their processing per slave
CREATE TABLE dbsync_deletions (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `table` VARCHAR(64) NULL,
  table_master_pk INT NULL
);

CREATE TABLE dbsync_deletion_processed (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  deletion_id INT NOT NULL DEFAULT 0,
  slave_id INT NOT NULL DEFAULT 0
);

-- datos_cierre: fills the temporary tables that DatosCierre reads, for the close being built
-- (p_cierre = 0: rows with id_cierre = 0 of the tills in p_puestosencierre) or for close p_cierre.
-- Sales: enlazado 'S' finished, else open; leido_os 10/11/20/21/22 YoPedire, tipo 3 TPV order,
-- else ordinary; borrado <> 0 deleted (left out of the sums); kilometros holds the diners.
-- Lines (repar): 1 invited, 2 waste, 3..6 discount lines (discount = -pre_vent).
-- Payments: fcobros.tipo 0 cash, 1 pending, 2 invitation, 3 automatic drawer, 4 card (tip in cambio).
-- p_modo_fecha (DPDCC): 0 day of the first sale, 1 day of the close, 2 day of the last sale;
-- p_fecha (yyyy-mm-dd or dd/mm/yyyy), when given, sets the day.
DELIMITER $$
CREATE PROCEDURE datos_cierre(
  IN p_cierre INT, IN p_operario INT, IN p_puesto INT, IN p_puestosencierre VARCHAR(1024),
  IN p_filtrar_pv TINYINT, IN p_puntoventa INT, IN p_modo_fecha INT, IN p_fecha VARCHAR(64))
MODIFIES SQL DATA
BEGIN
  DECLARE v_puestos VARCHAR(1024);
  DECLARE i INT DEFAULT 0;
  DECLARE v_estado VARCHAR(20);
  DECLARE v_clase VARCHAR(20);
  DECLARE v_id INT DEFAULT 0;
  DECLARE v_puesto INT DEFAULT 0;
  DECLARE v_puesto_nombre VARCHAR(255);
  DECLARE v_numero INT DEFAULT 0;
  DECLARE v_fecha DATE;
  DECLARE v_fecha_creacion DATETIME;
  DECLARE v_cambio DOUBLE DEFAULT 0;
  DECLARE v_myb_cambio1 VARCHAR(255) DEFAULT '';
  DECLARE v_cambio2 DOUBLE DEFAULT 0;
  DECLARE v_myb_cambio2 VARCHAR(255) DEFAULT '';
  DECLARE v_contado DOUBLE DEFAULT 0;
  DECLARE v_myb_contado VARCHAR(255) DEFAULT '';
  DECLARE v_contado_dataf DOUBLE DEFAULT 0;
  DECLARE v_ptecerrar DOUBLE DEFAULT 0;
  DECLARE v_nptecerrar INT DEFAULT 0;
  DECLARE v_observaciones VARCHAR(255) DEFAULT '';
  DECLARE v_operario INT DEFAULT 0;
  DECLARE v_operario_nombre VARCHAR(255);
  DECLARE v_puntoventa INT DEFAULT 0;
  DECLARE v_hay_cajon INT DEFAULT 0;
  DECLARE c_efectivo, c_pendiente, c_invitacion, c_cajon, c_datafono, c_propinas, c_total DOUBLE DEFAULT 0;
  DECLARE c_num_propinas INT DEFAULT 0;
  DECLARE oc_efectivo, oc_pendiente, oc_invitacion, oc_cajon, oc_datafono, oc_total DOUBLE DEFAULT 0;
  DECLARE op_efectivo, op_pendiente, op_invitacion, op_cajon, op_datafono, op_total DOUBLE DEFAULT 0;
  DECLARE oc_num, op_num INT DEFAULT 0;
  DECLARE m_entradas, m_salidas, m_total DOUBLE DEFAULT 0;
  DECLARE m_num_entradas, m_num_salidas, m_num INT DEFAULT 0;
  DECLARE f_importe, f_yp_importe, f_pt_importe, f_ord_importe DOUBLE DEFAULT 0;
  DECLARE f_cantidad, f_cantidad_sin_anul, f_comensales, f_yp_cantidad, f_yp_comensales INT DEFAULT 0;
  DECLARE f_pt_cantidad, f_pt_comensales, f_ord_cantidad, f_ord_comensales INT DEFAULT 0;
  DECLARE cb_sg_importe, cb_g_importe DOUBLE DEFAULT 0;
  DECLARE cb_sg_num, cb_g_num INT DEFAULT 0;
  DECLARE l_desc_importe, l_inv_importe, l_des_importe, lb_sg_importe, lb_g_importe DOUBLE DEFAULT 0;
  DECLARE l_desc_num, l_inv_num, l_des_num, lb_sg_num, lb_g_num INT DEFAULT 0;

  SET v_puestos = REPLACE(REPLACE(COALESCE(p_puestosencierre, ''), '''', ''), ' ', '');
  IF v_puestos = '' THEN
    SET v_puestos = CAST(p_puesto AS CHAR);
  END IF;
  IF p_fecha = '' THEN
    SET p_fecha = NULL;
  END IF;

  -- sales of the close
  DROP TEMPORARY TABLE IF EXISTS tmp_dc_ventas;
  CREATE TEMPORARY TABLE tmp_dc_ventas AS
  SELECT p1.n_parte, p1.tipo, COALESCE(p1.total, 0) AS total, p1.fecha_fac, p1.fecha_fin, p1.serie, p1.numero,
    p1.puntoventa, p1.id_puesto, p1.id_emp, COALESCE(p1.id_seccion, 0) AS id_seccion, p1.zona,
    CAST(COALESCE(p1.kilometros, 0) AS INTEGER) AS comensales,
    IF(p1.enlazado = 'S', 1, 0) AS finalizada,
    COALESCE(p1.borrado, 0) AS borrado,
    CASE WHEN p1.leido_os IN (10, 11, 20, 21, 22) THEN 'yopedire' WHEN p1.tipo = 3 THEN 'pedidos_tpv' ELSE 'ordinarias' END AS clase,
    COALESCE((SELECT SUM(cp.importe) FROM cobros_p1 cp WHERE cp.n_parte = p1.n_parte), 0) AS cobrado
  FROM p1011997 p1
  WHERE IF(p_cierre = 0,
    p1.id_cierre = 0 AND FIND_IN_SET(p1.id_puesto, v_puestos) AND (p_filtrar_pv = 0 OR p1.puntoventa = p_puntoventa),
    p1.id_cierre = p_cierre);

  -- lines of those sales
  DROP TEMPORARY TABLE IF EXISTS tmp_dc_lineas;
  CREATE TEMPORARY TABLE tmp_dc_lineas AS
  SELECT p2.num, p2.n_parte, p2.operario, p2.repar, p2.cantidad, p2.pre_vent, p2.importe, p2.impoiva, p2.iva,
    IF(p2.ivainc <> 0, p2.importe, p2.importe + p2.impoiva) AS total, p2.valorinvitado,
    COALESCE(p2.borrado, 0) AS borrado, v.finalizada, v.borrado AS venta_borrada
  FROM p2011997 p2
  JOIN tmp_dc_ventas v ON (v.n_parte = p2.n_parte);

  -- payments of the close, with their payment method and the state of their sale
  DROP TEMPORARY TABLE IF EXISTS tmp_dc_cobros;
  CREATE TEMPORARY TABLE tmp_dc_cobros AS
  SELECT c.id, c.n_parte, COALESCE(c.idcobro, '') AS idcobro, c.importe, c.entrega, c.cambio,
    fc.id AS fc_id, fc.numero AS fc_numero, fc.nombre AS fc_nombre, COALESCE(fc.tipo, -1) AS fc_tipo,
    COALESCE(v.finalizada, 1) AS finalizada, COALESCE(v.clase, 'ordinarias') AS clase
  FROM cobros_p1 c
  LEFT JOIN fcobros fc ON (fc.id = (SELECT MIN(f2.id) FROM fcobros f2 WHERE f2.codigo = c.idcobro))
  LEFT JOIN tmp_dc_ventas v ON (v.n_parte = c.n_parte)
  WHERE IF(p_cierre = 0,
    c.id_cierre = 0 AND FIND_IN_SET(c.id_puesto, v_puestos) AND (p_filtrar_pv = 0 OR c.puntoventa = p_puntoventa),
    c.id_cierre = p_cierre);

  -- accounting entries of the close (id_fcobro 0 = cash)
  DROP TEMPORARY TABLE IF EXISTS tmp_dc_b4;
  CREATE TEMPORARY TABLE tmp_dc_b4 AS
  SELECT b4.id, b4.id_fcobro, b4.importe, b4.clave, fc.numero AS fc_numero, fc.nombre AS fc_nombre, fc.codigo AS fc_codigo,
    IF(b4.id_fcobro = 0, 0, COALESCE(fc.tipo, -1)) AS fc_tipo
  FROM b4011997 b4
  LEFT JOIN fcobros fc ON (fc.id = b4.id_fcobro)
  WHERE b4.clave IN ('TP', 'TC') AND IF(p_cierre = 0,
    b4.id_cierre = 0 AND FIND_IN_SET(b4.id_puesto, v_puestos) AND (p_filtrar_pv = 0 OR b4.puntoventa = p_puntoventa),
    b4.id_cierre = p_cierre);

  -- sales by payment method: {abiertas, finalizadas, total} x {all, ordinarias, yopedire, pedidos_tpv}
  WHILE i < 12 DO
    SET v_estado = ELT(1 + i DIV 4, 'abiertas', 'finalizadas', 'total');
    SET v_clase = ELT(1 + i MOD 4, '', 'ordinarias', 'yopedire', 'pedidos_tpv');
    SET @dc_tabla = CONCAT('tmp_resumen_ventas_por_formas_cobro_', v_estado, IF(v_clase = '', '', CONCAT('_', v_clase)));
    SET @dc_sql = CONCAT('DROP TEMPORARY TABLE IF EXISTS ', @dc_tabla);
    PREPARE dc_stmt FROM @dc_sql;
    EXECUTE dc_stmt;
    DEALLOCATE PREPARE dc_stmt;
    SET @dc_sql = CONCAT('CREATE TEMPORARY TABLE ', @dc_tabla, ' AS SELECT ',
      'COALESCE(MIN(fc_id), 0) AS forma_cobro_id, COALESCE(MIN(fc_numero), 0) AS forma_cobro_numero, ',
      'COALESCE(MIN(fc_nombre), CONCAT(''(forma de cobro borrada: '', idcobro, '')'')) AS forma_cobro_nombre, ',
      'idcobro AS forma_cobro_codigo, MIN(fc_tipo) AS forma_cobro_tipo, ',
      'SUM(importe) AS importe, SUM(entrega) AS entrega, SUM(IF(fc_tipo = 4, 0, cambio)) AS cambio, ',
      'SUM(IF(fc_tipo = 4, cambio, 0)) AS propina, COUNT(*) AS numero_cobros, ',
      'SUM(IF(fc_tipo = 4 AND cambio <> 0, 1, 0)) AS numero_cobros_con_propina ',
      'FROM tmp_dc_cobros WHERE ',
      CASE v_estado WHEN 'abiertas' THEN 'finalizada = 0' WHEN 'finalizadas' THEN 'finalizada = 1' ELSE '1 = 1' END,
      IF(v_clase = '', '', CONCAT(' AND clase = ''', v_clase, '''')),
      ' GROUP BY idcobro ORDER BY forma_cobro_numero, idcobro');
    PREPARE dc_stmt FROM @dc_sql;
    EXECUTE dc_stmt;
    DEALLOCATE PREPARE dc_stmt;
    SET i = i + 1;
  END WHILE;

  -- accounting entries by payment method
  DROP TEMPORARY TABLE IF EXISTS tmp_resumen_b4_por_formas_cobro;
  CREATE TEMPORARY TABLE tmp_resumen_b4_por_formas_cobro AS
  SELECT id_fcobro AS forma_cobro_id, COALESCE(MIN(fc_numero), 0) AS forma_cobro_numero,
    COALESCE(MIN(fc_nombre), IF(id_fcobro = 0, 'EFECTIVO', '')) AS forma_cobro_nombre,
    COALESCE(MIN(fc_codigo), IF(id_fcobro = 0, 'C', '')) AS forma_cobro_codigo, MIN(fc_tipo) AS forma_cobro_tipo,
    COUNT(*) AS numero_transacciones, SUM(importe) AS importe, clave
  FROM tmp_dc_b4
  GROUP BY id_fcobro, clave
  ORDER BY clave, forma_cobro_numero;

  -- invoice series ranges of the finished sales
  DROP TEMPORARY TABLE IF EXISTS tmp_resumen_series_facturacion;
  CREATE TEMPORARY TABLE tmp_resumen_series_facturacion AS
  SELECT puntoventa, YEAR(fecha_fac) AS anio, serie,
    MIN(numero) AS primera_numero, MIN(fecha_fac) AS primera_fecha,
    MAX(numero) AS ultima_numero, MAX(fecha_fac) AS ultima_fecha
  FROM tmp_dc_ventas
  WHERE finalizada = 1 AND borrado = 0 AND numero IS NOT NULL AND serie IS NOT NULL AND serie <> ''
  GROUP BY puntoventa, YEAR(fecha_fac), serie
  ORDER BY puntoventa, anio, serie;

  -- VAT bases and quotas of the finished sales
  DROP TEMPORARY TABLE IF EXISTS tmp_resumen_ivas;
  CREATE TEMPORARY TABLE tmp_resumen_ivas AS
  SELECT iva AS tipo, ROUND(SUM(total - impoiva), 2) AS base, ROUND(SUM(impoiva), 2) AS cuota, ROUND(SUM(total), 2) AS total
  FROM tmp_dc_lineas
  WHERE finalizada = 1 AND venta_borrada = 0 AND borrado = 0 AND repar NOT IN (3, 4, 5, 6, 7)
  GROUP BY iva
  ORDER BY iva;

  -- production by waiter (lines) and sales by waiter (tickets)
  DROP TEMPORARY TABLE IF EXISTS tmp_resumen_produccion_operarios;
  CREATE TEMPORARY TABLE tmp_resumen_produccion_operarios AS
  SELECT l.operario AS id_empleado, COALESCE(MIN(cl.nombre), '') AS operario, ROUND(SUM(l.total), 2) AS importe
  FROM tmp_dc_lineas l
  LEFT JOIN cl011997 cl ON (cl.id = l.operario)
  WHERE l.finalizada = 1 AND l.venta_borrada = 0 AND l.borrado = 0
  GROUP BY l.operario
  ORDER BY l.operario;

  DROP TEMPORARY TABLE IF EXISTS tmp_resumen_ventas_operarios;
  CREATE TEMPORARY TABLE tmp_resumen_ventas_operarios AS
  SELECT v.id_emp AS id_empleado, COALESCE(MIN(cl.nombre), '') AS operario, ROUND(SUM(v.total), 2) AS importe, SUM(v.comensales) AS comensales
  FROM tmp_dc_ventas v
  LEFT JOIN cl011997 cl ON (cl.id = v.id_emp)
  WHERE v.finalizada = 1 AND v.borrado = 0
  GROUP BY v.id_emp
  ORDER BY v.id_emp;

  -- sales by zone
  DROP TEMPORARY TABLE IF EXISTS tmp_resumen_ventas_zonas;
  CREATE TEMPORARY TABLE tmp_resumen_ventas_zonas AS
  SELECT v.id_seccion AS zona_id, COALESCE(MIN(z.nombre), MIN(v.zona), '') AS zona_nombre, ROUND(SUM(v.total), 2) AS importe, SUM(v.comensales) AS comensales
  FROM tmp_dc_ventas v
  LEFT JOIN zonas z ON (z.id = v.id_seccion)
  WHERE v.finalizada = 1 AND v.borrado = 0
  GROUP BY v.id_seccion
  ORDER BY v.id_seccion;

  -- open tickets (one row)
  DROP TEMPORARY TABLE IF EXISTS tmp_resumen_abiertas;
  CREATE TEMPORARY TABLE tmp_resumen_abiertas AS
  SELECT
    COALESCE(SUM(total), 0) AS importe_total_abiertas, COUNT(*) AS cantidad_total_abiertas, COALESCE(SUM(comensales), 0) AS comensales_total_abiertas,
    COALESCE(SUM(IF(clase = 'yopedire', total, 0)), 0) AS importe_yopedire_abiertas,
    COALESCE(SUM(IF(clase = 'yopedire', 1, 0)), 0) AS cantidad_yopedire_abiertas,
    COALESCE(SUM(IF(clase = 'yopedire', comensales, 0)), 0) AS comensales_yopedire_abiertas,
    COALESCE(SUM(IF(clase = 'yopedire' AND cobrado <> 0 AND cobrado >= total, total, 0)), 0) AS importe_yopedire_esperando_finalizar_en_caja,
    COALESCE(SUM(IF(clase = 'yopedire' AND cobrado <> 0 AND cobrado >= total, 1, 0)), 0) AS cantidad_yopedire_esperando_finalizar_en_caja,
    COALESCE(SUM(IF(clase = 'yopedire' AND cobrado <> 0 AND cobrado >= total, comensales, 0)), 0) AS comensales_yopedire_esperando_finalizar_en_caja,
    COALESCE(SUM(IF(clase = 'pedidos_tpv', total, 0)), 0) AS importe_pedidos_tpv_abiertas,
    COALESCE(SUM(IF(clase = 'pedidos_tpv', 1, 0)), 0) AS cantidad_pedidos_tpv_abiertas,
    COALESCE(SUM(IF(clase = 'pedidos_tpv', comensales, 0)), 0) AS comensales_pedidos_tpv_abiertas,
    COALESCE(SUM(IF(clase = 'ordinarias', total, 0)), 0) AS importe_ordinarias_abiertas,
    COALESCE(SUM(IF(clase = 'ordinarias', 1, 0)), 0) AS cantidad_ordinarias_abiertas,
    COALESCE(SUM(IF(clase = 'ordinarias', comensales, 0)), 0) AS comensales_ordinarias_abiertas
  FROM tmp_dc_ventas
  WHERE finalizada = 0 AND borrado = 0;

  -- tickets that the close takes (finished or deleted)
  DROP TEMPORARY TABLE IF EXISTS tmp_datos_cuentas_cierre;
  CREATE TEMPORARY TABLE tmp_datos_cuentas_cierre AS
  SELECT n_parte, tipo, total, fecha_fac, fecha_fin, serie, numero, puntoventa, id_puesto, id_emp, comensales, borrado
  FROM tmp_dc_ventas
  WHERE finalizada = 1 OR borrado <> 0
  ORDER BY n_parte;

  -- payment methods of the point of sale with the payments of the close
  DROP TEMPORARY TABLE IF EXISTS tmp_formas_cobro_cierre;
  CREATE TEMPORARY TABLE tmp_formas_cobro_cierre AS
  SELECT fc.id, fc.codigo, fc.nombre, fc.tipo, fc.numero,
    COALESCE(c.importe, 0) AS importe, COALESCE(c.propina, 0) AS propina, COALESCE(c.numero_cobros, 0) AS numero_cobros
  FROM fcobros fc
  LEFT JOIN (
    SELECT fc_id, SUM(importe) AS importe, SUM(IF(fc_tipo = 4, cambio, 0)) AS propina, COUNT(*) AS numero_cobros
    FROM tmp_dc_cobros GROUP BY fc_id
  ) c ON (c.fc_id = fc.id)
  WHERE fc.ptosventa IS NULL OR fc.ptosventa = '' OR FIND_IN_SET(p_puntoventa, fc.ptosventa)
  ORDER BY fc.numero, fc.id;

  -- summary of the close
  SELECT
    COALESCE(SUM(IF(fc_tipo = 0, importe, 0)), 0), COALESCE(SUM(IF(fc_tipo = 1, importe, 0)), 0),
    COALESCE(SUM(IF(fc_tipo = 2, importe, 0)), 0), COALESCE(SUM(IF(fc_tipo = 3, importe, 0)), 0),
    COALESCE(SUM(IF(fc_tipo = 4, importe, 0)), 0), COALESCE(SUM(IF(fc_tipo = 4, cambio, 0)), 0),
    COALESCE(SUM(IF(fc_tipo = 4 AND cambio <> 0, 1, 0)), 0), COALESCE(SUM(importe), 0)
  INTO c_efectivo, c_pendiente, c_invitacion, c_cajon, c_datafono, c_propinas, c_num_propinas, c_total
  FROM tmp_dc_cobros;

  SELECT
    COALESCE(SUM(IF(clave = 'TC' AND fc_tipo = 0, importe, 0)), 0), COALESCE(SUM(IF(clave = 'TC' AND fc_tipo = 1, importe, 0)), 0),
    COALESCE(SUM(IF(clave = 'TC' AND fc_tipo = 2, importe, 0)), 0), COALESCE(SUM(IF(clave = 'TC' AND fc_tipo = 3, importe, 0)), 0),
    COALESCE(SUM(IF(clave = 'TC' AND fc_tipo = 4, importe, 0)), 0), COALESCE(SUM(IF(clave = 'TC', importe, 0)), 0),
    COALESCE(SUM(IF(clave = 'TC', 1, 0)), 0),
    COALESCE(SUM(IF(clave = 'TP' AND fc_tipo = 0, importe, 0)), 0), COALESCE(SUM(IF(clave = 'TP' AND fc_tipo = 1, importe, 0)), 0),
    COALESCE(SUM(IF(clave = 'TP' AND fc_tipo = 2, importe, 0)), 0), COALESCE(SUM(IF(clave = 'TP' AND fc_tipo = 3, importe, 0)), 0),
    COALESCE(SUM(IF(clave = 'TP' AND fc_tipo = 4, importe, 0)), 0), COALESCE(SUM(IF(clave = 'TP', importe, 0)), 0),
    COALESCE(SUM(IF(clave = 'TP', 1, 0)), 0)
  INTO oc_efectivo, oc_pendiente, oc_invitacion, oc_cajon, oc_datafono, oc_total, oc_num,
    op_efectivo, op_pendiente, op_invitacion, op_cajon, op_datafono, op_total, op_num
  FROM tmp_dc_b4;

  SELECT
    COALESCE(SUM(IF(importe > 0, importe, 0)), 0), COALESCE(SUM(IF(importe > 0, 1, 0)), 0),
    COALESCE(SUM(IF(importe < 0, importe, 0)), 0), COALESCE(SUM(IF(importe < 0, 1, 0)), 0),
    COALESCE(SUM(importe), 0), COUNT(*)
  INTO m_entradas, m_num_entradas, m_salidas, m_num_salidas, m_total, m_num
  FROM movimientos_cambio
  WHERE IF(p_cierre = 0,
    id_cierre = 0 AND id_puntoventa = p_puntoventa AND FIND_IN_SET(id_puesto, v_puestos),
    id_cierre = p_cierre);

  SELECT
    COALESCE(SUM(IF(borrado = 0, total, 0)), 0), COALESCE(SUM(IF(borrado = 0, 1, 0)), 0),
    COALESCE(SUM(IF(borrado = 0 AND tipo NOT IN (1, 17), 1, 0)), 0) - COALESCE(SUM(IF(borrado = 0 AND tipo IN (1, 17), 1, 0)), 0),
    COALESCE(SUM(IF(borrado = 0, comensales, 0)), 0),
    COALESCE(SUM(IF(borrado = 0 AND clase = 'yopedire', total, 0)), 0), COALESCE(SUM(IF(borrado = 0 AND clase = 'yopedire', 1, 0)), 0),
    COALESCE(SUM(IF(borrado = 0 AND clase = 'yopedire', comensales, 0)), 0),
    COALESCE(SUM(IF(borrado = 0 AND clase = 'pedidos_tpv', total, 0)), 0), COALESCE(SUM(IF(borrado = 0 AND clase = 'pedidos_tpv', 1, 0)), 0),
    COALESCE(SUM(IF(borrado = 0 AND clase = 'pedidos_tpv', comensales, 0)), 0),
    COALESCE(SUM(IF(borrado = 0 AND clase = 'ordinarias', total, 0)), 0), COALESCE(SUM(IF(borrado = 0 AND clase = 'ordinarias', 1, 0)), 0),
    COALESCE(SUM(IF(borrado = 0 AND clase = 'ordinarias', comensales, 0)), 0)
  INTO f_importe, f_cantidad, f_cantidad_sin_anul, f_comensales, f_yp_importe, f_yp_cantidad, f_yp_comensales,
    f_pt_importe, f_pt_cantidad, f_pt_comensales, f_ord_importe, f_ord_cantidad, f_ord_comensales
  FROM tmp_dc_ventas
  WHERE finalizada = 1;

  -- deleted tickets: "guardadas" were finished when deleted, "sin guardar" were still open
  SELECT
    COALESCE(SUM(IF(finalizada = 0, total, 0)), 0), COALESCE(SUM(IF(finalizada = 0, 1, 0)), 0),
    COALESCE(SUM(IF(finalizada = 1, total, 0)), 0), COALESCE(SUM(IF(finalizada = 1, 1, 0)), 0)
  INTO cb_sg_importe, cb_sg_num, cb_g_importe, cb_g_num
  FROM tmp_dc_ventas
  WHERE borrado <> 0;

  SELECT
    COALESCE(SUM(IF(borrado = 0 AND repar IN (3, 4, 5, 6), -pre_vent, 0)), 0), COALESCE(SUM(IF(borrado = 0 AND repar IN (3, 4, 5, 6), 1, 0)), 0),
    COALESCE(SUM(IF(borrado = 0 AND repar = 1, valorinvitado, 0)), 0), COALESCE(SUM(IF(borrado = 0 AND repar = 1, 1, 0)), 0),
    COALESCE(SUM(IF(borrado = 0 AND repar = 2, pre_vent * cantidad, 0)), 0), COALESCE(SUM(IF(borrado = 0 AND repar = 2, 1, 0)), 0),
    COALESCE(SUM(IF(borrado <> 0 AND finalizada = 0, total, 0)), 0), COALESCE(SUM(IF(borrado <> 0 AND finalizada = 0, 1, 0)), 0),
    COALESCE(SUM(IF(borrado <> 0 AND finalizada = 1, total, 0)), 0), COALESCE(SUM(IF(borrado <> 0 AND finalizada = 1, 1, 0)), 0)
  INTO l_desc_importe, l_desc_num, l_inv_importe, l_inv_num, l_des_importe, l_des_num, lb_sg_importe, lb_sg_num, lb_g_importe, lb_g_num
  FROM tmp_dc_lineas
  WHERE venta_borrada = 0 AND (finalizada = 1 OR borrado <> 0);

  -- header: the close itself, or the till and operator of the close being built
  IF p_cierre <> 0 THEN
    SELECT c.id, c.puesto, c.numero, c.fecha, c.fecha_int, c.cambio, c.monedasybilletes_cambio1, c.cambio2,
      c.monedasybilletes_cambio2, c.contado, c.monedasybilletes_contado, c.contadodataf, c.ptecerrar, c.nptecerrar,
      c.observaciones, c.camarero, c.puntoventa, IF(c.id_orig <> 0, 1, 0)
    INTO v_id, v_puesto, v_numero, v_fecha, v_fecha_creacion, v_cambio, v_myb_cambio1, v_cambio2,
      v_myb_cambio2, v_contado, v_myb_contado, v_contado_dataf, v_ptecerrar, v_nptecerrar,
      v_observaciones, v_operario, v_puntoventa, v_hay_cajon
    FROM cierres c WHERE c.id = p_cierre;
  ELSE
    SET v_puesto = p_puesto;
    SET v_puntoventa = p_puntoventa;
    SET v_operario = p_operario;
    SET v_fecha_creacion = NOW();
    SELECT COALESCE(cambio1, 0), COALESCE(monedasybilletes, '') INTO v_cambio, v_myb_cambio1
    FROM puestos WHERE id = p_puesto AND puntoventa = p_puntoventa LIMIT 1;
    SELECT COALESCE(MAX(numero), 0) + 1 INTO v_numero
    FROM cierres WHERE puntoventa = p_puntoventa AND YEAR(fecha) = YEAR(CURDATE());
    SELECT importe_ordinarias_abiertas, cantidad_ordinarias_abiertas INTO v_ptecerrar, v_nptecerrar
    FROM tmp_resumen_abiertas;
    SELECT IF(COUNT(*) > 0, 1, 0) INTO v_hay_cajon
    FROM cajonaut WHERE id_cierre_caja = 0 AND FIND_IN_SET(puesto, v_puestos);
    IF p_fecha IS NOT NULL THEN
      SET v_fecha = IF(p_fecha LIKE '%/%/%', STR_TO_DATE(p_fecha, '%d/%m/%Y'), DATE(p_fecha));
    ELSEIF p_modo_fecha = 0 THEN
      SELECT DATE(MIN(fecha_fin)) INTO v_fecha FROM tmp_datos_cuentas_cierre;
    ELSEIF p_modo_fecha = 2 THEN
      SELECT DATE(MAX(fecha_fin)) INTO v_fecha FROM tmp_datos_cuentas_cierre;
    END IF;
    SET v_fecha = COALESCE(v_fecha, CURDATE());
  END IF;
  SELECT nombre INTO v_puesto_nombre FROM puestos WHERE id = v_puesto AND puntoventa = v_puntoventa LIMIT 1;
  SELECT nombre INTO v_operario_nombre FROM cl011997 WHERE id = v_operario LIMIT 1;

  DROP TEMPORARY TABLE IF EXISTS tmp_resumen_cierre;
  CREATE TEMPORARY TABLE tmp_resumen_cierre AS
  SELECT
    v_id AS id, v_puesto AS puesto_id, v_puesto_nombre AS puesto_nombre, v_numero AS numero,
    v_fecha AS fecha, v_fecha_creacion AS fecha_creacion,
    v_cambio AS cambio, v_myb_cambio1 AS monedasybilletes_cambio1, v_cambio2 AS cambio2, v_myb_cambio2 AS monedasybilletes_cambio2,
    v_contado AS contado_efectivo, v_myb_contado AS monedasybilletes_contado_efectivo, v_contado_dataf AS contado_datafono,
    v_ptecerrar AS ptecerrar, v_nptecerrar AS nptecerrar, v_observaciones AS observaciones,
    v_operario AS operario_id, v_operario_nombre AS operario_nombre,
    c_efectivo AS total_cobros_de_ventas_efectivo, c_pendiente AS total_cobros_de_ventas_pendiente_cobro,
    c_invitacion AS total_cobros_de_ventas_invitacion, c_cajon AS total_cobros_de_ventas_cajon_automatico,
    c_datafono AS total_cobros_de_ventas_datafono, c_propinas AS total_propinas_de_ventas_datafono,
    c_num_propinas AS num_propinas_de_ventas_datafono, c_total AS total_cobros_de_ventas,
    c_total + c_propinas AS total_cobros_y_propinas_de_ventas,
    oc_efectivo AS otros_cobros_efectivo, oc_pendiente AS otros_cobros_pendiente_cobro, oc_invitacion AS otros_cobros_invitacion,
    oc_cajon AS otros_cobros_cajon_automatico, oc_datafono AS otros_cobros_datafono, oc_total AS otros_cobros_total,
    oc_num AS num_otros_cobros,
    op_efectivo AS otros_pagos_efectivo, op_pendiente AS otros_pagos_pendiente_cobro, op_invitacion AS otros_pagos_invitacion,
    op_cajon AS otros_pagos_cajon_automatico, op_datafono AS otros_pagos_datafono, op_total AS otros_pagos_total,
    op_num AS num_otros_pagos,
    m_entradas AS importe_entradas_efectivo, m_salidas AS importe_salidas_efectivo, m_total AS importe_entradas_y_salidas_efectivo,
    m_num_entradas AS num_entradas_efectivo, m_num_salidas AS num_salidas_efectivo, m_num AS num_entradas_y_salidas_efectivo,
    c_efectivo + oc_efectivo - op_efectivo + m_total AS total_neto_efectivo,
    c_cajon + oc_cajon - op_cajon AS total_neto_cajon_automatico,
    c_datafono + c_propinas + oc_datafono - op_datafono AS total_neto_datafono,
    f_importe AS importe_total_finalizadas, f_cantidad AS cantidad_total_finalizadas,
    f_cantidad_sin_anul AS cantidad_total_finalizadas_menos_anulaciones, f_comensales AS comensales_total_finalizadas,
    f_yp_importe AS importe_yopedire_finalizadas, f_yp_cantidad AS cantidad_yopedire_finalizadas, f_yp_comensales AS comensales_yopedire_finalizadas,
    f_pt_importe AS importe_pedidos_tpv_finalizadas, f_pt_cantidad AS cantidad_pedidos_tpv_finalizadas, f_pt_comensales AS comensales_pedidos_tpv_finalizadas,
    f_ord_importe AS importe_ordinarias_finalizadas, f_ord_cantidad AS cantidad_ordinarias_finalizadas, f_ord_comensales AS comensales_ordinarias_finalizadas,
    l_desc_importe AS importe_descuentos, l_desc_num AS cantidad_descuentos,
    l_inv_importe AS importe_invitaciones, l_inv_num AS cantidad_invitaciones,
    l_des_importe AS importe_desechos, l_des_num AS cantidad_desechos,
    cb_sg_importe AS importe_cuentas_borradas_sin_guardar, cb_sg_num AS num_cuentas_borradas_sin_guardar,
    cb_g_importe AS importe_cuentas_borradas_guardadas, cb_g_num AS num_cuentas_borradas_guardadas,
    cb_sg_importe + cb_g_importe AS importe_cuentas_borradas_total, cb_sg_num + cb_g_num AS num_cuentas_borradas_total,
    lb_sg_importe AS importe_lineas_borradas_sin_guardar, lb_sg_num AS num_lineas_borradas_sin_guardar,
    lb_g_importe AS importe_lineas_borradas_guardadas, lb_g_num AS num_lineas_borradas_guardadas,
    lb_sg_importe + lb_g_importe AS importe_lineas_borradas_total, lb_sg_num + lb_g_num AS num_lineas_borradas_total,
    v_cambio + c_efectivo + oc_efectivo - op_efectivo + m_total AS calculado_en_cajon_efectivo,
    v_contado - (v_cambio + c_efectivo + oc_efectivo - op_efectivo + m_total) AS descuadre_efectivo,
    v_contado_dataf - (c_datafono + c_propinas + oc_datafono - op_datafono) AS descuadre_datafono,
    v_puntoventa AS puntoventa_id, v_hay_cajon AS hay_cajon_automatico;
END$$
DELIMITER ;

-- ==== end close, stock, period split, cloud sync ====

-- ==== print server and network ====
-- print tasks (TareaImpresion) polled by ServidorImpresionThread; tipo per TipoTareaImpresion
CREATE TABLE `impresion` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `id_doc` INT NOT NULL DEFAULT 0,
  `camarero` INT NOT NULL DEFAULT 0,
  `tipo` INT NOT NULL DEFAULT 0,
  `puesto` INT NOT NULL DEFAULT 0,
  `imp` INT NOT NULL DEFAULT 0,
  `id_mesa` INT NOT NULL DEFAULT 0,
  `id_sala` INT NOT NULL DEFAULT 0,
  `observaci2` VARCHAR(255) NULL,
  `id_cliente` INT NULL,
  `comensales` DOUBLE NULL,
  `id_boleta` INT NULL,
  `puntoventa` INT NOT NULL DEFAULT 0,
  `varios_ids_en_mesa` INT NULL,
  `version` INT NOT NULL DEFAULT 0,
  `__dbsync_uuid` BINARY(16) NULL,
  `__dbsync_pending_fk_to_uuid` INT NULL,
  `__dbsync_master_pk` INT NULL,
  `__dbsync_seq` INT NULL,
  `__dbsync_dirty` INT NULL,
  `__dbsync_pending_upload` INT NULL,
  `__dbsync_partial` INT NULL,
  `__dbsync_master_partial` INT NULL,
  `__dbsync_uploader_id` INT NULL,
  `__dbsync_inserted_flag` INT NULL,
  `__dbsync_do_not_transfer` INT NULL,
  `__dbsync_uuid_for_id_mesa` BINARY(16) NULL,
  `__dbsync_uuid_for_id_sala` BINARY(16) NULL,
  `__dbsync_uuid_for_camarero` BINARY(16) NULL,
  `__dbsync_uuid_for_id_boleta` BINARY(16) NULL,
  `__dbsync_uuid_for_id_doc` BINARY(16) NULL,
  PRIMARY KEY (`id`)
);

-- ==== end print server and network ====

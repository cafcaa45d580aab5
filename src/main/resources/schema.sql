-- Database schema of the TPV (MariaDB). Load into an empty database with:
--   mariadb -h 127.0.0.1 -u root tpv < src/main/resources/schema.sql
-- Plainest working form: the tables, columns and indexes that the code names,
-- the procedure datos_cierre and the function esta_cierre_actual_vacio.

-- ==== start-up: puestos, empresas, ivas, datafonos, parametros ====

-- ==== end start-up ====

-- ==== sales and invoices ====

-- ==== end sales and invoices ====

-- ==== tax reporting ====

-- ==== end tax reporting ====

-- ==== cash and cash drawer ====

-- ==== end cash and cash drawer ====

-- ==== close, stock, period split, cloud sync ====

-- ==== end close, stock, period split, cloud sync ====

-- ==== print server and network ====

-- ==== end print server and network ====

-- MelriRio schema and start-up rows (MariaDB, utf8mb4). Runs on an empty database.

CREATE TABLE client (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  num_documento VARCHAR(32) NULL,
  nombre VARCHAR(100) NOT NULL DEFAULT '',
  apellidos VARCHAR(150) NULL,
  telefono VARCHAR(32) NULL,
  movil VARCHAR(32) NULL DEFAULT '',
  email VARCHAR(150) NULL,
  pais VARCHAR(3) NULL,
  estado VARCHAR(100) NULL,
  ciudad VARCHAR(100) NULL,
  codigo_postal VARCHAR(16) NULL,
  direccion VARCHAR(255) NULL,
  observaciones TEXT NULL,
  prefijo_iso VARCHAR(3) NULL,
  deleted_at DATETIME NULL DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE estado (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ubicacionpaisid VARCHAR(3) NOT NULL,
  estadonombre VARCHAR(100) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE product (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NOT NULL,
  price DOUBLE NOT NULL DEFAULT 0,
  iva DOUBLE NOT NULL DEFAULT 0,
  total DOUBLE NOT NULL DEFAULT 0,
  description TEXT NULL,
  id_type_unit INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE factura (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  number INT NOT NULL DEFAULT 0,
  id_client INT NULL DEFAULT 0,
  total DOUBLE NOT NULL DEFAULT 0,
  type VARCHAR(20) NULL,
  fecha DATETIME NULL,
  created_at DATETIME NULL,
  updated_at DATETIME NULL DEFAULT NULL,
  deleted_at DATETIME NULL DEFAULT NULL,
  id_formato INT NULL DEFAULT 0,
  formato VARCHAR(20) NULL,
  KEY idx_factura_client (id_client),
  KEY idx_factura_fecha (fecha)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE charge (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_factura INT NULL DEFAULT NULL,
  id_type_product_category INT NOT NULL DEFAULT 0,
  name VARCHAR(255) NULL,
  quantity INT NOT NULL DEFAULT 0,
  unity VARCHAR(50) NULL,
  price DOUBLE NOT NULL DEFAULT 0,
  iva DOUBLE NOT NULL DEFAULT 0,
  total DOUBLE NOT NULL DEFAULT 0,
  observation TEXT NULL,
  orden INT NOT NULL DEFAULT 0,
  print_observation TINYINT(1) NOT NULL DEFAULT 0,
  KEY idx_charge_factura (id_factura)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE impuestos (
  id_impuesto INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  valor DOUBLE NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE ingresos (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  origen VARCHAR(20) NOT NULL,
  id_origen INT NOT NULL,
  tipo VARCHAR(20) NULL,
  tipo_pago VARCHAR(20) NULL,
  total DOUBLE NOT NULL DEFAULT 0,
  concepto VARCHAR(255) NULL,
  fecha DATETIME NULL,
  created_at DATETIME NULL DEFAULT CURRENT_TIMESTAMP,
  updated_at DATETIME NULL DEFAULT NULL,
  deleted_at DATETIME NULL DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE config_factura (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  numero_decimales INT NOT NULL DEFAULT 2,
  coin_iso VARCHAR(3) NOT NULL DEFAULT 'EUR',
  coin_symbol TINYINT(1) NOT NULL DEFAULT 1,
  logo_id_drive VARCHAR(255) NULL DEFAULT NULL,
  updated_at BIGINT NULL DEFAULT NULL,
  template_background_id_drive VARCHAR(255) NULL DEFAULT NULL,
  logo_upload_window_start DATETIME NULL DEFAULT NULL,
  logo_upload_count INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE config_factura_account (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  n_doc VARCHAR(50) NULL DEFAULT '',
  name_business VARCHAR(255) NULL DEFAULT '',
  responsable VARCHAR(255) NULL DEFAULT '',
  phone_number VARCHAR(30) NULL DEFAULT '',
  phone_iso VARCHAR(3) NULL DEFAULT '',
  pais VARCHAR(3) NULL DEFAULT '',
  estado VARCHAR(100) NULL DEFAULT '',
  codigo_postal VARCHAR(20) NULL DEFAULT '',
  direccion VARCHAR(255) NULL DEFAULT '',
  ciudad VARCHAR(100) NULL DEFAULT '',
  update_at DATETIME NULL DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE config_factura_series (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tipo VARCHAR(20) NULL,
  formato_serie VARCHAR(20) NULL,
  numero INT NOT NULL DEFAULT 0,
  maestra TINYINT(1) NOT NULL DEFAULT 0,
  deleted_at DATETIME NULL DEFAULT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE config_factura_axis (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(50) NOT NULL,
  axis_x INT NOT NULL DEFAULT 0,
  axis_y INT NOT NULL DEFAULT 0,
  is_visible TINYINT(1) NOT NULL DEFAULT 1,
  type INT NOT NULL DEFAULT 0,
  text VARCHAR(255) NULL,
  font_color VARCHAR(9) NULL DEFAULT '#000000',
  font_size INT NOT NULL DEFAULT -1
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE config_mail (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user VARCHAR(255) NULL,
  pass VARCHAR(512) NULL,
  incoming_protocol VARCHAR(10) NULL,
  incoming_server VARCHAR(255) NULL,
  incoming_port INT NULL,
  incoming_type_ssl VARCHAR(10) NULL,
  outgoing_protocol VARCHAR(10) NULL,
  outgoing_server VARCHAR(255) NULL,
  outgoing_port INT NULL,
  outgoing_type_ssl VARCHAR(10) NULL,
  access_token TEXT NULL,
  refresh_token TEXT NULL,
  expires_at DATETIME NULL DEFAULT NULL,
  provider VARCHAR(50) NULL DEFAULT '',
  created_at DATETIME NULL DEFAULT CURRENT_TIMESTAMP
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE config_mesajeria (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  activo TINYINT(1) NOT NULL DEFAULT 0,
  type VARCHAR(10) NOT NULL DEFAULT 'SMS',
  user VARCHAR(100) NULL,
  pass VARCHAR(100) NULL,
  remitente VARCHAR(20) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE template_invoice (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  asunto VARCHAR(255) NULL,
  mensaje MEDIUMTEXT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE calendar_event (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(100) NOT NULL DEFAULT '',
  description VARCHAR(500) NULL,
  start DATETIME NULL,
  end DATETIME NULL,
  event_type VARCHAR(20) NULL DEFAULT NULL,
  KEY idx_calendar_range (start, end)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

INSERT INTO config_factura (id, numero_decimales, coin_iso, coin_symbol) VALUES (1, 2, 'EUR', 1);

INSERT INTO config_factura_account (id, name_business, phone_iso, pais, estado) VALUES (1, 'Mi empresa', 'ESP', 'ESP', 'Madrid');

INSERT INTO config_factura_series (tipo, formato_serie, numero, maestra) VALUES
  ('FACTURA', 'FAC', 0, 1), ('PRESUPUESTO', 'PRE', 0, 1), ('PROFORMA', 'PRO', 0, 1), ('ALBARAN', 'ALB', 0, 1);

INSERT INTO config_factura_axis (name, axis_x, axis_y, is_visible, text, font_size) VALUES
  ('logo', 43, 40, 1, NULL, 100),
  ('factura_tipo', 380, 50, 1, NULL, -1),
  ('factura_num', 380, 75, 1, NULL, -1),
  ('factura_fecha', 380, 95, 1, NULL, -1),
  ('mi_nombre', 43, 150, 1, NULL, -1),
  ('mi_cif', 43, 170, 1, NULL, -1),
  ('mi_direccion', 43, 186, 1, NULL, -1),
  ('mi_codigo_postal', 43, 202, 1, NULL, -1),
  ('nombre', 330, 150, 1, NULL, -1),
  ('cif', 330, 170, 1, NULL, -1),
  ('direccion', 330, 186, 1, NULL, -1),
  ('codigo_postal', 330, 202, 1, NULL, -1),
  ('items', 43, 262, 1, NULL, -1),
  ('items_concepto', 43, 236, 1, 'Concepto', -1),
  ('items_cantidad', 310, 236, 1, 'Cantidad', -1),
  ('items_precio_unitario', 373, 236, 1, 'Precio', -1),
  ('items_iva', 440, 236, 1, 'IVA', -1),
  ('items_saldo', 480, 236, 1, 'Total', -1),
  ('base', 484, 680, 1, NULL, -1),
  ('iva', 490, 700, 1, NULL, -1),
  ('total', 492, 740, 1, NULL, -1),
  ('texto_base', 349, 680, 1, 'Base imponible', -1),
  ('texto_total', 349, 740, 1, 'TOTAL', -1);

INSERT INTO template_invoice (id, asunto, mensaje) VALUES (1, 'Factura #NumeroDeFactura# - #NombreEmpresa#',
  '<p>Hola #NombreCliente#,</p><p>Le enviamos la factura #NumeroDeFactura# del #FechaDeFactura# por un total de #TotalFactura#.</p>#ProductosFactura#<p>Un saludo,<br>#NombreEmpresa#</p>');

INSERT INTO impuestos (valor) VALUES (0), (4), (10), (21);

INSERT INTO estado (ubicacionpaisid, estadonombre) VALUES
  ('ESP', 'A Coruña'), ('ESP', 'Álava'), ('ESP', 'Albacete'), ('ESP', 'Alicante'), ('ESP', 'Almería'),
  ('ESP', 'Asturias'), ('ESP', 'Ávila'), ('ESP', 'Badajoz'), ('ESP', 'Barcelona'), ('ESP', 'Bizkaia'),
  ('ESP', 'Burgos'), ('ESP', 'Cáceres'), ('ESP', 'Cádiz'), ('ESP', 'Cantabria'), ('ESP', 'Castellón'),
  ('ESP', 'Ceuta'), ('ESP', 'Ciudad Real'), ('ESP', 'Córdoba'), ('ESP', 'Cuenca'), ('ESP', 'Gipuzkoa'),
  ('ESP', 'Girona'), ('ESP', 'Granada'), ('ESP', 'Guadalajara'), ('ESP', 'Huelva'), ('ESP', 'Huesca'),
  ('ESP', 'Illes Balears'), ('ESP', 'Jaén'), ('ESP', 'La Rioja'), ('ESP', 'Las Palmas'), ('ESP', 'León'),
  ('ESP', 'Lleida'), ('ESP', 'Lugo'), ('ESP', 'Madrid'), ('ESP', 'Málaga'), ('ESP', 'Melilla'),
  ('ESP', 'Murcia'), ('ESP', 'Navarra'), ('ESP', 'Ourense'), ('ESP', 'Palencia'), ('ESP', 'Pontevedra'),
  ('ESP', 'Salamanca'), ('ESP', 'Santa Cruz de Tenerife'), ('ESP', 'Segovia'), ('ESP', 'Sevilla'), ('ESP', 'Soria'),
  ('ESP', 'Tarragona'), ('ESP', 'Teruel'), ('ESP', 'Toledo'), ('ESP', 'Valencia'), ('ESP', 'Valladolid'),
  ('ESP', 'Zamora'), ('ESP', 'Zaragoza');

-- Datos de prueba: roles con la clave :'clave' y sus filas en el esquema admin.
-- Las mayúsculas difieren a propósito: las búsquedas no distinguen mayúsculas.
CREATE ROLE tecnico LOGIN PASSWORD :'clave';
CREATE ROLE intruso LOGIN PASSWORD :'clave';
CREATE ROLE sinperfil LOGIN PASSWORD :'clave';
CREATE ROLE perdido LOGIN PASSWORD :'clave';
GRANT USAGE ON SCHEMA admin TO tecnico, intruso, sinperfil, perdido;
GRANT SELECT ON admin.usuarios, admin.perfiles, admin.perfiles_funcionalidades
	TO tecnico, intruso, sinperfil, perdido;

INSERT INTO admin.perfiles (idperfil, descripcion, usermod) VALUES ('TECNICO', 'Técnico', 'postgres');
INSERT INTO admin.perfiles_funcionalidades VALUES ('TECNICO', 'accidentalidad_consulta'),
	('TECNICO', 'ACCIDENTALIDAD_MODIFICACION'), ('TECNICO', 'desconocida');
INSERT INTO admin.usuarios (idusuario, idperfil, nombre, apellidos, usermod) VALUES
	('Tecnico', 'tecnico', 'Ana', 'Pérez', 'postgres'),
	('sinperfil', NULL, 'Luis', 'Gil', 'postgres'),
	('perdido', 'FANTASMA', 'Eva', 'Sanz', 'postgres');

-- Esquema admin que leen ValidationUsuarioMgr y ValidationPerfilMgr al validar un usuario.
-- Se carga como superusuario en la base de datos de Carreteras:
--   psql -h servidor -p puerto -U postgres -d basededatos -f sql/admin.sql

CREATE SCHEMA admin;

-- Perfiles de acceso
CREATE TABLE admin.perfiles (
	idperfil varchar(50) PRIMARY KEY,
	descripcion varchar(255),
	lastmod timestamp DEFAULT now(),
	usermod varchar(50)
);

-- Funcionalidades que concede cada perfil (ids de EnumFuncionalidades)
CREATE TABLE admin.perfiles_funcionalidades (
	idperfil varchar(50) NOT NULL,
	idfuncionalidad varchar(50) NOT NULL,
	PRIMARY KEY (idperfil, idfuncionalidad)
);

-- Usuarios de la aplicación: idusuario es el rol de PostgreSQL con el que se conectan
CREATE TABLE admin.usuarios (
	idusuario varchar(50) PRIMARY KEY,
	idperfil varchar(50),
	nombre varchar(100),
	apellidos varchar(200),
	lastmod timestamp DEFAULT now(),
	usermod varchar(50)
);

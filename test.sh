#!/usr/bin/env bash
# Pruebas del plug-in: instala PostgreSQL y Xvfb de Debian si faltan, arranca un cluster
# desechable en 127.0.0.1 con autenticación por clave, carga el esquema y los datos de prueba,
# pasa las pruebas de Maven bajo Xvfb y al terminar para el cluster y Xvfb.
set -eu
cd "$(dirname "$0")"

faltan=""
ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1 || faltan="postgresql"
command -v Xvfb >/dev/null || faltan="$faltan xvfb"
if [ -n "$faltan" ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y $faltan
fi

PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
PUERTO=${PG_PUERTO:-55432}
CLAVE=$(od -An -N12 -tx1 /dev/urandom | tr -d ' \n')
DIR=$(mktemp -d)
como_postgres() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
[ "$(id -u)" = 0 ] && chown postgres "$DIR"
echo "$CLAVE" > "$DIR/clave"

como_postgres "$PGBIN/initdb" -D "$DIR/datos" -U postgres --auth=scram-sha-256 \
	--pwfile="$DIR/clave" --locale=C -E UTF8 >/dev/null
como_postgres "$PGBIN/pg_ctl" -D "$DIR/datos" -l "$DIR/postgres.log" -w \
	-o "-c listen_addresses=127.0.0.1 -p $PUERTO -k $DIR -c lc_messages=C" start >/dev/null
Xvfb -displayfd 3 -screen 0 1280x1024x24 -nolisten tcp 3>"$DIR/pantalla" 2>/dev/null &
XVFB=$!
trap 'kill $XVFB 2>/dev/null; como_postgres "$PGBIN/pg_ctl" -D "$DIR/datos" -m fast stop >/dev/null || true; rm -rf "$DIR"' EXIT

export PGPASSWORD=$CLAVE
sql() { psql -h 127.0.0.1 -p "$PUERTO" -U postgres -v ON_ERROR_STOP=1 -q "$@"; }
sql -d postgres -c "CREATE DATABASE carreteras"
sql -d carreteras -f sql/admin.sql
sql -d carreteras -v clave="$CLAVE" -f src/test/resources/datos.sql

for i in $(seq 100); do [ -s "$DIR/pantalla" ] && break; sleep 0.1; done
DISPLAY=:$(cat "$DIR/pantalla") mvn -B test -Dpg.servidor=127.0.0.1 -Dpg.puerto="$PUERTO" \
	-Dpg.bd=carreteras -Dpg.clave="$CLAVE"

#!/usr/bin/env bash
# Instala MariaDB de Debian si falta, lo inicia en 127.0.0.1:3306 y crea la base y el usuario de las pruebas.
# Los datos son los de src/main/resources/glz.properties.
set -euo pipefail
DB=glz; USR=glz; PASS=glz
SUDO=""; [ "$(id -u)" -ne 0 ] && SUDO=sudo
if ! command -v mariadbd >/dev/null && [ ! -x /usr/sbin/mariadbd ]; then
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq mariadb-server >/dev/null
fi
if ! $SUDO mariadb-admin ping >/dev/null 2>&1; then
  $SUDO mkdir -p /run/mysqld && $SUDO chown mysql:mysql /run/mysqld
  $SUDO sh -c 'nohup /usr/sbin/mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/mariadbd.log 2>&1 &'
  for i in $(seq 1 60); do $SUDO mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
$SUDO mariadb <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB\`;
CREATE USER IF NOT EXISTS '$USR'@'localhost' IDENTIFIED BY '$PASS';
CREATE USER IF NOT EXISTS '$USR'@'127.0.0.1' IDENTIFIED BY '$PASS';
GRANT ALL ON \`$DB\`.* TO '$USR'@'localhost';
GRANT ALL ON \`$DB\`.* TO '$USR'@'127.0.0.1';
GRANT SELECT ON mysql.proc TO '$USR'@'localhost';
GRANT SELECT ON mysql.proc TO '$USR'@'127.0.0.1';
SQL
echo "MariaDB listo: base $DB, usuario $USR en 127.0.0.1:3306"

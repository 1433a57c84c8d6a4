#!/usr/bin/env bash
# Creates the database melririo from the schema file when it does not exist; otherwise does nothing.
set -euo pipefail
cd "$(dirname "$0")/.."
M=(mariadb -uroot -h127.0.0.1 -P3306 --default-character-set=utf8mb4)
if [ -z "$("${M[@]}" -N -e "SHOW DATABASES LIKE 'melririo'")" ]; then
  "${M[@]}" -e "CREATE DATABASE melririo CHARACTER SET utf8mb4"
  "${M[@]}" melririo < src/main/resources/sql/melririo.sql || { "${M[@]}" -e "DROP DATABASE melririo"; exit 1; }
fi

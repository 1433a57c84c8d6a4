#!/usr/bin/env bash
# Starts MelriRio with what it needs: builds it, makes the `melririo` database when absent,
# starts the stand-in server (stubs/StubServer.java) and a GreenMail SMTP server on 127.0.0.1:3025,
# then runs the program pointed at the stand-in. Arguments go to the program (e.g. -user:X -pass:Y).
# What this script started is stopped when the program ends.
set -euo pipefail
cd "$(dirname "$0")"
STUB_PORT="${MELRIRIO_STUB_PORT:-8089}"
SMTP_PORT=3025
GREENMAIL=target/greenmail-standalone-2.1.3.jar
PIDS=()
cleanup() { for p in "${PIDS[@]}"; do kill "$p" 2>/dev/null || true; done; }
trap cleanup EXIT INT TERM
port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_port() { for _ in $(seq 1 100); do port_open "$1" && return 0; sleep 0.2; done; echo "port $1 did not open" >&2; return 1; }
mvn_() { mvn -q -o "$@" || mvn -q "$@"; }

mvn_ compile
[ -f target/classpath.txt ] && [ target/classpath.txt -nt pom.xml ] || mvn_ dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
[ -f "$GREENMAIL" ] || mvn_ dependency:copy -Dartifact=com.icegreen:greenmail-standalone:2.1.3 -DoutputDirectory=target

scripts/create-db.sh

if ! port_open "$STUB_PORT"; then
  java stubs/StubServer.java "$STUB_PORT" & PIDS+=($!)
  wait_port "$STUB_PORT"
fi
if ! port_open "$SMTP_PORT"; then
  java -Dgreenmail.setup.test.smtp -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.auth.disabled \
    -jar "$GREENMAIL" >target/greenmail.log 2>&1 & PIDS+=($!)
  wait_port "$SMTP_PORT"
fi

java -Dmelririo.remote="http://127.0.0.1:$STUB_PORT" -cp "target/classes:$(cat target/classpath.txt)" melririo.MelriRio "$@"

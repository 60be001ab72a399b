#!/usr/bin/env bash
# Starts the stand-in IdP (stubs/idp, on 127.0.0.1:8090) and the agent's web app (mvn jetty:run,
# on :8080) together; Ctrl-C stops both.
set -e
cd "$(dirname "$0")/.."
mvn -B -q test-compile
mvn -B -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=idp.StandInIdp &
idp=$!
trap 'kill $idp' EXIT
mvn -B jetty:run

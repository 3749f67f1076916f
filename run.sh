#!/usr/bin/env bash
# bash run.sh test [maven args]  starts the backend stand-in, runs the tests, stops the stand-in
# bash run.sh start              starts the backend stand-in and the app's launcher activity under Robolectric
# bash run.sh backend [port]     runs the backend stand-in alone, in the foreground (port 80 by default)
set -euo pipefail
cd "$(dirname "$0")"

with_backend() {
	local log
	log=$(mktemp)
	java stubs/backend/Backend.java > "$log" 2>&1 &
	local pid=$!
	trap "kill $pid 2>/dev/null; rm -f $log" EXIT
	for _ in $(seq 1 150); do
		grep -q listening "$log" && break
		kill -0 "$pid" 2>/dev/null || { cat "$log"; exit 1; }
		sleep 0.2
	done
	"$@"
}

case "${1:-}" in
test) shift; with_backend mvn -B test "$@" ;;
start) with_backend mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false ;;
backend) shift; exec java stubs/backend/Backend.java "$@" ;;
*) sed -n '2,4p' "$0"; exit 2 ;;
esac

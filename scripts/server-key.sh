#!/usr/bin/env bash
# Makes the TLS key of the backend replacement (stubs/server) for every host in stubs/server/hosts; tests trust it.
set -euo pipefail
ks=$1/server.jks
hosts=$(dirname "$0")/../stubs/server/hosts
san=$(awk '/^127/ {printf "dns:%s,", $2}' "$hosts")ip:127.0.0.1
[ "$ks" -nt "$hosts" ] && [ "$ks" -nt "$0" ] || { rm -f "$ks"; keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.shop.example \
  -ext SAN="$san" -keystore "$ks" -storepass changeit -keypass changeit >/dev/null 2>&1; }

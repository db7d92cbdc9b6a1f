#!/usr/bin/env bash
# Makes the TLS key of the backend replacement (stubs/server) for the one https URL; tests trust it.
set -euo pipefail
ks=$1/server.jks
[ -f "$ks" ] || keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.shop.example \
  -ext SAN=dns:www.shop.example,dns:localhost,ip:127.0.0.1 -keystore "$ks" -storepass changeit -keypass changeit >/dev/null 2>&1

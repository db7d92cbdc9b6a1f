#!/usr/bin/env bash
# Robolectric's android-all without its org.apache.http classes (Android's legacy SSLSocketFactory and
# socket factory interfaces), so the app's DefaultHttpClient runs on httpclient's own and opens TLS.
set -euo pipefail
jar=$1 out=$2/android-all.jar
[ "$out" -nt "$jar" ] || { cp "$jar" "$out"; zip -q -d "$out" 'org/apache/http/*'; }
echo "org.robolectric\:android-all\:15-robolectric-14663667-2=$out" > "$2/robolectric-deps.properties"

#!/usr/bin/env bash
# Packs src/main/res with aapt for Robolectric, writes its test_config.properties, and fails when
# an id that aapt gives differs from the first commit's R.java (which stays the compiled R).
set -euo pipefail
base=$1 out=$2
gen=$out/aapt-r
rm -rf "$gen" && mkdir -p "$gen" "$out/classes/com/android/tools"
aapt package -f -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_" -J "$gen"
[ -s "$gen/R.java" ] || { echo "aapt wrote no R.java"; exit 1; }
ids() { awk '/static final class/ {c=$5} match($0, /int [A-Za-z0-9_]+ *= *[-0-9a-fx]+;/) {s=substr($0, RSTART+4, RLENGTH-5); gsub(/ /, "", s); print c "." s}' "$1" | sort; }
diff=$(comm -23 <(ids "$gen/R.java") <(ids "$base/src/main/java/com/dalsanex/vc/R.java"))
if [ -n "$diff" ]; then echo "aapt's R differs from R.java (pin these in res/values/public.xml):"; echo "$diff"; exit 1; fi
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.dalsanex.vc\n' \
  "$out/resources.ap_" "$base/src/main/AndroidManifest.xml" > "$out/classes/com/android/tools/test_config.properties"

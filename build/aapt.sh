#!/bin/bash
# usage: aapt.sh <basedir> <target dir>
set -euo pipefail
BASE=$1; T=$2
APP_PKG=it.renvivik.filmer
FW=/usr/share/android-framework-res/framework-res.apk
# 2. unpack every AAR (copied by dependency:copy-dependencies) into target/aar/<artifactId>/
for kind in aar aar-test; do
  [ -d "$T/$kind-files" ] || continue
  for f in "$T/$kind-files"/*.aar; do
    d=$T/$kind/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; fi
  done
done
# 3. libraries: -S in dependent-before-dependency order (reverse of deps.txt), packages, class path
RES=(); PKGS=(); CP=()
for a in $(grep -v '^#' "$BASE/build/deps.txt" | awk -F: '$4=="aar"{print $2}' | tac); do
  d=$T/aar/$a
  [ -f "$d/AndroidManifest.xml" ] || { echo "missing unpacked aar $d" >&2; exit 1; }
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
done
for d in "$T"/aar/*/; do
  [ -f "$d/classes.jar" ] && CP+=("${d}classes.jar")
  for j in "$d"libs/*.jar; do [ -f "$j" ] && CP+=("$j"); done
done
TCP=()
for d in "$T"/aar-test/*/; do
  [ -d "$d" ] || continue
  [ -f "$d/classes.jar" ] && TCP+=("${d}classes.jar")
  for j in "$d"libs/*.jar; do [ -f "$j" ] && TCP+=("$j"); done
done
# aapt2-only syntax in library res -> aapt v1 syntax (copies under target/aar-res/)
LIBRES=(); for ((i=1; i<${#RES[@]}; i+=2)); do LIBRES+=("${RES[$i]}"); done
python3 "$BASE/build/prep_res.py" "$T/aar-res" "${LIBRES[@]}"
RES=(); for r in "${LIBRES[@]}"; do RES+=(-S "$T/aar-res/$(basename "$(dirname "$r")")"); done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)
python3 "$BASE/build/public_xml.py" "$BASE"
GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES[@]}" \
  -I "$FW" \
  -J "$GEN" -F "$T/app.ap_" \
  --extra-packages "$EXTRA"
set +x
# the app's R.java is src/main/java/it/renvivik/filmer/R.java, written by hand; public.xml pins its ids
rm -f "$GEN/it/renvivik/filmer/R.java"
join() { local IFS=$1; shift; echo "$*"; }
{
  echo "aar.cp=$(join : "${CP[@]}")"
  echo "aar.cp.comma=$(join , "${CP[@]}")"
  echo "aar.test.cp=$(join : "${TCP[@]}")"
  echo "aar.test.cp.comma=$(join , "${TCP[@]}")"
} > "$T/aar.properties"
RC=$T/generated-test-resources/robolectric/com/android/tools
mkdir -p "$RC"
cat > "$RC/test_config.properties" <<EOT
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$APP_PKG
EOT
echo "aapt: $(ls "$GEN" | wc -l) top-level package dirs, $(find "$GEN" -name R.java | wc -l) R.java"

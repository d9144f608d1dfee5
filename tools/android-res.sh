#!/usr/bin/env bash
# Build step run by exec-maven-plugin (generate-sources). Needs bash, unzip, perl, aapt + framework-res.apk
# (Debian: apt-get install -y aapt android-framework-res unzip).
#  1. unzip each AAR copied by maven-dependency-plugin; classes.jar (+libs/*.jar) -> target/classes
#     (test-only AARs -> target/test-classes; the old support library's, aar/classes, without their res)
#  2. sanitize library res for aapt 1 / API 29 framework (drop -v30+ dirs, rewrite API 30+ android: attrs)
#  3. aapt package: R.java for the app and every library package, resources.ap_
#  4. test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASE=$1 T=$2 PKG=$3 FW=$4; shift 4; EXTRA=($*)   # EXTRA: more packages that get the whole R
A=$T/aar X=$T/aar/x
GEN=$T/generated-sources/aapt
CFG=$T/generated-test-resources/aapt/com/android/tools
mkdir -p "$X" "$T/classes" "$T/test-classes" "$GEN" "$CFG"

# public android: attrs the framework-res.apk given to aapt knows
[ -s "$A/fw-attrs.txt" ] || aapt dump resources "$FW" | sed -nE 's#^ +spec resource 0x0101[0-9a-f]{4} android:attr/([A-Za-z0-9_]+):.*#\1#p' > "$A/fw-attrs.txt"

libres=() libpkgs=()
for f in "$A"/all/*.aar; do
  n=$(basename "$f" .aar); d=$X/$n
  if [ -f "$A/classes/$n.aar" ]; then out=$T/classes; main=0
  elif [ -f "$A/main/$n.aar" ]; then out=$T/classes; main=1; else out=$T/test-classes; main=0; fi
  if [ ! -f "$d/.done" ]; then   # file names carry the version: extract each once
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qq -o "$j" -d "$out"; fi
    done
    if [ -d "$d/res" ]; then
      # aapt 1 only knows the API 29 framework: drop resource folders qualified -v30 and up
      find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
    fi
    touch "$d/.done"
  fi
  [ $main = 1 ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then libres+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && libpkgs+=("$p=$d/R.txt")
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
# library res -> aapt 1 dialect (only once per extracted AAR)
todo=(); for ((i=1; i<${#libres[@]}; i+=2)); do r=${libres[$i]}; [ -f "$r.sanitized" ] || todo+=("$r"); done
if [ ${#todo[@]} -gt 0 ]; then perl "$BASE/tools/sanitize-res.pl" "$A/fw-attrs.txt" "${todo[@]}"; for r in "${todo[@]}"; do touch "$r.sanitized"; done; fi
rm -rf "$GEN" "$T/aapt"; mkdir -p "$GEN" "$T/aapt"
assets=(); if [ -d "$BASE/src/main/assets" ]; then assets=(-A "$BASE/src/main/assets"); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${assets[@]}" \
  -S "$BASE/src/main/res" "${libres[@]}" \
  -I "$FW" \
  -J "$T/aapt" --output-text-symbols "$T/aapt" \
  -F "$T/resources.ap_"
# aapt's own R.java would be repeated per library (--extra-packages) with every symbol and javadoc:
# write compact R classes from R.txt instead (app: all symbols; library: its AAR R.txt symbols)
perl "$BASE/tools/gen-r.pl" "$T/aapt/R.txt" "$GEN" "$PKG" "${libpkgs[@]}"
for p in "${EXTRA[@]}"; do perl "$BASE/tools/gen-r.pl" "$T/aapt/R.txt" "$GEN" "$p"; done

cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS

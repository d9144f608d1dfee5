#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): copies src/main/java into OUT, less the files
# that build-exclude.txt names (paths under src/main/java; '#' starts a comment).
set -euo pipefail
BASE=$1 OUT=$2
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/build-exclude.txt" | while read -r f; do
  [ -n "$f" ] && rm -f "$OUT/$f"
done
exit 0

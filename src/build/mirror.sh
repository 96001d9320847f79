#!/usr/bin/env bash
# mirror.sh <basedir> <build dir>: links every source under src/main/java into target/src-main,
# except the files listed in out-of-build.txt (paths relative to src/main/java).
set -euo pipefail
src=$1/src/main/java; out=$2/src-main
rm -rf "$out"; mkdir -p "$out"
(cd "$src" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') \
  | grep -vxF -f <(sed 's/[[:space:]]*#.*//; /^$/d' "$1/out-of-build.txt") \
  | while read -r f; do mkdir -p "$out/$(dirname "$f")"; ln -s "$src/$f" "$out/$f"; done

#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  aapt.sh <basedir> <build dir>
#  - unpacks every AAR that maven-dependency-plugin listed (target/aar/*.list, class-path order)
#  - puts each AAR's classes.jar and libs/*.jar on the class path by unzipping them into
#    target/classes (compile+runtime AARs) or target/test-classes (test-only AARs)
#  - runs aapt once: R.java for the app package and every library package (--extra-packages),
#    and the resource apk that Robolectric loads (binary resources mode).
set -euo pipefail

base=$1
target=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}
manifest=$base/src/main/AndroidManifest.xml
aardir=$target/aar
gen=$target/generated-sources/aapt
apk=$target/app-resources.ap_

mkdir -p "$gen" "$target/classes" "$target/test-classes"

list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t main_aars < <(list "$aardir/main.list")
mapfile -t all_aars < <(list "$aardir/test.list")

# unzip one jar into a classes dir; META-INF/services files are appended, not overwritten
add_jar() {
  local jar=$1 out=$2 tmp f
  tmp=$(mktemp -d)
  unzip -qo "$jar" -d "$tmp"
  if [ -d "$tmp/META-INF/services" ]; then
    mkdir -p "$out/META-INF/services"
    for f in "$tmp"/META-INF/services/*; do
      { cat "$f"; echo; } >> "$out/META-INF/services/${f##*/}"
    done
    rm -rf "$tmp/META-INF/services"
  fi
  rm -f "$tmp/META-INF/MANIFEST.MF"
  cp -a "$tmp/." "$out/"
  rm -rf "$tmp"
}

# unpack an AAR to target/aar/NNN-name, add its jars to a classes dir, print the dir
unpack_aar() {
  local aar=$1 n=$2 out=$3 dir jar
  dir=$aardir/$(printf '%03d' "$n")-$(basename "$aar" .aar)
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && add_jar "$jar" "$out"
  done
  [ -d "$dir/res" ] && fix_res "$dir"
  echo "$dir"
}

# AAR res/ is written for aapt2; rewrite the few constructs that the old aapt rejects
fix_res() {
  local dir=$1
  # API-31 resource folders name framework attributes that the API-29 framework-res.apk lacks
  rm -rf "$dir"/res/*-v31 "$dir"/res/*-v31-*
  find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;            # aapt2 shorthand
    s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;     # format on a framework attr
    s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;
  '
  # aapt2 lets a layout say @id/x before x is created with @+id/x; aapt (v1) does not.
  # Declare every id of the library (from its R.txt) in a values file.
  if [ -s "$dir/R.txt" ]; then
    mkdir -p "$dir/res/values"
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      awk '$1 == "int" && $2 == "id" { printf "    <item type=\"id\" name=\"%s\"/>\n", $3 }' "$dir/R.txt"
      echo '</resources>'; } > "$dir/res/values/zz-aar-ids.xml"
  fi
}

rm -f "$target"/classes/META-INF/services/* "$target"/test-classes/META-INF/services/* 2>/dev/null || true

res_args=(-S "$base/src/main/res")   # the app's res first: it wins over the libraries
packages=()
n=0
declare -A is_main=()
for aar in "${main_aars[@]}"; do
  n=$((n + 1)); is_main[$aar]=1
  dir=$(unpack_aar "$aar" "$n" "$target/classes")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  # an R class is only needed for libraries that have resources (R.txt absent or not empty)
  if [ ! -e "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
# test-scope AARs (e.g. androidx.test:monitor from Robolectric): classes only, for the tests
for aar in "${all_aars[@]}"; do
  [ -n "${is_main[$aar]:-}" ] && continue
  n=$((n + 1))
  unpack_aar "$aar" "$n" "$target/test-classes" > /dev/null
done

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | { grep -vx "$app_pkg" || true; } | paste -sd: -)
extra_args=()
[ -n "$extra" ] && extra_args=(--extra-packages "$extra")

# the app's assets (the bundled repeater list) go into the package too
[ -d "$base/src/main/assets" ] && extra_args+=(-A "$base/src/main/assets")

rm -rf "$gen"; mkdir -p "$gen"
set -x
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  "${res_args[@]}" \
  -J "$gen" \
  "${extra_args[@]}" \
  --output-text-symbols "$target" \
  -F "$apk"

#!/usr/bin/env bash
# The Android build steps Maven cannot do itself; maven-antrun-plugin runs this in generate-sources.
#  1. unpack every AAR listed (in Maven resolution order) by dependency:build-classpath
#  2. put each AAR's classes.jar and libs/*.jar on the class path: unzipped into target/classes,
#     or target/test-classes for test-scoped AARs (androidx.test:monitor, espresso-idling-resource)
#  3. link app res + every AAR's res against Debian's framework-res.apk (API 29) into
#     target/resources.ap_ with aapt2
#  4. R.java: the app's (all resources, final fields) + one per AAR package (the symbols of the
#     AAR's R.txt, values from the app's R.txt)
#  5. write com/android/tools/test_config.properties, read by Robolectric (binary resources)
#
# usage: aapt.sh <basedir> <build-dir> <classes-dir> <test-classes-dir>
# needs: apt-get install -y aapt android-framework-res   (aapt ships /usr/bin/aapt and /usr/bin/aapt2)
set -euo pipefail

BASEDIR=$1 OUT=$2 CLASSES=$3 TEST_CLASSES=$4
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
TOOL=aapt2
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"   # aapt needs the file named AndroidManifest.xml
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
GEN="$OUT/generated-sources/r"
APK="$OUT/resources.ap_"
AARS="$OUT/aars"
WORK="$OUT/aapt"

command -v "$TOOL" >/dev/null || { echo "$TOOL not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "$WORK"
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

extract() { # zip dest [entries...]
  local zip=$1 dest=$2; shift 2
  mkdir -p "$dest"
  if command -v unzip >/dev/null; then
    local rc=0 err
    err=$(unzip -qo "$zip" "$@" -d "$dest" -x 'META-INF/MANIFEST.MF' 2>&1) || rc=$?
    # 11: an exclusion matched nothing (no MANIFEST.MF), not an error
    if [ $rc -ne 0 ] && [ $rc -ne 11 ]; then echo "unzip $zip: $err" >&2; return $rc; fi
  else
    (cd "$dest" && jar xf "$zip" "$@")
  fi
}

manifest_pkg() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

# Unpack the AARs of the ':'-separated list $1 into $AARS/<scope>/NNN-<artifact>-<version>/ (kept
# between builds) and their jars into $2; the AAR directories, in order, go to $AARS/<scope>.dirs.
unpack_list() {
  local list=$1 classes=$2 scope=$3 i=0 aar dir jar
  mkdir -p "$AARS/$scope"; : > "$AARS/$scope.dirs"
  [ -s "$list" ] || return 0
  while read -r aar || [ -n "$aar" ]; do          # the list has no trailing newline
    [ -n "$aar" ] || continue
    i=$((i+1))
    dir="$AARS/$scope/$(printf %03d $i)-$(basename "$aar" .aar)"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ] || [ ]; then
      rm -rf "$dir"; extract "$aar" "$dir"
      echo "$TOOL" > "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then extract "$jar" "$classes"; fi
    done
    echo "$dir" >> "$AARS/$scope.dirs"
  done < <(tr ':' '\n' < "$list")
}

mkdir -p "$CLASSES" "$TEST_CLASSES" "$WORK"
unpack_list "$AARS/main.classpath" "$CLASSES" main
unpack_list "$AARS/test.classpath" "$TEST_CLASSES" test
mapfile -t main_dirs < "$AARS/main.dirs"

app_pkg=$(manifest_pkg "$MANIFEST")
lib_res=()                         # AAR res dirs, highest priority first (direct dependencies first)
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args+=(-A "$APP_ASSETS")
SYMS="$WORK/lib-symbols"; rm -rf "$SYMS"; mkdir -p "$SYMS"
for d in "${main_dirs[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then lib_res+=("$d/res"); fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(manifest_pkg "$d/AndroidManifest.xml")
  [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] || continue
  if [ -f "$d/R.txt" ]; then cat "$d/R.txt" >> "$SYMS/$pkg"; fi
done
rm -rf "$GEN"; mkdir -p "$GEN"

# compile each res dir to flat files (AARs once, cached beside them), then link; with -R the
# last overlay wins, so libraries go lowest priority first and the app last
overlays=()
for ((i = ${#lib_res[@]} - 1; i >= 0; i--)); do
  r=${lib_res[i]}; flat="${r%/res}/res.flat.zip"
  if [ ! -f "$flat" ]; then aapt2 compile --dir "$r" -o "$flat"; fi
  overlays+=(-R "$flat")
done
if [ -d "$APP_RES" ]; then
  aapt2 compile --dir "$APP_RES" -o "$WORK/app.flat.zip"
  overlays+=(-R "$WORK/app.flat.zip")
fi
aapt2 link -o "$APK" \
  -I "$FRAMEWORK" \
  --manifest "$MANIFEST" \
  --auto-add-overlay \
  ${overlays[@]+"${overlays[@]}"} \
  ${asset_args[@]+"${asset_args[@]}"} \
  --java "$GEN" \
  --output-text-symbols "$WORK/R.txt"

# One R class per AAR package (what the Android Gradle plugin does for non-namespaced AARs): the
# symbols listed in the AAR's R.txt, with the final values from the app's R.txt. Symbols the app
# no longer has (an AAR's R.txt lists those of the versions it was built against) are left out.
n=0
for f in "$SYMS"/*; do
  [ -s "$f" ] || continue
  pkg=$(basename "$f"); dir="$GEN/${pkg//.//}"; mkdir -p "$dir"
  awk -v pkg="$pkg" '
    FNR == NR { key = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[key] = v; jt[key] = $1; next }
    { key = $2 " " $3
      if (seen[key]++) next
      if (!(key in val)) { missing++; next }
      if (!($2 in types)) { types[$2] = 1; order[++nt] = $2 }
      body[$2] = body[$2] sprintf("        public static final %s %s = %s;\n", jt[key], $3, val[key]) }
    END {
      if (missing) printf "aapt.sh: %s: %d R.txt symbols not in the app resources, left out\n", pkg, missing > "/dev/stderr"
      printf "/* generated by build/aapt.sh from R.txt: do not edit */\npackage %s;\n\npublic final class R {\n    private R() {}\n", pkg
      for (i = 1; i <= nt; i++) printf "    public static final class %s {\n        private %s() {}\n%s    }\n", order[i], order[i], body[order[i]]
      print "}" }
  ' "$WORK/R.txt" "$f" > "$dir/R.java"
  n=$((n+1))
done
echo "aapt.sh: app + ${#lib_res[@]} AAR res dirs -> $APK; R.java for $app_pkg + $n AAR packages"

mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$app_pkg
PROPS

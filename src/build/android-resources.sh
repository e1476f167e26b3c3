#!/usr/bin/env bash
set -euo pipefail

BASEDIR=${1:?usage: android-resources.sh BASEDIR BUILD_DIR}
TARGET=${2:?usage: android-resources.sh BASEDIR BUILD_DIR}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

SRC=$BASEDIR/src/main
MANIFEST=$SRC/AndroidManifest.xml
GEN=$TARGET/generated-sources/aapt
EXPLODED=$TARGET/aar/exploded
OUT=$TARGET/android
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes

command -v "$AAPT" >/dev/null 2>&1 || { echo "error: $AAPT not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "error: $FRAMEWORK_RES not found (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$GEN" "$EXPLODED" "$OUT"
mkdir -p "$GEN" "$EXPLODED/main" "$EXPLODED/test" "$OUT" "$CLASSES" "$TEST_CLASSES"

# unzip ZIP into DIR, leaving out the jar manifest
extract() {
  # an AAR may ship an empty classes.jar (its classes are in libs/*.jar)
  [ "$(stat -c %s "$1")" -gt 22 ] || return 0
  if command -v unzip >/dev/null 2>&1; then
    unzip -qo "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
  rm -f "$2/META-INF/MANIFEST.MF"
}

# explode AAR into DIR and unzip its classes into CLASSES_DIR
explode() {
  local aar=$1 dir=$2 classes_dir=$3 jar
  mkdir -p "$dir"
  extract "$aar" "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && extract "$jar" "$classes_dir"
  done
  return 0
}

shopt -s nullglob
for aar in "$TARGET"/aar/main/*.aar; do
  explode "$aar" "$EXPLODED/main/$(basename "$aar" .aar)" "$CLASSES"
done
for aar in "$TARGET"/aar/all/*.aar; do
  name=$(basename "$aar")
  [ -f "$TARGET/aar/main/$name" ] && continue   # already on the main class path
  explode "$aar" "$EXPLODED/test/${name%.aar}" "$TEST_CLASSES"
done

# aapt v1 rejects <id name="x"/> and a format on an android: attribute inside declare-styleable
find "$EXPLODED/main" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
res_args=(-S "$SRC/res")
pkgs=()
for dir in "$EXPLODED"/main/*/; do
  dir=${dir%/}
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] || continue                 # the library's classes reference no R field
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] || continue
  if [ -f "$BASEDIR/src/main/java/${pkg//.//}/R.java" ]; then
    echo "android-resources: $pkg.R is kept in src/main/java, not generated"
    continue
  fi
  pkgs+=("$pkg")
done
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi
assets=()
[ -d "$SRC/assets" ] && assets=(-A "$SRC/assets")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" "${extra[@]}" \
  -F "$OUT/resources.ap_"

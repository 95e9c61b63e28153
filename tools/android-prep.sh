#!/bin/bash
# android-prep.sh BASEDIR BUILDDIR FRAMEWORK_RES_APK [CLASSES_ONLY_AAR_REGEX]
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs
# (type aar) into BUILDDIR/aars (compile+runtime) and BUILDDIR/test-aars (all scopes).
#  1. unpacks each AAR: classes.jar and libs/*.jar contents go into BUILDDIR/classes (main AARs)
#     or BUILDDIR/test-classes (test-only AARs such as androidx.test:monitor), so javac and
#     surefire see them with no extra class path configuration;
#  2. writes BUILDDIR/AndroidManifest.xml: the app manifest with ${applicationId} substituted;
#  3. runs aapt v1 over app res + every main AAR's res (--auto-add-overlay; the app's -S comes
#     first and wins), generating R.java for the app package and for every AAR package with a
#     non-empty R.txt (--extra-packages), and BUILDDIR/resources.ap_ (resources.arsc, compiled
#     XML, assets) for Robolectric's binary resources mode.
set -euo pipefail
BASE=$1; T=$2; FW=$3; CLASSES_ONLY=${4:-'^$'}
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
sed -e "s/\${applicationId}/$PKG/g" -e "s/\${packageName}/$PKG/g" \
  "$BASE/src/main/AndroidManifest.xml" > "$T/AndroidManifest.xml"

RES=(-S "$BASE/src/main/res")
EXTRA=()
unpack() { # aar-file classes-dest
  local a=$1 dest=$2 n d j
  n=$(basename "$a" .aar); d=$T/aar/$n
  mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qq -o "$j" -d "$dest" -x 'META-INF/*' 'module-info.class' 2>/dev/null || true; }
  done
  if [ "$dest" = "$T/classes" ] && ! [[ "$n" =~ $CLASSES_ONLY ]]; then
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt2-only short form <id name="x"/> -> aapt v1 form
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      RES+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      EXTRA+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  fi
  return 0
}
shopt -s nullglob
for a in "$T"/aars/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/test-aars/*.aar; do  # test-aars holds the main AARs too: skip those
  [ -e "$T/aars/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done

ARGS=(package -f -m --auto-add-overlay --no-version-vectors
  -M "$T/AndroidManifest.xml" "${RES[@]}"
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_")
[ -d "$BASE/src/main/assets" ] && ARGS+=(-A "$BASE/src/main/assets")
if [ ${#EXTRA[@]} -gt 0 ]; then ARGS+=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")"); fi
echo "aapt ${ARGS[*]}"
exec aapt "${ARGS[@]}"

#!/usr/bin/env bash
# Explode the AARs that maven-dependency-plugin copied to $OUT/aar, merge their classes into
# target/classes, run Debian's aapt (v1) over app + library resources, and write Robolectric's
# com/android/tools/test_config.properties.  Called by maven-antrun-plugin in generate-sources.
#   usage: android-res.sh <basedir> <build-dir> <app-package> <app extra-packages, colon-separated>
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3; EXTRA_PKGS=$4
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

EXPLODED=$OUT/aar-exploded
ASSETS=$OUT/merged-assets
GEN=$OUT/generated-sources/aapt
TESTCFG=$OUT/generated-test-resources/robolectric
rm -rf "$EXPLODED" "$OUT/aar-test-exploded" "$ASSETS" "$GEN" "$TESTCFG"
mkdir -p "$EXPLODED" "$ASSETS" "$GEN" "$TESTCFG/com/android/tools" "$OUT/classes"

# 1. explode every AAR; classes.jar + libs/*.jar of compile/runtime AARs go into target/classes,
#    those of test-only AARs (androidx.test monitor etc., pulled in by Robolectric) into target/test-classes
explode() { # <aar> <exploded-dir> <classes-dir>
  mkdir -p "$2" && unzip -qq -o "$1" -d "$2"
  for jar in "$2"/classes.jar "$2"/libs/*.jar; do
    # unzip exits 11 when a jar has no META-INF to exclude: that is fine
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$3" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  done
  return 0
}
mkdir -p "$OUT/test-classes"
for aar in "$OUT"/aar/*.aar; do
  explode "$aar" "$EXPLODED/$(basename "$aar" .aar)" "$OUT/classes"
done
for aar in "$OUT"/aar-test/*.aar; do
  if [ -f "$OUT/aar/$(basename "$aar")" ]; then continue; fi
  explode "$aar" "$OUT/aar-test-exploded/$(basename "$aar" .aar)" "$OUT/test-classes"
done

# 2. resource dirs: app first (aapt: first -S wins), then every non-empty library res dir
RES_ARGS=(-S "$BASE/src/main/res")
for d in "$EXPLODED"/*/res; do   # glob order = sorted by AAR file name
  if [ -d "$d" ] && [ -n "$(ls -A "$d")" ]; then RES_ARGS+=(-S "$d"); fi
done

# 3. assets: libraries first, app last (app wins)
for d in "$EXPLODED"/*/assets; do if [ -d "$d" ]; then cp -R "$d"/. "$ASSETS"/; fi; done
if [ -d "$BASE/src/main/assets" ]; then cp -R "$BASE/src/main/assets"/. "$ASSETS"/; fi

# 4. every package that library bytecode references as <pkg>/R$... (aapt writes one R per package;
#    AAR classes.jar files ship without R classes), plus the app's own extra packages from the pom
r_packages() {
  for j in "$EXPLODED"/*/classes.jar "$EXPLODED"/*/libs/*.jar; do
    if [ -f "$j" ]; then unzip -p "$j" '*.class' 2>/dev/null || true; fi
  done | { grep -aoE '[A-Za-z0-9_/]+/R[$][A-Za-z0-9_]+' || true; } \
       | sed 's#/R[$].*##' | { grep -v '^android$' || true; } | tr / . | sort -u
}
LIB_PKGS=$(r_packages | paste -sd: -)
ALL_PKGS=$(printf '%s:%s' "$LIB_PKGS" "$EXTRA_PKGS" | tr : '\n' | { grep -vx -e "$APP_PKG" -e '' || true; } | sort -u | paste -sd: -)

# 5. aapt v1: R.java for the app + every extra package, and the binary resources .ap_
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" \
  -A "$ASSETS" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --extra-packages "$ALL_PKGS" \
  -0 mp3 \
  -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null

# 6. Robolectric "build system API" config (read from the test classpath)
cat > "$TESTCFG/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_custom_package=$APP_PKG
PROPS

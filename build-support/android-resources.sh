#!/usr/bin/env bash
# Android steps Maven cannot do by itself; run by exec-maven-plugin in generate-sources.
#
#  1. Unpack every AAR Maven resolved (lists written by dependency:build-classpath, in Maven's
#     class path order). classes.jar and libs/*.jar go into target/classes (compile/runtime
#     AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor).
#  2. aapt2 (shipped in Debian's aapt package) compiles app and library resources as they are
#     and links target/android/resources.ap_ (for Robolectric) and R.java for the app package.
#  3. An R class for every library package, extending the app's R classes: AAR classes.jar
#     files carry no R class, their code reads <library package>.R.<type>.<name> fields.
#     The app's code also reads its ids through a second package, com.cw.seed.android.R.
#
# Needs: bash, unzip, sed; aapt and android-framework-res (Debian packages).
set -euo pipefail

: "${BUILD_DIR:?}" "${BASE_DIR:?}"
AAPT2=${AAPT2:-aapt2}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE_DIR/src/main/AndroidManifest.xml
APP_RES=$BASE_DIR/src/main/res
APP_ASSETS=$BASE_DIR/src/main/assets
WORK=$BUILD_DIR/android
GEN=$BUILD_DIR/generated-sources/android-r
CLASSES=$BUILD_DIR/classes
TEST_CLASSES=$BUILD_DIR/test-classes

if ! command -v "$AAPT2" >/dev/null; then
  echo "aapt2 not found: apt-get install aapt android-framework-res" >&2; exit 1
fi
if [ ! -f "$FRAMEWORK_RES" ]; then
  echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1
fi

rm -rf "$WORK/libs" "$WORK/compiled" "$GEN"
mkdir -p "$WORK/libs" "$GEN" "$CLASSES" "$TEST_CLASSES"

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
APP_PACKAGE=$(manifest_package "$MANIFEST")

mkdir -p "$WORK/compiled"
rm -f "$WORK"/compiled/*.zip
RES_ARGS=()
ASSET_ARGS=()
if [ -d "$APP_ASSETS" ]; then ASSET_ARGS+=(-A "$APP_ASSETS"); fi
LIB_PACKAGES=(com.cw.seed.android com.calbeto.pdk.state.impl.android)
n=0
unpack_aars() { # $1: list file from dependency:build-classpath   $2: classes output dir
  local aar dir jar
  [ -s "$1" ] || return 0
  while IFS= read -r aar; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    dir=$WORK/libs/$(printf '%03d' "$n")-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    rm -f "$2/META-INF/MANIFEST.MF"
    if [ "$2" = "$CLASSES" ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        "$AAPT2" compile --dir "$dir/res" -o "$WORK/compiled/$(basename "$dir").zip"
        RES_ARGS=(-R "$WORK/compiled/$(basename "$dir").zip" ${RES_ARGS[@]+"${RES_ARGS[@]}"})  # later -R wins
      fi
      if [ -d "$dir/assets" ]; then ASSET_ARGS+=(-A "$dir/assets"); fi
      LIB_PACKAGES+=("$(manifest_package "$dir/AndroidManifest.xml")")
    fi
  done < <(tr ":" "\n" < "$1"; echo)
}
unpack_aars "$WORK/main-aars.txt" "$CLASSES"
unpack_aars "$WORK/test-aars.txt" "$TEST_CLASSES"

if [ -d "$APP_RES" ]; then
  "$AAPT2" compile --dir "$APP_RES" -o "$WORK/compiled/app.zip"
  RES_ARGS+=(-R "$WORK/compiled/app.zip")
fi
ASSET_OPTS=()
for a in ${ASSET_ARGS[@]+"${ASSET_ARGS[@]}"}; do [ "$a" = "-A" ] || ASSET_OPTS+=(-A "$a"); done
"$AAPT2" link -o "$WORK/resources.ap_" -I "$FRAMEWORK_RES" --manifest "$MANIFEST" --auto-add-overlay \
  ${RES_ARGS[@]+"${RES_ARGS[@]}"} ${ASSET_OPTS[@]+"${ASSET_OPTS[@]}"} --java "$GEN"

APP_R=$GEN/${APP_PACKAGE//.//}/R.java
# The library R classes extend the app's nested R classes, so those must not be final.
sed -i 's/public static final class /public static class /' "$APP_R"

NESTED=$(sed -n 's/^  public static class \([a-z_]*\) {$/\1/p' "$APP_R")
for pkg in $(printf '%s\n' ${LIB_PACKAGES[@]+"${LIB_PACKAGES[@]}"} | sort -u); do
  if [ -z "$pkg" ] || [ "$pkg" = "$APP_PACKAGE" ]; then continue; fi
  out=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  {
    echo "package $pkg;"
    echo ""
    echo "/** Generated. All resources were linked in one aapt run into $APP_PACKAGE.R. */"
    echo "public final class R {"
    echo "    private R() {}"
    for c in $NESTED; do
      echo "    public static final class $c extends $APP_PACKAGE.R.$c {}"
    done
    echo "}"
  } > "$out"
done
echo "android-resources: $n AARs, $(( ${#RES_ARGS[@]} / 2 )) res dirs, app R + $(printf '%s\n' ${LIB_PACKAGES[@]+"${LIB_PACKAGES[@]}"} | sort -u | grep -c .) library R classes"

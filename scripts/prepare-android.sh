#!/usr/bin/env bash
# Android build step for Maven (run by exec-maven-plugin in generate-sources):
# - copies src/main/java to target/src;
# - unpacks the classes of every AAR (copied to target/aars by maven-dependency-plugin) onto the
#   class path: main AARs into target/classes, test-only AARs into target/test-classes;
# - compiles the app's and the libraries' resources with Debian's aapt into target/app-res.apk
#   and generates R for the app and every library package (ids match the APK);
# - writes the test_config.properties that Robolectric reads the manifest and resources from.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=$root/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-x"

# Sources.
rm -rf "$t/src"; mkdir -p "$t/src"
(cd "$root/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | xargs -r cp --parents -t "$t/src")

# The app's own classes from an earlier build go, so a removed or moved file leaves no stale class behind.
for d in "$root"/src/main/java/*/; do
  d=$(basename "$d")
  case $d in
    io) (cd "$root/src/main/java" && find "$d" -type f \( -name '*.kt' -o -name '*.java' \)) | while read -r f; do
        b=${f%.*}; rm -f "$t/classes/$b".class "$t/classes/$b"\$*.class "$t/classes/${b}Kt".class "$t/classes/${b}Kt"\$*.class; done ;;
    *) rm -rf "${t:?}/classes/$d" ;;
  esac
done

# AAR classes.
unpack() { # aar destination
  local x="$t/aar-x/$(basename "$1" .aar)"
  if [ ! -d "$x" ]; then
    mkdir -p "$x"; unzip -q -o "$1" -d "$x"
  fi
  for j in "$x/classes.jar" "$x"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    [ -f "$j" ] && unzip -q -o "$j" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
  done
  return 0
}
for a in "$t"/aars/main/*.aar; do unpack "$a" "$t/classes"; done
for a in "$t"/aars/all/*.aar; do
  [ -f "$t/aars/main/$(basename "$a")" ] || unpack "$a" "$t/test-classes"
done

# Resources: the app's first, then each main AAR's; R for every library package.
args=(-S "$root/src/main/res")
pkgs=app.theme
for a in "$t"/aars/main/*.aar; do
  x="$t/aar-x/$(basename "$a" .aar)"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    # Debian's aapt links against API 29: drop resource qualifiers and attributes it cannot read.
    "$root/scripts/fix-aar-res.sh" "$x/res"
    args+=(-S "$x/res")
  fi
done
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${args[@]}" --extra-packages "$pkgs" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/app-res.apk" >"$t/aapt.log" 2>&1 \
  || { cat "$t/aapt.log" >&2; exit 1; }

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/app-res.apk
android_custom_package=chat.onyx.app
EOF

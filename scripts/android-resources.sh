#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes the Android resources with Debian's aapt:
# the library R classes, a resources apk and Robolectric's test_config.properties.
# Usage: android-resources.sh BUILD_DIR (the AARs were copied to BUILD_DIR/aars/{main,all}).
set -euo pipefail
B=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
EX=$B/aar-exploded
GEN=$B/generated-sources/r
rm -rf "$EX" "$GEN"
mkdir -p "$EX" "$GEN" "$B/classes" "$B/test-classes/com/android/tools" "$B/android"

# Main AARs go to classes, test-only ones to test-classes.
for aar in "$B"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  out=$B/test-classes
  [ -f "$B/aars/main/$name.aar" ] && out=$B/classes
  unzip -qo "$aar" -d "$EX/$name"
  for jar in "$EX/$name"/classes.jar "$EX/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF'
  done
done

# This aapt rejects <id name="x"/>, and API 29's framework lacks android:lStar.
res_args=(-S "$ROOT/src/main/res")
packages=()
for d in "$EX"/*/; do
  [ -f "$B/aars/main/$(basename "$d").aar" ] || continue
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"/d' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$ROOT/src/main/AndroidManifest.xml" -A "$ROOT/src/main/assets" -I "$FRAMEWORK" "${res_args[@]}" \
  --extra-packages "$extra" -J "$GEN" -F "$B/android/resources.ap_"

# The app's own R.java (src/main/java) keeps its ids; the generated one for the app is not used.
rm -f "$GEN/uz/ilkhom/orto/R.java"
javac -nowarn -d "$B/classes" "$ROOT/src/main/java/uz/ilkhom/orto/R.java" $(find "$GEN" -name R.java)

cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$B/android/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=uz.ilkhom.orto
PROPS

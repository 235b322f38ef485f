#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied to target/aar on the class paths, and makes R for
# the app and every AAR package, and the resource apk that Robolectric reads, in one aapt run.
set -euo pipefail
T=target
rm -rf $T/aar-x $T/gen
mkdir -p $T/aar-x $T/gen $T/classes $T/test-classes/com/android/tools
res=(); pkgs=()
for aar in $T/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  d=$T/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  out=$T/classes
  [ "$scope" = test ] && out=$T/test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ "$scope" = test ] && continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

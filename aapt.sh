#!/usr/bin/env bash
# Run by Maven in target/: unpacks each AAR (its classes into classes/), makes R for the app and the
# AARs with aapt, writes the resource apk and the test_config.properties that Robolectric reads.
set -e
base=$1 framework=$2
rm -rf aar generated-sources/r
mkdir -p aar classes generated-sources/r test-classes/com/android/tools
res='' pkgs=''
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
  -I "$framework" -J generated-sources/r --extra-packages "${pkgs#:}" -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=co.pelnenix.nester\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties

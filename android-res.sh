#!/usr/bin/env bash
# Build step (called by pom.xml in target/): Maven puts no AAR on a class path, so this unpacks the AARs
# that copy-dependencies left in aars/ (their classes into classes/), makes R for the app and for every
# library package with aapt, and tells Robolectric where the linked resources are.
# Usage: android-res.sh PROJECT_DIR FRAMEWORK_RES_APK
set -e
base=$1
rm -rf aar; mkdir -p aar classes generated-sources/r test-classes/com/android/tools
res=(); packages=
for f in aars/*.aar; do
  n=aar/$(basename "$f" .aar); mkdir -p "$n"; (cd "$n"; jar xf "../../$f")
  if [ -f "$n/classes.jar" ]; then (cd classes; jar xf "../$n/classes.jar"); fi
  if [ -d "$n/res" ]; then
    res+=(-S "$n/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml")
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I "$2" -J generated-sources/r --custom-package ru.lantevio.NSUWeatherWidget \
  --extra-packages "${packages#:}" -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=ru.lantevio.NSUWeatherWidget
END

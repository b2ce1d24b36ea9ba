#!/usr/bin/env bash
# Builds what the Android build tools would: unpacks the AARs that Maven copied into target/aars
# (their classes into target/classes), packs the root helper stand-in from stubs/ as the assets
# Input*.jar, and runs aapt for R and the resource apk that Robolectric loads.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/assets" "$t/stub-classes"
mkdir -p "$t/aar" "$t/assets" "$t/classes" "$t/generated-sources/r"
res=()
for aar in "$t"/aars/*.aar; do
    dir="$t/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$t/classes"; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
javac -d "$t/stub-classes" stubs/src/com/welbero/input/Input.java
for sdk in 16 19 23 24; do jar cf "$t/assets/Input$sdk.jar" -C "$t/stub-classes" .; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A "$t/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.apk" \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.mediacompat:android.support.transition

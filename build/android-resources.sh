#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/, puts their classes on the class path (target/classes),
# generates R for the app and every library with aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$1" && pwd)
target="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # $1 aar, $2 dir, $3 classes dir
  rm -rf "$2"; mkdir -p "$2"
  unzip -qo "$1" -d "$2"
  unzip -qo "$2/classes.jar" -d "$3" -x 'META-INF/*'
}

packages=()
res=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  unpack "$aar" "$dir" "$target/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
  case "$name" in androidx.*) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;; esac
done
for aar in "$target"/test-aar/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$target/test-aar/$(basename "$aar" .aar)" "$target/test-aar/classes"
done

packages+=(com.wxc.library com.shuyu.gsyvideoplayer) # stand-ins in stubs/ that read their own R
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -S "$base/stubs/res" "${res[@]}" -I "$fw" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.obdavio.videer
PROPS

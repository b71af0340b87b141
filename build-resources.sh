#!/usr/bin/env bash
# Links the app's resources with those of its AARs through Debian's aapt: writes the R classes
# and the resource apk that Robolectric reads, and unpacks the AARs' classes onto the class paths
# (Maven puts no AAR on a class path). Run by Maven at generate-sources: build-resources.sh TARGET
set -euo pipefail
target=$1
res=() packages=()
unpack() { # AAR, class folder
  dir=${1%.aar}
  rm -rf "$dir" && unzip -qo "$1" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
}
for aar in "$target"/test-aars/*.aar; do unpack "$aar" "$target/test-classes"; done
for aar in "$target"/aars/*.aar; do
  unpack "$aar" "$target/classes"
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=vision.com.migps
PROPERTIES

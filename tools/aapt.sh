#!/usr/bin/env bash
# Builds R and the resource table from src/main/res and the unpacked AARs with Debian's aapt,
# puts the AARs' classes beside the app's, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; A=$T/aar
shopt -s nullglob
for f in $A/*.aar; do d=${f%.aar}; [ -d "$d" ] || unzip -qo "$f" -d "$d"; done
# aapt (v1) refuses three things in these AARs: mend the unpacked copies.
sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' $A/*/res/values/values.xml
sed -i 's#"@id/#"@+id/#g' $A/material/res/layout*/*.xml
res=(); pkgs=""
for d in $A/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p $T/generated-sources/r src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "${pkgs#:}" -F $T/resources.ap_
for j in $A/*/classes.jar $A/*/libs/*.jar; do unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.remoteguard.huntingcameraconsole
PROPS

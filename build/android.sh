#!/usr/bin/env bash
# Android build steps that Maven has no plug-in for here: unpacks the AARs and the apklib that
# maven-dependency-plugin copied to target/aars, puts their classes into target/classes, and makes
# R for the app and every library with Debian's aapt (plus the resource APK Robolectric reads).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r $T/generated-sources/apklib
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/generated-sources/apklib/com/viewpagerindicator
res=(); pkgs=()
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d $T/classes || [ $? = 11 ]  # 11: an empty classes.jar
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$pkg" in androidx*) continue;; esac
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$pkg")
done
rm -rf $T/classes/META-INF
# viewpagerindicator comes as an apklib: only CirclePageIndicator and PageIndicator are used.
d=$T/aar/viewpagerindicator
unzip -qo $T/aars/com.viewpagerindicator.library-*.apklib -d $d
for c in CirclePageIndicator PageIndicator; do
  cp $(find $d/src -name $c.java) $T/generated-sources/apklib/com/viewpagerindicator/
done
res+=(-S $d/res); pkgs+=(com.viewpagerindicator)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I $FW -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ongo.ravi_infotech
PROPS

#!/usr/bin/env bash
# Stages the sources (src/main/java less build/held-back.txt), unpacks the AAR libraries (classes onto the
# class path, res into the link) and links the resources with aapt2: one R class for the app's package and
# every other package the code imports R from, and the resource APK that Robolectric loads. Ids that the
# code writes out as numbers are pinned by build/stable-ids.txt.
set -euo pipefail
t=target
rm -rf $t/staged-src $t/aar-x $t/res-flat $t/generated-sources/r
mkdir -p $t/staged-src $t/aar-x $t/res-flat $t/classes $t/generated-sources/r $t/classes/com/android/tools
cp -r src/main/java/. $t/staged-src/
{ grep -vE '^\s*(#|$)' build/held-back.txt || true; } | while read -r f; do rm -rf "$t/staged-src/$f"; done
# stubs/ less stubs/host: the host-side stand-ins (Robolectric shadows, devices) compile with the tests only.
rm -rf $t/staged-stubs && cp -r stubs $t/staged-stubs && rm -rf $t/staged-stubs/host

# The application id (the R package the app's code names beside its own) as the app's BuildConfig gives it.
appid=$(sed -n 's/.*APPLICATION_ID = "\([^"]*\)".*/\1/p' src/main/java/com/wellevex/selnotra/BuildConfig.java)
sed -e "s/package=\"com.wellevex.selnotra\"/package=\"$appid\"/" -e "s/\${applicationId}/$appid/g" \
  src/main/AndroidManifest.xml > $t/AndroidManifest.xml

libs=(); pkgs=(com.ellalin.common com.selnotra.widgetlib com.norbeza.api "$appid")
for a in $t/aar/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar-x/$n
  unzip -qo "$a" -d "$d"
  # META-INF keeps the *.kotlin_module files, through which kotlinc finds a library's top-level functions.
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/MANIFEST.MF'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then aapt2 compile --dir "$d/res" -o $t/res-flat/$n.zip; libs+=(-R $t/res-flat/$n.zip); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt2 compile --dir src/main/res -o $t/res-flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest $t/AndroidManifest.xml \
  "${libs[@]}" -R $t/res-flat/app.zip --auto-add-overlay --java $t/generated-sources/r \
  --custom-package com.wellevex.selnotra --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  --stable-ids <(sed "s/^com.wellevex.selnotra:/$appid:/" build/stable-ids.txt) \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -o $t/resources.ap_
cat > $t/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/$t/AndroidManifest.xml
android_custom_package=com.wellevex.selnotra
P

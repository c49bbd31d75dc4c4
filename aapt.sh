#!/bin/bash
# Unpacks the AARs' classes onto the class path and makes R and the resource package with aapt.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=()
for f in $t/aar/*.aar; do
  a=${f%.aar}; rm -rf $a; mkdir -p $a; (cd $a && unzip -qo ../$(basename $f))
  [ -f $a/classes.jar ] && (cd $t/classes && unzip -qo ../../$a/classes.jar)
  [ -d $a/res ] && res+=(-S $a/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml))
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ren001.control
P

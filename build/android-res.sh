#!/bin/bash
# Puts the classes of the AARs on the classpath and makes R and the resource package (.ap_) with aapt.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=""
for aar in $T/aar/*.aar; do
    d=${aar%.aar}
    [ -d "$d" ] || unzip -qqo "$aar" -d "$d"
    unzip -qqo "$d/classes.jar" -d $T/classes
    for jar in "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d $T/classes
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    --extra-packages "${pkgs#:}" -J $T/generated-sources/r -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=albevo.photo.pip.camera.editor.collage.maker
PROPS

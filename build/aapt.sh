#!/bin/bash
# Unpacks the AARs onto the class path and makes the R classes and the resource apk with aapt.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=()
pkgs=()
for scope in main test; do
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    for a in $T/aars/$scope/*.aar; do
        n=$(basename "$a" .aar)
        [ $scope = test ] && [ -e $T/aars/main/$n.aar ] && continue
        d=$T/aar-x/$n
        mkdir -p $d
        unzip -qo "$a" -d $d
        for j in $d/classes.jar $d/libs/*.jar; do
            [ -e "$j" ] && unzip -qqo "$j" -d $out -x "META-INF/*" 2>/dev/null
        done
        if [ $scope = main ]; then
            [ -d $d/res ] && res+=(-S $d/res)
            [ -s $d/R.txt ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=de.fnp.epaper
PROPS

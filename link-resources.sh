#!/usr/bin/env bash
# Build step, run by Maven in generate-sources, after the AARs are copied into target/aars and
# target/test-aars: unpacks them, puts each one's classes.jar (and libs/*.jar) on the class paths
# (target/classes, target/test-classes), then links the
# app's res/ with every AAR's res/ in one aapt call that writes R for the app and each library
# package, and the resource APK that Robolectric reads (src/test/resources/.../test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
t=target
unpack() { # unpack <folder of .aar files> <class dir>
    mkdir -p "$2"
    for a in "$1"/*.aar; do
        d="${a%.aar}/"
        rm -rf "$d" && unzip -qo "$a" -d "$d"
        for j in "$d"classes.jar "$d"libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
        done
    done
}
if [ ! -f $t/aars.stamp ] || [ pom.xml -nt $t/aars.stamp ]; then
    unpack $t/aars $t/classes
    unpack $t/test-aars $t/test-classes
    touch $t/aars.stamp
fi

res=(-S src/main/res)
pkgs=()
for d in $t/aars/*/; do
    # androidx is here for PermissionsDispatcher's classes; its res repeat the support library's
    # attributes in other formats, so only the support library's are linked.
    if [ -d "$d"res ] && [[ "$d" != $t/aars/androidx.* ]]; then res+=(-S "$d"res); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -n 1)")
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_

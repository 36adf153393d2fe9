#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the AAR dependencies that
# copy-dependencies left in target/aars on the class path (target/classes; androidx.test ones in
# target/test-classes), then runs Debian's aapt over the app's resources and the support AARs'
# resources: R.java for every R package, and the .ap_ (resources and assets) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/tmp $T/test-classes/com/android/tools
res=()
packages=(com.telvalor.versionreminderv2 com.zalbeto.android)
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    out=$T/classes
    case $name in androidx.test.*) out=$T/test-classes ;; esac
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF'
    done
    case $name in
        com.android.support.*)
            if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f)" ]; then
                res+=(-S "$dir/res")
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            fi ;;
    esac
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I $FRAMEWORK -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F $T/slowko.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$T/slowko.ap_
android_custom_package=com.telvalor.slowko
PROPS

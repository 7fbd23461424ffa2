#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path (the test-only
# androidx.test:monitor on the test class path) and runs Debian's aapt once to make R and the resource
# apk that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
out=$1
gen=$out/generated-sources/r
apk=$out/resources.apk
mkdir -p "$out/aar-unpacked" "$gen" "$out/classes" "$out/test-classes/com/android/tools"
res_args=()
packages=(com.pritelor.oauth com.xomodigital.azimov com.pritelor.library.feature.recommendations)
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar-unpacked/$name
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    dest=$out/classes
    case $name in monitor-*|espresso-*) dest=$out/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # Debian's aapt rejects <id name=..> tags
        { grep -rlE "<id name=" "$dir/res" || true; } | xargs -r sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g'
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -f "$apk"
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$gen" -F "$apk"
[ -f "$apk" ] || { echo "aapt wrote no $apk" >&2; exit 1; }
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.zenbevio.unityevents
PROPS

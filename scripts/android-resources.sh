#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies, puts their classes on
# the class path, compiles the app's resources with theirs through Debian's aapt (R for the app and
# for each library package) and tells Robolectric where the compiled resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
T=$base/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

missing=""
command -v aapt >/dev/null || missing="$missing aapt"
[ -f "$FRAMEWORK" ] || missing="$missing android-framework-res"
command -v unzip >/dev/null || missing="$missing unzip"
if [ -n "$missing" ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
fi

stamp=$T/aar/.stamp
if [ -f "$stamp" ] && [ -f "$T/classes/androidx/appcompat/app/AppCompatActivity.class" ] \
    && [ -z "$(find "$T/aars-runtime.txt" "$T/aars-test.txt" src/main/AndroidManifest.xml src/main/res src/main/assets -newer "$stamp" 2>/dev/null | head -1)" ]; then
    exit 0
fi

rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"

runtime=$(tr ':' '\n' < "$T/aars-runtime.txt")
res_args=(-S src/main/res)
asset_args=(-A src/main/assets)
packages=()
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -qo "$aar" -d "$dir"
    dest=$T/test-classes
    if grep -qxF "$aar" <<<"$runtime"; then dest=$T/classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 reads an older form of some resource files: patch the unpacked copies.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${res_args[@]}" "${asset_args[@]}" --extra-packages "$extra" \
    -J "$T/generated-sources/aapt" -F "$T/app.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.dp.himmat
EOF
touch "$stamp"

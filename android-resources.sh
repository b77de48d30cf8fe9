#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aar, puts their
# classes where kotlinc and surefire see them, packages the app's and the AARs' resources with
# Debian's aapt into target/resources.ap_ (read by Robolectric) and compiles the R classes.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-unpacked gen
mkdir -p aar-unpacked gen classes test-classes

unpack() { # aar, folder that takes its classes
    local dir=aar-unpacked/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}

resources=() packages=()
for aar in aar/main/*.aar; do
    unpack "$aar" classes
    dir=aar-unpacked/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then
        # aapt 1 rejects <id name="x"/> in values
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id( name="[^"]*")\s*/>#<item type="id"\1/>#g' {} +
        resources+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in aar/test/*.aar; do
    [ -e "aar/main/$(basename "$aar")" ] || unpack "$aar" test-classes
done

aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${resources[@]}" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_
javac -nowarn --release 17 -d classes $(find gen -name R.java)

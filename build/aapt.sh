#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven resolved, puts their
# classes on the class path and compiles the app's resources with aapt into R sources and an .ap_.
# $1: target dir, $2: framework-res.apk given to aapt -I.
set -euo pipefail
target=$1; framework=$2
cd "$(dirname "$0")/.."
aars=$target/aars
rm -rf "$aars" "$target/generated-sources/r"
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=(); packages=()
unpack() { # $1: list file, $2: where the classes go, $3: skip these AARs (already unpacked)
    tr ':' '\n' < "$1" | while read -r aar; do
        [ -n "$aar" ] || continue
        name=$(basename "$aar" .aar)
        [ -d "$aars/$name" ] && continue
        mkdir -p "$aars/$name"
        unzip -q -o "$aar" -d "$aars/$name"
        for jar in "$aars/$name/classes.jar" "$aars/$name"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        echo "$name"
    done
}
unpack "$target/aar-main.txt" "$target/classes" > "$target/aar-main-names.txt"
unpack "$target/aar-test.txt" "$target/test-classes" > /dev/null
while read -r name; do
    dir=$aars/$name
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        # androidx.cardview's R is a first-commit source file
        [ "$pkg" = androidx.cardview ] || packages+=("$pkg")
    fi
done < "$target/aar-main-names.txt"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -A src/main/assets -J "$target/generated-sources/r" \
    --extra-packages "$extra" -F "$target/resources.ap_"

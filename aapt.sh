#!/usr/bin/env bash
# Puts each AAR's classes on the class path and has Debian's aapt write R for the app and its libraries.
set -euo pipefail
cd "$(dirname "$0")"
out=target
res=()
packages=()
for aar in "$out"/aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir="$out/aar/$(basename "$aar" .aar)"
    classes="$out/classes"
    [ "$scope" = test ] && classes="$out/test-classes"
    rm -rf "$dir" && mkdir -p "$dir" "$classes"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && jar xf "$OLDPWD/$jar")
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$out/generated-sources/r"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"

#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the Android libraries' classes on the class path, runs
# Debian's aapt for the R classes of the libraries and for target/app.ap_ (the resource package Robolectric
# reads).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-res" "$T/gen"

# Each AAR's classes.jar, unpacked into the output folder (META-INF kept: Kotlin finds top-level functions there).
packages=()
res_args=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-res/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA'
        # aapt 1 reads neither <id name=".."/> nor API 31 attributes such as android:lStar.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name="\([^"]*\)"[^/]*\/>/<item type="id" name="\1"\/>/g' -e '/android:lStar/d' {} +
        fi
    fi
    case "$name" in appcompat-*|fragment-*|play-services-*) continue ;; esac
    if [ -d "$dir/res" ] && [ -f "$dir/AndroidManifest.xml" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" -I "$FRAMEWORK" -J "$T/gen" --extra-packages "$extra" -F "$T/app.ap_"
# The committed R.java keeps the app's ids; aapt's copy of it is not used.
rm -f "$T/gen/com/vallarix/fittrainer/R.java"

#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the Android libraries' classes on the class path, runs
# Debian's aapt for the R classes of the libraries and for target/app.ap_ (the resource package Robolectric
# reads), and copies the sources that are in the build to target/src-in.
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

# Sources in the build: all of src/main/java but the Ant-style patterns listed in build-excludes.txt.
rm -rf "$T/src-in"
mkdir -p "$T/src-in"
python3 - <<'PY'
import fnmatch, os, re, shutil
pats = [l.strip() for l in open('build-excludes.txt') if l.strip() and not l.startswith('#')]
def rx(p):
    p = re.escape(p).replace(r'\*\*/', '(.*/)?').replace(r'\*\*', '.*').replace(r'\*', '[^/]*')
    return re.compile(p + '$')
rxs = [rx(p) for p in pats]
for root, _, files in os.walk('src/main/java'):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), 'src/main/java')
        if any(r.match(rel) for r in rxs):
            continue
        dst = os.path.join('target/src-in', rel)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copy2(os.path.join(root, f), dst)
PY

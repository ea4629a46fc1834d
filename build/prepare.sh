#!/usr/bin/env bash
# Prepares the Maven build (runs at generate-sources):
#  1. copies src/main/java into target/src, less the files listed in pending.txt (mode "all": every file);
#  2. unpacks each AAR's classes.jar (target/aars, copied by maven-dependency-plugin) into target/classes;
#  3. compiles src/main/res and each AAR's res/ with Debian's aapt2 and links them against framework-res.apk,
#     writing R.java for the app's R packages and each AAR's package, the linked .ap_ and
#     com/android/tools/test_config.properties, through which Robolectric finds them.
set -euo pipefail
mode=${1:-pending}
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
aapt2=${AAPT2:-/usr/lib/android-sdk/build-tools/debian/aapt2}
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
app_packages="de.talnolor.android:de.talnolor.android.map:de.talnolor.android.events:de.talnolor.android.screennavigation:de.talnolor.android.stationtable:de.talnolor.common:de.talnolor.mapcore:de.talnolor.style:de.talnolor"

# 1. sources
rm -rf "$t/src"; mkdir -p "$t/src" "$t/classes"
cd "$root/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort > "$t/all-sources.txt"
if [ "$mode" = all ] || [ ! -f "$root/pending.txt" ]; then
    cp "$t/all-sources.txt" "$t/built-sources.txt"
else
    { grep -v '^#' "$root/pending.txt" || true; } | sed 's|^src/main/java/||' | sort -u > "$t/pending-sources.txt"
    comm -23 "$t/all-sources.txt" "$t/pending-sources.txt" > "$t/built-sources.txt"
fi
xargs -a "$t/built-sources.txt" -r cp --parents -t "$t/src"
echo "prepare: $(wc -l < "$t/built-sources.txt") of $(wc -l < "$t/all-sources.txt") sources in the build ($mode)"

# 2. AAR classes and resources
mkdir -p "$t/aar-x" "$t/res-flat"
packages=$app_packages
flats=()
for aar in "$t"/aars/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); x="$t/aar-x/$name"
    if [ ! -f "$x/.unpacked-2" ]; then   # bump the number when what is unpacked changes
        rm -rf "$x"; mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
        [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
        # Kotlin finds the top-level functions of a Kotlin library (lifecycleScope ...) through its .kotlin_module
        [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" 'META-INF/*.kotlin_module' -d "$t/classes" 2>/dev/null || true
        if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
            "$aapt2" compile --dir "$x/res" -o "$t/res-flat/$name.zip"
        fi
        touch "$x/.unpacked-2"
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
    [ -f "$t/res-flat/$name.zip" ] && flats+=("$t/res-flat/$name.zip")
done

# 3. app resources, linked over the libraries'
rm -f "$t/res-flat/app.zip"
"$aapt2" compile --dir "$root/src/main/res" -o "$t/res-flat/app.zip"
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
"$aapt2" link -o "$t/resources.ap_" -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" \
    --auto-add-overlay --java "$t/generated-sources/r" --extra-packages "$packages" \
    "${flats[@]}" -R "$t/res-flat/app.zip"
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=de.talnolor.spf
EOF

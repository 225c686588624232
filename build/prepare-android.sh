#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources): unpacks the Android libraries (AARs) that Maven copied
# into target/aars and target/test-aars, and puts them to use:
# - their classes.jar (and libs/*.jar) go into target/classes, so that they stand on the compile and test class paths;
# - their assets and src/main/assets are merged into target/assets, which go into the resource apk (Robolectric
#   reads assets from there, e.g. threetenabp's org/threeten/bp/TZDB.dat);
# - Debian's aapt compiles src/main/res with their res/ into one resource apk and writes R.java for the app,
#   for com.quavolio.library.daegu and for every library package.
set -euo pipefail
base=$1 target=$2 framework=$3
aars=$target/aars
mkdir -p "$target/classes" "$target/assets" "$target/generated-sources/r"

for file in "$aars"/*.aar "$target"/test-aars/*.aar; do
  dir=${file%.aar}
  [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
done

for aar in "$aars"/*/; do
  marker=$aar.classes-copied
  if [ ! -e "$marker" ]; then
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d "$target/classes"; fi
    done
    touch "$marker"
  fi
done

rm -rf "$target/assets"; mkdir -p "$target/assets"
for dir in "$aars"/*/assets "$base/src/main/assets"; do
  if [ -d "$dir" ]; then cp -r "$dir"/. "$target/assets"/; fi
done

res_args=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")
packages=com.quavolio.library.daegu
for aar in "$aars"/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages=$packages:$pkg
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$target/assets" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages"

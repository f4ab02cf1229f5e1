#!/usr/bin/env bash
# Unzips every AAR copied to $1/aar-files: its classes (classes.jar and libs/*.jar) go into $1/classes,
# which becomes this module's jar; its res/ and AndroidManifest.xml stay in $1/aars/<name> for aapt.
# $1/aars/packages lists each AAR's manifest package, for aapt's --extra-packages.
set -euo pipefail
target=$1
rm -rf "$target/aars" && mkdir -p "$target/aars" "$target/classes"
: > "$target/aars/packages"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
  done
  if [ -d "$dir/res" ]; then
    # aapt1 reads only <item type="id" name="x"/>, not aapt2's shorthand <id name="x"/>.
    { grep -rl "<id name=" "$dir/res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g'
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$target/aars/packages"
  else
    rm -rf "$dir"
  fi
done
# Module descriptors and signatures of the merged jars do not hold for the merged classes.
rm -f "$target/classes/module-info.class" "$target"/classes/META-INF/*.{SF,RSA,DSA} "$target/classes/META-INF/MANIFEST.MF"

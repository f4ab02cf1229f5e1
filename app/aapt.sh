#!/usr/bin/env bash
# Makes R.java (for the app and for every library package) and the resource APK that Robolectric loads,
# with Debian's aapt from src/main/res, src/main/assets and the res/ of each served AAR.
# Usage: aapt.sh <app module target dir> <android-libs target dir>
set -euo pipefail
target=$1 libs=$2
src=$(cd "$(dirname "$0")/../src/main" && pwd)
mkdir -p "$target/generated-sources/r"
args=()
for res in "$libs"/aars/*/res; do args+=(-S "$res"); done
extra=$(grep -vx 'id.go.kemenpora.eoffice' "$libs/aars/packages" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$target/generated-sources/r" \
  -M "$src/AndroidManifest.xml" -S "$src/res" "${args[@]}" -A "$src/assets" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_"

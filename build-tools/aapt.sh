#!/usr/bin/env bash
# Runs Debian's aapt (v1) once: R.java for the app and every R package (the app's own and each
# library AAR's, from libs/target/aar-packages.txt), and the resource package that Robolectric loads,
# with src/main/assets.
# Usage: aapt.sh ROOT TARGET APP_R_PACKAGES
set -euo pipefail
root=$1 target=$2 packages=$3
libs=$root/libs/target
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
res_dirs=(-S "$root/src/main/res")
while read -r dir; do
  [ -n "$dir" ] && res_dirs+=(-S "$dir")
done < "$libs/aar-res.txt"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  "${res_dirs[@]}" "${assets[@]}" \
  -I "$libs/android-31-res.zip" \
  --extra-packages "$packages:$(cat "$libs/aar-packages.txt")" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

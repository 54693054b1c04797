#!/usr/bin/env bash
# Compiles the app's resources together with the resources of every unpacked AAR
# (target/aars/<name>/res) with Debian's aapt (v1) against framework-res.apk, producing
#   - R.java for the app package and for every library package (--extra-packages), same ids
#   - a resource apk (binary manifest + resources.arsc + compiled xml) that Robolectric loads.
# First explodes every *.aar that maven-dependency-plugin:copy-dependencies put in AAR_FILES_DIR/<set>/
# into AARS_DIR/<set>/<name>/ (plexus-archiver has no 'aar' unarchiver, so unpack-dependencies fails).
# Usage: android-res.sh JAR AAPT FRAMEWORK_RES MANIFEST APP_RES_DIR AAR_FILES_DIR AARS_DIR GEN_DIR APK_OUT [ASSETS_DIR]
set -euo pipefail
JAR=$1 AAPT=$2 FRAMEWORK=$3 MANIFEST=$4 APP_RES=$5 AAR_FILES=$6 AARS_ROOT=$7 GEN=$8 APK=$9 ASSETS=${10:-}

for set_dir in "$AAR_FILES"/*/; do
  set_name=$(basename "$set_dir")
  for f in "$set_dir"*.aar; do
    [ -e "$f" ] || continue
    out="$AARS_ROOT/$set_name/$(basename "$f" .aar)"
    if [ ! -d "$out" ] || [ "$f" -nt "$out" ]; then
      rm -rf "$out"; mkdir -p "$out"
      (cd "$out" && "$JAR" xf "$f")
    fi
  done
done
AARS="$AARS_ROOT/main"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

res_args=(-S "$APP_RES")
pkgs=()
# sorted for a stable id assignment
for d in $(ls -d "$AARS"/*/ 2>/dev/null | sort); do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  # a library needs its own R class if it declares symbols (R.txt non-empty)
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
# com.lzy.widget: a view library that no registry serves; two screens read its R.id.loading, which
# its R shares with the app's merged resources, as every library R does
pkgs+=(com.lzy.widget)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN" "$(dirname "$APK")"
asset_args=()
[ -n "$ASSETS" ] && [ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")

set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$APK" \
  --extra-packages "$extra"

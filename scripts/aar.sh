#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that it copied to target/aar, puts their
# classes into target/classes and links the app's resources with theirs through Debian's aapt (R
# classes into target/generated-sources/r, the resource APK that Robolectric reads into
# target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
res=() packages=()
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_

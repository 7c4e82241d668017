#!/usr/bin/env bash
# Links the app's resources with those of its AAR libraries (Debian's aapt v1 against the
# framework-res.apk of android-framework-res), writes the R classes, unpacks each AAR's classes
# into target/classes and tells Robolectric where the linked resources are.
set -euo pipefail
base=${1:-.}
cd "$base"
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/aapt"
mkdir -p "$t/aar" "$t/generated-sources/aapt" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
n=0; nres=0
for a in "$t"/aars/*.aar; do
  name=$(basename "$a" .aar)
  d="$t/aar/$name"
  unzip -q -o "$a" -d "$d"
  n=$((n + 1))
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$t/classes" -x 'META-INF/*' >/dev/null 2>&1
  done
  # The android.support libraries are there only for Glide 3's classes; their resources are
  # the androidx ones again under the old names.
  case "$name" in com.android.support.*|android.arch.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); nres=$((nres + 1))
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  --custom-package com.kaiyun.ownersapp ${extra:+--extra-packages "$extra"} \
  -I "$fw" -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
abs=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_resource_apk=$abs/$t/resources.ap_
PROPS
echo "android-res.sh: $n AARs, $nres with res; R for ${#pkgs[@]} library packages"

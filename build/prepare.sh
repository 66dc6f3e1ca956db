#!/usr/bin/env bash
# Puts the AARs' classes on the class paths, generates R and the resource apk with Debian's aapt
# v1, and tells Robolectric where the manifest and resources are. Maven runs it (pom.xml).
set -euo pipefail
T=target A=target/aars
rm -rf "$A" target/generated-sources/r
mkdir -p "$A" target/classes target/test-classes target/generated-sources/r target/test-classes/com/android/tools
main=":$(cat target/aar-main.txt):"
# The framework reads its own R (MyAdView's styleable), so aapt writes one for its package too.
res=() pkgs=(com.zalnetix.myframework)
for aar in $(tr ':' ' ' < target/cp-all.txt); do
  case "$aar" in *.aar) ;; *) continue ;; esac
  d=$A/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  out=target/test-classes
  if [[ "$main" == *":$aar:"* ]]; then
    out=target/classes
    if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
  done
done
# aapt v1 does not know some aapt2-only syntax of the libraries' resources.
find "$A" -path '*/res/values*' -name '*.xml' -exec perl -pi -e \
  's{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g; s{<attr\b[^>]*name="android:[^>]*>}{(my $t = $&) =~ s/\s+format="[^"]*"//; $t}ge' {} +
find "$A" -path '*/res/layout*' -name '*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/generated-sources/r -F target/res.ap_
# The sliding panel library was built against the old support library; point it at androidx.
asm=$(tr ':' '\n' < target/cp-all.txt | grep -E '/asm(-commons|-tree)?-[0-9.]+\.jar$' | paste -sd:)
java -cp "$asm" build/Remap.java target/classes/com/sothree
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/res.ap_
android_custom_package=com.galvira.tangramxor
PROPS

#!/bin/bash
# Android resources without the SDK (see README): unzips the AARs that Maven copied to target/aars,
# runs Debian's aapt over the app's and the libraries' resources, writes the libraries' R classes
# and the resource table, puts the AARs' classes on the class path and tells Robolectric where
# the resource table is.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES=()
PKGS=()
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d"
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
done
rm -rf $T/classes/META-INF
mkdir -p src/main/assets $T/assets
cp -r src/main/assets/. $T/assets/
# d3 v4 for the chart page comes from the npm registry, fetched once into target/d3.
if [ ! -s $T/d3/package/build/d3.min.js ]; then
  mkdir -p $T/d3
  (cd $T/d3 && tar -xzf "$(npm pack -q d3@4 | tail -1)" package/build/d3.min.js)
fi
mkdir -p $T/assets/html
cp $T/d3/package/build/d3.min.js $T/assets/html/d3.v4.min.js
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A $T/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/resources.ap_
rm -f $T/generated-sources/r/selrivan/familymeviewer/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=selrivan.familymeviewer
P

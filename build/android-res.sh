#!/bin/bash
# Unpacks the AARs that Maven copied (classes into target/classes, test ones into target/test-aar-classes), runs aapt1 over
# the app's and the libraries' resources, writes R for the app and each library package, and the
# test_config.properties through which Robolectric finds the manifest and the resource apk.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/r $T/test-aar-classes && mkdir -p $T/aar $T/r $T/classes $T/test-aar-classes $T/test-classes/com/android/tools
unpack() { # aar-folder classes-dir
  for a in $T/$1/*.aar; do
    [ -e "$a" ] || continue
    [ "$1" = test-aars ] && [ -e "$T/aars/$(basename "$a")" ] && continue
    d=$T/aar/$(basename "$a" .aar)
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qq -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
  done
}
unpack aars $T/classes
unpack test-aars $T/test-aar-classes
RES=(); PKGS=()
for d in $T/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] || continue
  PKGS+=("$p")
  # aapt1 fixes: no format on android: attrs, <id> tags as items, library ids declared up front
  find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
    -e ':a;s/(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"/\1/;ta' \
    -e 's/(<attr[^>]*) format="[^"]*"([^>]*name="android:[^"]*")/\1\2/g' \
    -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
  ids=$(grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$d/res" 2>/dev/null | sed -E 's/@\+?id\///' | sort -u)
  mkdir -p "$d/res/values"
  { echo '<resources>'; for i in $ids; do echo "<item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } > "$d/res/values/zz_ids.xml"
  RES+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${RES[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -J $T/r -F $T/resources.ap_
APP=$T/r/com/dp/matkaking/R.java
sed -i -E 's/public static final class/public static class/' $APP
types=$(sed -n -E 's/^ *public static class ([a-z_]+) \{.*/\1/p' $APP)
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  [ "$p" = com.dp.matkaking ] && continue
  f=$T/r/${p//.//}/R.java; mkdir -p "$(dirname $f)"
  { echo "package $p;"; echo 'public final class R {'
    for t in $types; do echo "  public static final class $t extends com.dp.matkaking.R.$t {}"; done; echo '}'; } > $f
done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dp.matkaking
P

#!/usr/bin/env bash
# Does the Android build's part that Maven can't: puts the AARs' classes in target/classes and
# links the app's and the AARs' resources with aapt into R (for every package, same ids) and the
# resources apk that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf x r && mkdir -p x r classes/com/android/tools
res=() packages=com.ralnerel.ralnerel_notification
for aar in aars/*.aar; do
  d=x/$(basename "$aar" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "../../$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd classes && jar xf "../$j")
  done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
rm -rf classes/META-INF/*.SF classes/META-INF/*.RSA
# aapt 10 knows neither <id name=".."/> in values nor the API 31 attribute android:lStar.
find x -path '*/res/*' -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
  -e 's/ android:lStar="[^"]*"//g' -e 's/<attr name="android:lStar"\/>//g' {} +
main=$(cd ../../src/main && pwd)
aapt package -f -m --auto-add-overlay --no-crunch -M "$main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$main/res" "${res[@]}" \
  -J r --extra-packages "$packages" -F classes/resources.ap_
find r -name R.java -exec sed -i \
  's/\(int ColorStateListItem_lStar = \([0-9]*\);\)/\1 public static final int ColorStateListItem_android_lStar = \2;/' {} +
cat > classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$PWD/classes/resources.ap_
android_custom_package=com.evlevel.za
PROPS

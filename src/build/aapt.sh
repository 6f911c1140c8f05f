#!/usr/bin/env bash
# Run by Maven at initialize, after dependency:copy-dependencies has put each AAR in a folder of its
# own: unpacks their classes onto the class path, mends their res for Debian's aapt 1, makes R for
# the app and for each library package with resources, the resource APK, and Robolectric's config.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=$PWD/target
APP=com.wblapp.stories_for_life_golpo_theke_gaan
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/ids/values"

unpack() {  # the folder that holds the AAR folders, where their classes go
  for aar in "$1"/*/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*'; fi
    done
  done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"

res=() packages=()
for d in "$T"/aars/*/*/; do
  [ -d "$d/res" ] || continue
  # aapt 1 knows neither <id name=…/> nor a format on android: attributes in styleables.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
  res+=(-S "$d/res")
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
done

# The libraries' layouts name ids before any file declares them: declare each one up front.
{
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$T"/aars/*/*/res/layout* | sort -u | sed 's#@+id/\(.*\)#<item type="id" name="\1"/>#'
  echo '</resources>'
} > "$T/ids/values/ids.xml"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -S "$T/ids" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP
PROPS

#!/usr/bin/env bash
# Build step run by Maven (initialize): unpacks each AAR's classes into target/classes (Maven puts no AAR on a class
# path), links the app's and the libraries' resources with Debian's aapt into R classes and a resource APK, and writes
# Robolectric's test_config.properties pointing at them.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/fontres/font $T/gen-r

# 1. AAR classes and resources (once per set of AARs)
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  [ -d "$dir" ] && continue
  mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'module-info.class' 2>/dev/null || true
  done
  # aapt links against API 29's framework: drop attributes it does not know (androidx.core's android:lStar)
  if [ -d "$dir/res" ]; then
    { grep -rl 'android:lStar' "$dir/res" 2>/dev/null || true; } | xargs -r sed -i '/android:lStar/d'
    # aapt 1 knows no <id name=".."/> shorthand
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
  fi
done

# 2. Fonts: copies of the machine's fonts under the names the theme asks for
while read -r font src; do
  [ -n "$font" ] && cp -f "$src" "$T/fontres/font/$font.ttf"
done <<'FONTS'
neue_haas_display_black /usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf
neue_haas_display_roman /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf
rtl_united_text_bold /usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf
rtl_united_text_regular /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf
work_sans_bold /usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf
work_sans_regular /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf
work_sans_semibold /usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf
FONTS

# 3. aapt over the app's res and every AAR's res; an R class for the app and for each library package with resources
args=(-S src/main/res -S $T/fontres)
pkgs=()
for dir in $T/aar/*; do
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf $T/gen-r && mkdir -p $T/gen-r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${args[@]}" \
  -I "$FRAMEWORK" -J $T/gen-r --extra-packages "$extra" -F $T/resources.ap_
javac -nowarn -encoding UTF-8 --release 17 -d $T/classes $(find $T/gen-r -name '*.java')

# 4. Robolectric reads the app's resources and manifest from here; the tests' manifest adds what
#    androidx.compose.ui:ui-test-manifest declares (the activity createComposeRule starts)
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  src/main/AndroidManifest.xml > $T/test-manifest.xml
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$T/test-manifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=de.obvolor.radioapplication
PROPS

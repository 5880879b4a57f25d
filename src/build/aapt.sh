#!/usr/bin/env bash
# Unpacks the aars and the ViewPagerIndicator apklib, then has Debian's aapt make R and the resource package
# that Robolectric reads: aapt.sh TARGET MANIFEST RES
set -euo pipefail
T=$1 MANIFEST=$2 RES=$3
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/aapt VPI=$T/generated-sources/vpi
rm -rf "$T/aars" "$GEN" "$VPI"; mkdir -p "$GEN" "$VPI" "$T/aars" "$T/classes" "$T/test-classes"
S=() P=()
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  d=$T/aars/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  [[ $aar == */aar/test/* ]] && out=$T/test-classes || out=$T/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# ViewPagerIndicator: its sources use the old support library; point them at androidx as Android's build would
d=$T/aars/viewpagerindicator; unzip -qo "$T/apklib/library.apklib" -d "$d"
# only the indicator the app uses (IcsLinearLayout of the rest no longer compiles against today's LinearLayout)
mkdir -p "$VPI/com/viewpagerindicator"
cp "$d"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$VPI/com/viewpagerindicator/"
find "$VPI" -name '*.java' -exec sed -i \
  -e 's/android\.support\.v4\.view\.ViewPager/androidx.viewpager.widget.ViewPager/g' \
  -e 's/android\.support\.v4\.view\.PagerAdapter/androidx.viewpager.widget.PagerAdapter/g' \
  -e 's/android\.support\.v4\.view\./androidx.core.view./g' {} +
S+=(-S "$d/res") P+=(com.viewpagerindicator)
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -S "$RES" "${S[@]}" -I "$FW" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -J "$GEN" -F "$T/resources.ap_"

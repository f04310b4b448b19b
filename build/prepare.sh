#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AAR dependencies on the class paths,
# links the app's and the AARs' resources with Debian's aapt (R classes and resource APKs), and
# writes the test config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aars/x

explode() { # scope, class output
  for aar in $T/aars/$1/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aars/x/$(basename "$aar" .aar)
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$aar" -d "$d" -x 'jni/*' 'lint.jar' || [ $? -eq 11 ]
      for v in "$d"/res/values*/*.xml; do
        [ -e "$v" ] || continue
        sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\s*\/>/d' "$v"
      done
      touch "$d/.done"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      unzip -qq -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' || [ $? -eq 11 ]
    done
    echo "$d" >> $T/aars/$1.list
  done
}

if [ ! -f $T/aars/stamp ] || [ pom.xml -nt $T/aars/stamp ] || [ "$0" -nt $T/aars/stamp ]; then
  rm -f $T/aars/compile.list $T/aars/test.list
  explode compile $T/classes
  explode test $T/test-classes
  touch $T/aars/stamp
fi

res_args() { for d in $(cat "$@"); do [ -d "$d/res" ] && echo "-S $d/res"; done; }
pkgs=app.zaldebex.player
for d in $(cat $T/aars/compile.list); do
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p $T/generated-sources/r $T/main-manifest
# Debian's aapt reads the attribute values of API 29: the VPN service's foregroundServiceType
# (systemExempted, of API 34) is left out of the manifests it links.
sed '/android:foregroundServiceType=/d' src/main/AndroidManifest.xml > $T/main-manifest/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --no-version-vectors -M $T/main-manifest/AndroidManifest.xml \
  -S src/main/res $(res_args $T/aars/compile.list) -I $FW "${assets[@]}" \
  -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_

# Tests: the same app and resources (so ids match R) with androidx.activity.ComponentActivity
# declared (there is no manifest merger).
mkdir -p $T/test-manifest
sed 's#</application>#  <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n  </application>#' \
  $T/main-manifest/AndroidManifest.xml > $T/test-manifest/AndroidManifest.xml
aapt package -f --auto-add-overlay --no-version-vectors -M $T/test-manifest/AndroidManifest.xml \
  -S src/main/res $(res_args $T/aars/compile.list) -I $FW "${assets[@]}" -F $T/resources-test.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$T/test-manifest/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources-test.ap_
android_custom_package=app.uhdplus.tv
PROPS

#!/usr/bin/env bash
# Android build step for Maven (no Android SDK here): unpacks the AARs that Maven copied to
# target/aars, puts their classes into target/classes, and runs Debian's aapt over the app's and
# the libraries' resources. It writes R for the app and every library into
# target/generated-sources/r, the resources apk that Robolectric loads, and the files through which
# runs reach the backend stand-in: a hosts file and a trust store.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/assets $T/generated-sources/r
mkdir -p $T/aar $T/assets $T/classes $T/generated-sources/r
res=()
pkgs=()
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
  for j in "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." $T/assets/; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/app-res.apk
mkdir -p $T/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_custom_package=lorlavia.com\n' "$PWD/$T/app-res.apk" \
  > $T/classes/com/android/tools/test_config.properties

# The app's hosts resolve to this machine; the machine's own name too, so that getLocalHost works.
{ cat stubs/backend/hosts; echo "127.0.0.1 $(hostname)"; } > $T/hosts
if [ ! -f $T/backend.jks ]; then
  san=$(awk '{printf "%sdns:%s", (NR > 1 ? "," : ""), $2}' stubs/backend/hosts)
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend \
    -ext "SAN=$san" -keystore $T/backend.jks -storepass changeit -keypass changeit -noprompt 2>/dev/null
fi

#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies
# has copied every AAR into target/aar/main (compile scope) and target/aar/test (test scope).
#  1. classes.jar (+ libs/*.jar) of each main AAR -> target/classes       (so: compile + test classpath)
#     classes.jar of each test-scoped AAR         -> target/test-classes  (test classpath only)
#     volley relocated to com.lanmelix.core.volley (maven-shade-plugin) -> target/classes
#     android-job relocated to com.lanmelix.com.evernote.android.job (jarjar) -> target/classes
#  2. Debian's aapt (Android 10 aapt1) compiles src/main/res + every AAR's res/ into
#     target/resources.ap_ (the resource APK Robolectric loads) and writes R.java for the app
#     package, for every AAR package and for the project's packages that have no R of their own
#     into target/generated-sources/r.
set -eu
BASE=$1
T=$BASE/target
FW=/usr/share/android-framework-res/framework-res.apk
# project packages that read an R the first commit does not hold (those with an R.java are left out)
OWN_PKGS="com.belbelix.sdk.mraid:com.belbelix.sdk.nativead"

if ! command -v aapt >/dev/null 2>&1 || ! command -v unzip >/dev/null 2>&1 || [ ! -f "$FW" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "android-prep: installing aapt android-framework-res unzip"
    apt-get update -qq >/dev/null
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends \
      aapt android-framework-res unzip >/dev/null
  else
    echo "android-prep: needs the Debian packages aapt, android-framework-res and unzip" >&2
    exit 1
  fi
fi

X=$T/aar/x
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

set -- -S "$BASE/src/main/res"      # first -S wins: app resources override library ones
[ -d "$BASE/src/main/assets" ] && set -- "$@" -A "$BASE/src/main/assets"
PKGS=$OWN_PKGS
for scope in main test; do
  [ -d "$T/aar/$scope" ] || continue
  if [ "$scope" = main ]; then dest=$T/classes; else dest=$T/test-classes; fi
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]  # 11 = exclude matched nothing
    done
    if [ "$scope" = main ]; then
      [ -d "$d/res" ] && set -- "$@" -S "$d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      [ -n "$p" ] && PKGS="$PKGS:$p"
    fi
  done
done

unzip -qo "$T/volley-relocated.jar" -d "$T/classes" -x 'META-INF/*'
unzip -qo "$T/job-relocated.jar" -d "$T/classes" -x 'META-INF/*'

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "$@" \
  --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
echo "android-prep: target/resources.ap_ and R.java for the app + $(echo "$PKGS" | tr ':' '\n' | sort -u | wc -l) other packages"

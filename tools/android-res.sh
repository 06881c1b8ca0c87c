#!/usr/bin/env bash
# Android resource step of the plain-Maven build (exec-maven-plugin, phase generate-sources, after the pom's
# gmavenplus step has unpacked the AARs and listed them in target/aars/aars.txt as "<scope>\t<dir>" lines,
# in Maven resolution order).
#   $1 = ${project.basedir}  $2 = ${project.build.directory}  $3 = app package (package of the app's R class)
#   $4 = aapt2 (default) | aapt   -- both are in Debian's package "aapt" (apt-get install aapt android-framework-res)
#   $5 = more packages (colon-separated) that get the same R class, e.g. the app's own library package
# Links src/main/res + the res/ of every non-test AAR against the API 29 framework-res.apk, producing
#   target/generated-sources/r/**/R.java : R of the app package AND of every library package (--extra-packages),
#                                          all with the same ids as the apk
#   target/resources.ap_                 : binary resource apk for Robolectric (binary resources mode)
#   target/test-classes/com/android/tools/test_config.properties : tells Robolectric where both are
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3; TOOL=${4:-aapt2}; MORE=${5:-}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r
command -v "$TOOL" >/dev/null || { echo "$TOOL not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$GEN" "$OUT/res-app" "$OUT/res-flat"
mkdir -p "$GEN" "$OUT/test-classes/com/android/tools"

RES_DIRS=()   # library res dirs in resolution order (direct dependencies first)
A_ARGS=()     # asset dirs: the app's, then the libraries' (packed into the apk; Robolectric reads assets from it)
[ -d "$BASE/src/main/assets" ] && A_ARGS+=(-A "$BASE/src/main/assets")
PKGS=()       # library packages that get an R class
while IFS=$'\t' read -r scope d; do
  [ -n "$d" ] && [ "$scope" != test ] || continue
  [ -d "$d/res" ] && RES_DIRS+=("$d/res")
  [ -d "$d/assets" ] && A_ARGS+=(-A "$d/assets")
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  fi
done < "$OUT/aars/aars.txt"
[ -n "$MORE" ] && PKGS+=(${MORE//:/ })
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

case "$(basename "$TOOL")" in
aapt2)
  # compile every res dir to a flat zip; link with overlay semantics, where the LAST -R wins:
  # libraries in reverse resolution order, the app last.
  mkdir -p "$OUT/res-flat"
  R_ARGS=()
  for ((i=${#RES_DIRS[@]}-1; i>=0; i--)); do
    f=$OUT/res-flat/$(basename "$(dirname "${RES_DIRS[$i]}")").zip
    "$TOOL" compile --dir "${RES_DIRS[$i]}" -o "$f"
    R_ARGS+=(-R "$f")
  done
  "$TOOL" compile --dir "$BASE/src/main/res" -o "$OUT/res-flat/app.zip"
  set -x
  "$TOOL" link -o "$OUT/resources.ap_" -I "$FRAMEWORK_RES" --manifest "$MANIFEST" \
    "${R_ARGS[@]}" -R "$OUT/res-flat/app.zip" --auto-add-overlay ${A_ARGS[@]+"${A_ARGS[@]}"} \
    --java "$GEN" --extra-packages "$EXTRA"
  { set +x; } 2>/dev/null
  ;;
*)
  # aapt v1: several -S dirs, the FIRST one wins (the app, then libraries in resolution order).
  # AARs (and today's sources) are written for aapt2; aapt v1 needs patched copies:
  #  - forward references "@id/x" -> "@+id/x" in layout/xml files
  #      ("No resource found that matches the given name (at '...' with value '@id/x')")
  #  - <id name="x"/> -> <item type="id" name="x"/>     ("Found tag id where item is expected")
  #  - <attr format=".." name="android:x"/> in a declare-styleable -> <attr name="android:x"/>
  #      ('Attribute "android:x" has already been defined')
  cp -r "$BASE/src/main/res" "$OUT/res-app"
  S_ARGS=(-S "$OUT/res-app"); for r in "${RES_DIRS[@]}"; do S_ARGS+=(-S "$r"); done
  find "$OUT/res-app" "${RES_DIRS[@]}" -name '*.xml' ! -path '*/values*' -print0 \
    | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
  find "$OUT/res-app" "${RES_DIRS[@]}" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  set -x
  "$TOOL" package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" "${S_ARGS[@]}" ${A_ARGS[@]+"${A_ARGS[@]}"} \
    -J "$GEN" --extra-packages "$EXTRA" -F "$OUT/resources.ap_"
  { set +x; } 2>/dev/null
  ;;
esac

# Guard: every resource type must own its own type id. A public.xml that gives two types the same type id is
# rejected by aapt v1 ("Multiple type names declared for public type identifier"), but aapt2 2.19 silently
# files the second type's entries under the first (e.g. drawable/bg_round stored as color/bg_round).
awk '/public static final class [a-z]+/ { cls = $5 }
     /public static (final )?int [A-Za-z0-9_]+ *= *0x7f[0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f];/ {
       match($0, /0x7f[0-9a-f][0-9a-f]/); t = substr($0, RSTART + 4, 2)
       if ((t in owner) && owner[t] != cls) { printf "resource type id 0x%s used by both R.%s and R.%s (check public.xml)\n", t, owner[t], cls; bad = 1 }
       owner[t] = cls }
     END { exit bad }' "$GEN/${PKG//.//}/R.java" >&2

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS

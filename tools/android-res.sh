#!/usr/bin/env bash
# The Android part of the Maven build, run by exec-maven-plugin in generate-sources:
#  1. unzips every AAR dependency (the list written by dependency:build-classpath, in
#     Maven's class-path order) and puts its classes.jar and libs/*.jar on the class
#     path by extracting them into target/classes;
#  2. links src/main/res and every AAR's res/ with aapt (v1) against the framework
#     resources, into target/android/resources.ap_ and R.java for the app package, plus
#     an R class for every library package (androidx.appcompat.R...) and BuildConfig;
#  3. merges the libraries' manifests into the app's and writes
#     com/android/tools/test_config.properties, which Robolectric reads (binary resources).
# usage: android-res.sh BASEDIR BUILD_DIR AAR_LIST_FILE FRAMEWORK_RES FRAMEWORK_API JAVA_HOME NAMESPACE
#   FRAMEWORK_RES: android-all 14's jar (API 34) or Debian's framework-res.apk (API 29)
#   NAMESPACE: the package of the app's R class, which may differ from the application id
set -euo pipefail
base=$1 out=$2 aarlist=$3 android=$4 api=$5 java=$6/bin/java namespace=$7
work=$out/android gen=$out/generated-sources/r
rm -rf "$work/aar" "$work/assets" "$work/res" "$gen"
mkdir -p "$work/aar" "$work/assets" "$gen" "$out/classes" "$out/test-classes/com/android/tools"

extract() {  # extract ZIP DIR
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

# Library res is written for aapt2; make it readable by aapt v1.
sanitize() {
  local r=$1 d
  # folders for API levels newer than the framework resources linked against
  for d in "$r"/*-v[0-9]*; do
    if [ -d "$d" ] && [ "${d##*-v}" -gt "$api" ] 2>/dev/null; then rm -rf "$d"; fi
  done
  # <macro name="m">value</macro> (aapt2 only): put the value where @macro/m is used
  { grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$r" || true; } |
    sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1\\b|\2|g#' > "$r.sed"
  echo '/<macro name=/d' >> "$r.sed"
  # core's ColorStateListItem lists android:lStar (API 31): below 31 make it a private
  # attribute, so that the field R.styleable.ColorStateListItem_android_lStar still exists
  if [ "$api" -lt 31 ]; then
    echo 's#<attr name="android:lStar" */>#<attr name="android_lStar" format="float"/>#g' >> "$r.sed"
  fi
  # <id name="x"/> (aapt2 only); a format on a framework attribute; a fraction in <dimen>
  cat >> "$r.sed" <<'SED'
s#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g
s#<id name="([^"]*)"></id>#<item type="id" name="\1"/>#g
s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g
s#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g
s#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g
SED
  find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E -f "$r.sed" {} +
  # aapt v1 does not resolve a forward @id/x in a layout: make it @+id/x
  echo 's#"@id/#"@+id/#g' >> "$r.sed"
  find "$r" -mindepth 2 -name '*.xml' -not -path '*/values*' -exec sed -i -E -f "$r.sed" {} +
}

# 1. the AARs
res=() pkgs=() n=0
IFS=: read -ra aars < "$aarlist" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  n=$((n + 1)); d=$work/aar/$(printf %03d $n)-$(basename "$aar" .aar)
  extract "$aar" "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then extract "$jar" "$out/classes"; fi
  done
  if [ -d "$d/res" ]; then sanitize "$d/res"; res+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$work/assets/"; fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# a module descriptor in target/classes would make javac compile a module
rm -rf "$out/classes/module-info.class" "$out/classes/META-INF/versions" "$out/classes/META-INF/MANIFEST.MF"
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$work/assets/"; fi

# 2. the app's res, staged: aapt v1 predates res/navigation, so navigation graphs
# become res/xml files (@navigation/x -> @xml/x); R.navigation is added back below
cp -r "$base/src/main/res" "$work/res"
navs=()
if [ -d "$work/res/navigation" ]; then
  for f in "$work/res/navigation"/*.xml; do navs+=("$(basename "$f" .xml)"); done
  mkdir -p "$work/res/xml"; mv "$work/res/navigation"/*.xml "$work/res/xml/"; rmdir "$work/res/navigation"
  find "$work/res" -name '*.xml' -exec sed -i 's#@navigation/#@xml/#g' {} +
fi
sanitize "$work/res"

# 3. the app's manifest plus what the libraries' manifests declare
manifest=$work/AndroidManifest.xml
"$java" "$base/tools/MergeManifests.java" "$manifest" "$base/src/main/AndroidManifest.xml" "$work"/aar/*/AndroidManifest.xml
package=$namespace appid=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)

# The first -S wins over later ones (later ones are overlays), so the app's res
# comes first, then libraries in class-path order.
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$android" --custom-package "$namespace" -S "$work/res" "${res[@]}" \
  -A "$work/assets" -J "$gen" -F "$work/resources.ap_" --output-text-symbols "$work"

appr=$gen/${package//.//}/R.java
if [ ${#navs[@]} -gt 0 ]; then
  sed -i '$ d' "$appr"   # the closing brace of class R
  { echo "    public static final class navigation {"
    for nav in "${navs[@]}"; do echo "        public static final int $nav = xml.$nav;"; done
    echo "    }"; echo "}"; } >> "$appr"
fi
# Libraries' classes use their own R (androidx.appcompat.R...), which AARs do not ship.
# Rather than aapt --extra-packages (a full copy of R.java per package: slow to write
# and to compile), each library's R classes extend the app's: the JVM resolves a static
# field through the superclass. The app's ids stay constants (switch on R.id works).
sed -i 's/public static final class /public static class /' "$appr"
types=$(grep -oE 'public static class [A-Za-z_]+' "$appr" | cut -d' ' -f4)
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$pkg" != "$package" ] || continue
  mkdir -p "$gen/${pkg//.//}"
  { echo "package $pkg;"
    echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $package.R.$t {}"; done
    echo "}"; } > "$gen/${pkg//.//}/R.java"
done
if [ ! -f "$base/src/main/java/${package//.//}/BuildConfig.java" ]; then
  cat > "$gen/${package//.//}/BuildConfig.java" <<EOF
package $package;
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$appid";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
EOF
fi

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_merged_assets=$work/assets
android_resource_apk=$work/resources.ap_
android_custom_package=$package
EOF
echo "android-res: $n AARs, R for $package and ${#pkgs[@]} library packages"

#!/usr/bin/env bash
# The Android part of the Maven build (run by maven-antrun in generate-sources; what AGP does elsewhere):
#  1. copies src/main/java, less the files listed in $EXCLUDES, to $BUILD_DIR/src-main (the compiled sources);
#  2. unzips every AAR's classes (and libs/*.jar) into target/classes (test-only AARs into target/test-classes);
#  3. merges the libraries' manifests into src/main/AndroidManifest.xml (manifest-merger);
#  4. compiles src/main/res and the libraries' res with Debian's aapt into resources.ap_ and R.java
#     (against framework-res.apk plus a stub of the framework resources newer than it, with their real ids);
#  5. writes an R for each library package (its nested classes extend the app's) and Robolectric's test_config.
set -euo pipefail
: "${BUILD_DIR:?}" "${EXCLUDES:?}" "${ANDROID_ALL:?}" "${MERGER_CP:?}" "${NAMESPACE:?}" "${APPLICATION_ID:?}"
FW=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip javap; do command -v $t >/dev/null || { echo "android-res.sh: $t is missing (apt-get install -y aapt android-framework-res unzip)"; exit 1; }; done
[ -f $FW ] || { echo "android-res.sh: $FW is missing (apt-get install -y android-framework-res)"; exit 1; }
A=$BUILD_DIR/android
mkdir -p $A $BUILD_DIR/classes $BUILD_DIR/test-classes/com/android/tools $BUILD_DIR/generated-sources/r

# 1. sources
rm -rf $BUILD_DIR/src-main && cp -r src/main/java $BUILD_DIR/src-main
if [ -f "$EXCLUDES" ]; then
  (cd $BUILD_DIR/src-main && { grep -v '^\s*\(#\|$\)' "$EXCLUDES" || true; } | xargs -r rm -f)
fi

# 1b. test sources: all of src/test/java, or (-DtestOnly=dir,dir: a side-by-side run) the shared files in
#     io/syveren/ plus those folders
rm -rf $BUILD_DIR/src-test && mkdir -p $BUILD_DIR/src-test
if [ -z "${TEST_ONLY:-}" ]; then
  cp -r src/test/java/. $BUILD_DIR/src-test/
else
  mkdir -p $BUILD_DIR/src-test/io/syveren && cp src/test/java/io/syveren/*.kt $BUILD_DIR/src-test/io/syveren/
  for d in ${TEST_ONLY//,/ }; do if [ -d src/test/java/$d ]; then mkdir -p $BUILD_DIR/src-test/$d && cp -r src/test/java/$d/. $BUILD_DIR/src-test/$d/; fi; done
fi

# 2. AAR classes (unzipped once per AAR file)
unpack() { # aar dir, classes dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); out=$A/aar/$name
    if [ ! -f "$2/META-INF/$name.unpacked" ]; then
      rm -rf $out && mkdir -p $out && unzip -qo "$aar" -d $out
      for jar in $out/classes.jar $out/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qo "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' 'META-INF/*.kotlin_module' -d "$2"
        # two AARs may name their Kotlin module alike (rxbinding 3 and 4): keep each under its AAR's name
        for km in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null); do
          mkdir -p "$2/META-INF" && unzip -p "$jar" "$km" > "$2/META-INF/$name-$(basename $km)"
        done
      done
      mkdir -p "$2/META-INF" && touch "$2/META-INF/$name.unpacked"
    fi
    echo $name >> $A/aars.txt
  done
}
rm -f $A/aars.txt
unpack $BUILD_DIR/aars/main $BUILD_DIR/classes
mv $A/aars.txt $A/aars-main.txt
for aar in $BUILD_DIR/aars/test/*.aar; do
  if [ -e $BUILD_DIR/aars/main/$(basename $aar) ]; then rm -f $aar; fi
done
unpack $BUILD_DIR/aars/test $BUILD_DIR/test-classes
rm -f $A/aars.txt
LIBS=$(sed "s|^|$A/aar/|" $A/aars-main.txt)

# 3. manifests
libmf=$(for d in $LIBS; do if [ -f $d/AndroidManifest.xml ]; then echo $d/AndroidManifest.xml; fi; done | paste -sd: -)
java -cp "$MERGER_CP" com.android.manifmerger.Merger --main src/main/AndroidManifest.xml --libs "$libmf" \
  --property PACKAGE=$APPLICATION_ID --out $A/merged.xml > $A/merger.log 2>&1 \
  || { cat $A/merger.log; exit 1; }
mkdir -p $A/manifest && sed "s/package=\"$NAMESPACE\"/package=\"$APPLICATION_ID\"/" $A/merged.xml > $A/manifest/AndroidManifest.xml

# 4a. framework stub: public resources of android-all that framework-res.apk (older) lacks, with their real ids
if [ ! -f $A/fw-stub.apk ]; then
  S=$A/fw-stub; rm -rf $S; mkdir -p $S/res/values
  aapt dump resources $FW | sed -n 's/^ *spec resource 0x[0-9a-f]* android:\([a-z]*\/[A-Za-z0-9_.]*\):.*/\1/p' | sort -u > $S/have.txt
  for t in attr color dimen string integer bool id drawable style fraction; do
    javap -cp "$ANDROID_ALL" -constants "android.R\$$t" 2>/dev/null | sed -n "s/.*public static final int \([A-Za-z0-9_]*\) = \(-\?[0-9]*\);/$t \1 \2/p"
  done > $S/all.txt
  python3 - "$S" <<'EOF'
import sys
S = sys.argv[1]
have = set(open(f"{S}/have.txt").read().split())
vals, pub = [], []
body = {"attr": '<attr name="%s"/>', "color": '<color name="%s">#00000000</color>', "dimen": '<dimen name="%s">0dp</dimen>',
        "string": '<string name="%s"></string>', "integer": '<integer name="%s">0</integer>', "bool": '<bool name="%s">false</bool>',
        "id": '<item type="id" name="%s"/>', "drawable": '<drawable name="%s">#00000000</drawable>', "style": '<style name="%s"/>',
        "fraction": '<item type="fraction" name="%s">0%%</item>'}
for line in open(f"{S}/all.txt"):
    t, name, num = line.split()
    if t == "style":
        name = name.replace("_", ".")
    if f"{t}/{name}" in have or f"{t}/{name.replace('.', '_')}" in have:
        continue
    vals.append(body[t] % name)
    pub.append(f'<public type="{t}" name="{name}" id="0x{int(num) & 0xffffffff:08x}"/>')
open(f"{S}/res/values/values.xml", "w").write("<resources>\n" + "\n".join(vals) + "\n</resources>\n")
open(f"{S}/res/values/public.xml", "w").write("<resources>\n" + "\n".join(pub) + "\n</resources>\n")
EOF
  printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n' > $S/AndroidManifest.xml
  aapt package -f -x -M $S/AndroidManifest.xml -S $S/res -F $A/fw-stub.apk 2>&1 | grep -v 'entry index\|Package not found' || true
fi

# 4b. resources: libraries' res rewritten for aapt v1 (aapt2-only syntax), then one aapt run
patch_res() { # src dir, dest dir
  rm -rf "$2"; cp -r "$1" "$2"
  python3 - "$2" <<'EOF'
import os, re, sys
root = sys.argv[1]
macros = {}
for d, _, fs in os.walk(root):
    for f in fs:
        if f.endswith(".xml") and os.path.basename(d).startswith("values"):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(d, f), encoding="utf-8").read()):
                macros[m.group(1)] = m.group(2)
for d, _, fs in os.walk(root):
    values = os.path.basename(d).startswith("values")
    for f in fs:
        if not f.endswith(".xml"):
            continue
        p = os.path.join(d, f)
        s = o = open(p, encoding="utf-8").read()
        if values:
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
            s = re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), s)
            s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", s)
        else:
            s = s.replace('="@id/', '="@+id/')
        s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        if s != o:
            open(p, "w", encoding="utf-8").write(s)
EOF
}
rm -rf $A/res && mkdir -p $A/res
patch_res src/main/res $A/res/app
resargs=(-S $A/res/app)
for d in $LIBS; do
  case $(basename $d) in places-*) continue;; esac  # only its classes are used (the app names one type); its res needs its whole closure
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then n=$(basename $d); patch_res $d/res $A/res/$n; resargs+=(-S $A/res/$n); fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $A/gen && mkdir -p $A/gen
aapt package -f -m --auto-add-overlay --no-version-vectors -M $A/manifest/AndroidManifest.xml "${resargs[@]}" "${assets[@]}" \
  -I $FW -I $A/fw-stub.apk --custom-package $NAMESPACE -J $A/gen -F $A/resources.ap_ 2>&1 \
  | grep -v 'entry index\|Package not found\|^ResourceType\|^\s*$' || true
[ -f $A/resources.ap_ ] || { echo "android-res.sh: aapt failed"; exit 1; }

# 5. R classes: the app's (nested classes not final), and one per library package extending it
R=$BUILD_DIR/generated-sources/r; rm -rf $R; mkdir -p $R
rpath=${NAMESPACE//.//}/R.java
mkdir -p $R/$(dirname $rpath)
sed -e '/^\s*\/\*\*/,/\*\//d' -e 's/public static final class/public static class/' $A/gen/$rpath > $R/$rpath
for d in $LIBS; do
  [ -f $d/AndroidManifest.xml ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$NAMESPACE" ] || continue
  f=${pkg//.//}/R.java
  if [ -f $R/$f ] || [ -f $BUILD_DIR/src-main/$f ] || [ -f stubs/sdk/$f ]; then continue; fi
  mkdir -p $R/$(dirname $f)
  { echo "package $pkg;"; echo "public final class R {"
    for c in $(sed -n 's/^ *public static class \([a-z]*\) {/\1/p' $R/$rpath); do
      echo "  public static class $c extends $NAMESPACE.R.$c {}"
    done; echo "}"; } > $R/$f
done

# Robolectric's view of the app
cat > $BUILD_DIR/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$A/manifest/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$NAMESPACE
EOF

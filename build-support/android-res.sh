#!/usr/bin/env bash
# usage: android-res.sh <target-dir> <AndroidManifest.xml> <res-dir> <framework-res.apk> <R package> [<more R packages, colon-separated>]
set -euo pipefail
T=$1; MANIFEST=$2; RES=$3; ANDROID_JAR=$4; PKG=$5; EXTRA=${6:-}; A=$T/aar; FLAT=$T/aapt2-flat; GEN=$T/generated-sources/r
rm -rf "$A" "$FLAT" "$GEN" "$T/tmp-aar"; mkdir -p "$A" "$FLAT" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
# 1. AAR classes: main AARs -> target/classes, test AARs -> target/test-classes
for f in "$T"/aar-dl/*.aar; do unzip -qo "$f" -d "$A/$(basename "$f" .aar)"; done
for j in "$A"/*/classes.jar "$A"/*/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi; done
for f in "$T"/aar-test-dl/*.aar; do
  if [ -f "$f" ]; then unzip -qo "$f" classes.jar -d "$T/tmp-aar"; unzip -qo "$T/tmp-aar/classes.jar" -d "$T/test-classes"; fi
done
# Debian's framework-res.apk (API 29) lacks the API 31+ system colours: drop the library resources qualified for API 31 and up
rm -rf "$A"/*/res/*-v3[0-9]
# ...and android:attr/lStar (API 31), which androidx.core's ColorStateListItem names; its R field then stands for core's own lStar
perl -i -ne 'print unless /<attr name="android:lStar"/' "$A"/androidx.core.core/res/values/values.xml
# 2. Debian's aapt2 (Android 10) does not know <macro> (material uses ~375): inline them
files=$(grep -rl --include='*.xml' -e '<macro ' -e '@macro/' "$A"/*/res || true)
if [ -n "$files" ]; then perl -i -pe 'BEGIN{for $f (@ARGV){open F,$f; while(<F>){$m{$1}=$2 if /<macro name="([^"]+)">([^<]*)<\/macro>/}}}
  s/\@macro\/(\w+)/$m{$1}/g; $_="" if /<macro name=/' $files; fi
# 3. compile each res dir; link libraries as overlays, app res last (wins)
overlays=()
for d in "$A"/*/res; do n=$(basename "$(dirname "$d")"); aapt2 compile --dir "$d" -o "$FLAT/$n.flata"; overlays+=(-R "$FLAT/$n.flata"); done
aapt2 compile --dir "$RES" -o "$FLAT/app.flata"
aapt2 link -o "$T/resources.ap_" -I "$ANDROID_JAR" --manifest "$MANIFEST" --auto-add-overlay "${overlays[@]}" \
  -R "$FLAT/app.flata" --java "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} --output-text-symbols "$T/R.txt" 2>&1 | { grep -v 'Unknown chunk type' || true; }
[ -f "$T/resources.ap_" ] || { echo "aapt2 link failed" >&2; exit 1; }
# 4. R class per AAR package: only the symbols of that AAR's R.txt, ids from the final R.txt
for d in "$A"/*; do if [ -s "$d/R.txt" ]; then
  echo "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1) $d/R.txt"; fi; done |
RTXT="$T/R.txt" GEN="$GEN" PKG="$PKG" perl -e '
  open R, $ENV{RTXT}; while(<R>){ chomp; my($t,$k,$n,$v)=split / /,$_,4; $id{"$k $n"}=[$t,$v] }
  while(<STDIN>){ my($p,$f)=split; next if $p eq $ENV{PKG}; open F,$f;
    while(<F>){ my(undef,$k,$n)=split / /; $s{$p}{$k}{$n}=1 if $id{"$k $n"} || $n=~/_android_lStar$/ } }
  for $p (keys %s){ (my $d="$ENV{GEN}/$p")=~s/\./\//g; system("mkdir","-p",$d); open O,">$d/R.java";
    print O "package $p;\npublic final class R {\n";
    for $k (sort keys %{$s{$p}}){ print O " public static final class $k {\n";
      for $n (sort keys %{$s{$p}{$k}}){ my($t,$v)=@{$id{"$k $n"} || $id{"$k ".($n=~s/_android_lStar$/_lStar/r)}}; print O "  public static $t $n = $v;\n" } print O " }\n" }
    print O "}\n" }'
# 5. where Robolectric finds manifest + binary resources (same keys AGP writes)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' "$(realpath "$MANIFEST")" \
  "$(realpath "$T/resources.ap_")" "$PKG" > "$T/test-classes/com/android/tools/test_config.properties"

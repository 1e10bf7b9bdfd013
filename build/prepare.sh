#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies laid
# out under $T/aar, puts their classes on the class path, patches what Debian's aapt (v1) can't read,
# and compiles the resources into R.java files and the apk that Robolectric reads.
set -e
T=$1
cd "$(dirname "$0")/.."
X=$T/aar-x
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X/main" "$X/test" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for kind in main test; do
  for a in "$T"/aar/$kind/*/*.aar; do
    n=$(basename "$a" .aar)
    [ $kind = test ] && [ -e "$X/main/$n" ] && continue
    unzip -qo "$a" -d "$X/$kind/$n"
    dest=$T/classes; [ $kind = test ] && dest=$T/test-classes
    for j in "$X/$kind/$n"/classes.jar "$X/$kind/$n"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
  done
done
rm -rf "$X/test"/*   # the test AARs' classes are all they bring
# aapt v1 can't read <id name=".."/>, android: attrs redeclared with a format, or forward @id/ refs.
find "$X/main" -path '*/res/values*' -name '*.xml' -exec perl -pi -e \
  's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g' {} +
find "$X/main" -path '*/res/*' -not -path '*/res/values*' -name '*.xml' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} +
S=(); P=""
for d in "$X"/main/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res")
    P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --custom-package com.brinenix.hwzs --extra-packages "${P#:}" -F "$T/resources.apk"

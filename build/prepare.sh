#!/usr/bin/env bash
# Does, for Maven, what Android's Gradle plugin would: puts every AAR's classes on the class path,
# makes R and the resource package (target/resources.ap_, read by Robolectric) with Debian's aapt,
# gathers the assets, and builds the JVM natives (OpenCV from bytedeco, and native-lib).
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aars $T/assets $T/natives $T/generated-sources/r $T/lstar/res/values
res=()
pkgs=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aars/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
    done
    # Old aapt rejects <id name="x"/> in library values.
    if [ -d "$d/res" ]; then find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name=#<item type="id" name=#g' {} +; fi
  fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# androidx core uses android:lStar (API 31), which Debian's framework-res lacks: a tiny package
# named android declares it with its real id.
echo '<manifest package="android"/>' > $T/lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > $T/lstar/res/values/attrs.xml
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -F $T/lstar.apk

cp -r src/main/assets/. $T/assets/
for j in $T/native-jars/*.jar; do unzip -qjo "$j" '*.so*' -d $T/natives; done
unzip -qjo $T/native-jars/opencv-*.jar '*/lbpcascade_frontalface_improved.xml' -d $T/assets
rm -f $T/natives/libgcc_s* $T/natives/libjni* $T/natives/cv2*
if [ -f $T/natives/libopencv_java.so ]; then mv -f $T/natives/libopencv_java.so $T/natives/libopencv_java4.so; fi
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" src/main/cpp/native-lib.c -o $T/natives/libnative-lib.so

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A $T/assets \
  -I $FW -I $T/lstar.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_ \
  > $T/aapt.log 2>&1 || { grep -v 'ResourceType W' $T/aapt.log; exit 1; }

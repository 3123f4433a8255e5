#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of the AARs that Maven copied to
# target/aar on the class path, then makes R and the resources package with Debian's aapt.
set -e
t=target; res=(); pk=com.branolio.cm.smweather
mkdir -p $t/classes/com/android/tools $t/generated-sources/r
for f in $t/aar/*.aar; do
  d=${f%.aar}; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $t/classes; done
  case ${d##*/} in com.android.support.*|android.arch.*)
    [ -d $d/res ] && res+=(-S $d/res)
    pk=$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1);;
  esac
  rm $f
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages $pk -J $t/generated-sources/r -F $t/resources.ap_
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/classes/com/android/tools/test_config.properties

#!/bin/bash
# Android part of the build (run by Maven): fetches the AARs of android-libs.txt, unpacks their classes
# into target/classes and links the app's and the AARs' resources with Debian's aapt into target/android/app.apk.
set -e
cd "$(dirname "$0")"
T=target/android C=target/classes
[ -f $T/stamp ] && [ -z "$(find android-libs.txt src/main/res src/main/AndroidManifest.xml -newer $T/stamp)" ] && exit 0
rm -rf $T && mkdir -p $T/gen $C target/test-classes/com/android/tools
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
  while IFS=: read -r g a v; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done < android-libs.txt
  echo '</dependencies></project>'; } > $T/pom.xml
mvn -q -B -f $T/pom.xml dependency:copy-dependencies -DoutputDirectory=aars ${1:+-Dmaven.repo.local=$1}
S= P=
for f in $T/aars/*.aar; do
  d=${f%.aar}; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $C; done
  if [ -s $d/R.txt ]; then
    # aapt1 knows neither <id name=…/> nor android:lStar (API 31)
    [ -d $d/res ] && S="$S -S $d/res" && find $d/res -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/app.apk -J $T/gen --extra-packages ${P#:}
rm $T/gen/com/rensaria/app/R.java  # the hand-written R.java stays; res/values/public.xml keeps its ids
javac -nowarn -d $C $(find $T/gen -name R.java)
echo "android_resource_apk=$PWD/$T/app.apk" > target/test-classes/com/android/tools/test_config.properties
touch $T/stamp

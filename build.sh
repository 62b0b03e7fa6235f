#!/bin/bash
# Installs what is missing, links resources with aapt, compiles and runs the test under Robolectric.
set -e; B=build; C=$B/node_modules/@capacitor/android/capacitor/src/main
command -v aapt || { apt-get update; apt-get install -y aapt ivy; }
[ -d $C ] || npm i --prefix $B --no-save @capacitor/android@6.2.2
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -cachepath $B/cp -types jar aar bundle
mkdir -p $B/gen $B/aar; CP=$B/out:src/test/resources; S=; P=
for f in $(tr : '\n' <$B/cp | sort -u); do
  case $f in *.aar) d=$B/aar/$(basename $f); unzip -qo $f -d $d; f=$d/classes.jar
    [ -d $d/res ] && S="$S -S $d/res" && P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-);; esac
  CP=$CP:$f; done
sed -i 's/<id name=/<item type="id" name=/' $B/aar/*/res/values/values.xml
aapt package -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $C/res $S -A src/main/assets \
  -A $C/assets -I $(grep -o '[^:]*android-all[^:]*' $B/cp) -J $B/gen -F $B/app.ap_ --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -d $B/out -cp $CP $(find src $C/java $B/gen -name '*.java')
java -cp $CP org.junit.runner.JUnitCore com.dorvitra.icongenerator.MainActivityTest

#!/bin/sh -e
# Builds the app and starts it under Robolectric in its test.
npm ci
b=build C=node_modules/@capacitor/android/capacitor/src/main
mkdir -p $b/r
for d in "org.apache.cordova framework 14.0.1" "androidx.coordinatorlayout coordinatorlayout 1.3.0 -notransitive" \
  "org.robolectric robolectric 4.18.1" "junit junit 4.13.2" "org.robolectric android-all 14-robolectric-10818077"; do
  java -jar /usr/share/java/ivy.jar -confs default -cachepath $b/p -dependency $d >/dev/null; L=$L:$(cat $b/p)
done
for f in $(echo $L | tr : '\n' | sort -u); do
  case $f in *.aar) d=$b/${f##*/}; unzip -qo $f -d $d; f=$d/classes.jar
    [ -d $d/res ] && S="$S -S $d/res" P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml);; esac
  J=$J:$f
done
sed -i 's/<id /<item type="id" /' $b/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -A $C/assets -S src/main/res -S $C/res $S \
  -I $(cat $b/p) -J $b/r -F $b/app.ap_ --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -d $b/c -cp $J $(find src $C/java $b/r -name '*.java')
java -cp $b/c:src/test/resources$J org.junit.runner.JUnitCore app.quabelor.mobile.MainActivityTest

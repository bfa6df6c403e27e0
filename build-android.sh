#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs, puts their classes on the class path, makes R
# and the resource apk with Debian's aapt, and makes the backend stand-in's key store.
set -euo pipefail
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
[ -f $t/backend.p12 ] || keytool -genkeypair -keystore $t/backend.p12 -storepass changeit -alias backend \
    -keyalg RSA -validity 3650 -dname CN=app-backend.example -ext SAN=dns:app-backend.example >/dev/null
res=() packages=()
for aar in $t/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    case $aar in
        */androidx.test*) unzip -qo "$dir/classes.jar" -d $t/test-classes; continue ;;
    esac
    unzip -qo "$dir/classes.jar" -d $t/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_

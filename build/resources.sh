#!/bin/bash
# Build step (generate-sources): puts the aars' classes on the classpath, makes R with aapt
# and tells Robolectric where the resources and the manifest are.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-res"
for aar in butterknife xutils systembartint jiaozivideoplayer; do
    unzip -qqo "$target/aars/$aar.aar" classes.jar -d "$target/aars/$aar"
    unzip -qqo "$target/aars/$aar/classes.jar" -d "$target/classes"
done
unzip -qqo "$target/aars/monitor.aar" classes.jar -d "$target/aars/monitor"
unzip -qqo "$target/aars/monitor/classes.jar" -d "$target/test-classes"
unzip -qqo "$target/aars/jiaozivideoplayer.aar" 'res/*' -d "$target/aar-res/jzvd"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -S "$target/aar-res/jzvd/res" \
    "${assets[@]}" --extra-packages cn.jzvd \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS

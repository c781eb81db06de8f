#!/usr/bin/env bash
# Links the app's resources with the AARs' resources through Debian's aapt (v1) against
# framework-res.apk (API 29): writes an R.java for the app, for com.example.myfilemanger and for each
# library package, the resource APK, and Robolectric's test_config.properties.
# Library resources are copied first and mended where aapt v1 can't read newer syntax.
set -euo pipefail
app=$1; libs=$2; target=$3
res_out=$target/libres; gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$res_out" "$gen"; mkdir -p "$res_out" "$gen"
sargs=(-S "$app/../src/main/res"); pkgs=(com.example.myfilemanger)
for dir in "$libs"/*/; do
  [ -s "$dir/R.txt" ] && [ -d "$dir/res" ] || continue
  name=$(basename "$dir"); pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  cp -r "$dir/res" "$res_out/$name"
  sargs+=(-S "$res_out/$name"); pkgs+=("$pkg")
done
python3 "$app/mend-res.py" "$res_out"
mkdir -p "$target/classes"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$app/../src/main/AndroidManifest.xml" "${sargs[@]}" \
  $([ -d "$app/../src/main/assets" ] && echo -A "$app/../src/main/assets") -I "$framework" -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
python3 "$app/mend-res.py" --r "$gen"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/../src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.quabebex.phone.clone.data.transfer.file.share
PROPS

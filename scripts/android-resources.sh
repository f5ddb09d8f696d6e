#!/usr/bin/env bash
# Puts the AARs that Maven copied into target/aars on the class path (their classes.jar unpacked into
# target/classes) and runs Debian's aapt over src/main/res (and $EXTRA_RES, the example's) and the AARs' res to make R and target/resources.ap_.
set -euo pipefail
T=target
X=$T/aar-x
R=$T/generated-sources/r
mkdir -p "$X" "$R" "$T/classes"
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  d="$X/$(basename "$aar" .aar)"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; unzip -q -o "$aar" -d "$d"
    # aapt 1 does not read aapt2's <id name="x"/> in values files
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  # Kotlin finds an AAR's top-level functions (e.g. androidx.core.view.updatePadding) through its module file
  [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true; }
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res ${EXTRA_RES:+-S $EXTRA_RES} "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$R" -F "$T/resources.ap_"

#!/usr/bin/env bash
# Puts the AARs that Maven copied into target/aar onto the class path (their classes.jar, unpacked
# into target/classes) and links the app's resources with theirs through Debian's aapt: R for the
# app and for each library package, and target/resources.ap_ (with the libraries' assets) for
# Robolectric.
set -euo pipefail
target=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
# Only these libraries' resources are linked: the others want what framework-res lacks, or clash
# with these, whose resource names they share (so their R is made from these).
link=" androidx.appcompat.appcompat androidx.appcompat.appcompat-resources androidx.core.core
 androidx.recyclerview.recyclerview com.wdullaer.materialdatetimepicker com.github.bumptech.glide.glide
 androidx.databinding.databinding-runtime "
mkdir -p "$target/classes" "$target/generated-sources/r"
rm -rf "$target/assets" && mkdir -p "$target/assets"
res=(-S src/main/res)
packages=com.galnelia.autils
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    # a layout of the date picker's that none of its classes inflates, and that wants the design
    # library, which is not served
    rm -f "$dir/res/layout/mdtp_date_time_picker_dialog.xml"
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    case "$link" in *" $(basename "$dir")"[[:space:]]*) res+=(-S "$dir/res") ;; esac
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -A "$target/assets" -I "$framework" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

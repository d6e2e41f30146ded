#!/usr/bin/env bash
# Makes an AAR's res folder readable by Debian's aapt (framework API 29): removes what that
# aapt cannot compile. Idempotent.
set -eu
res=$1
# <id> tags: write them as <item type="id">.
grep -rl '<id ' "$res" --include='*.xml' | xargs -r sed -i 's#<id \([^>]*\)/>#<item type="id" \1/>#g'
# Framework attributes newer than API 29.
for a in lStar; do
  grep -rl "android:$a" "$res" --include='*.xml' | xargs -r sed -i -e "/<attr name=\"android:$a\"\/>/d" -e "s# android:$a=\"[^\"]*\"##g"
done

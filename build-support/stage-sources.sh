#!/usr/bin/env bash
# Copies src/main/java into target/staged-src, leaving out the files that README.md lists under
# "## Left out of the build" (files that don't compile yet). Run by exec-maven-plugin in generate-sources.
set -euo pipefail
: "${BUILD_DIR:?}" "${BASE_DIR:?}"
STAGED=$BUILD_DIR/staged-src
rm -rf "$STAGED"
mkdir -p "$STAGED"
cp -r "$BASE_DIR/src/main/java/." "$STAGED/"
sed -n '/^## Left out of the build/,/^## [^L]/s/^- `\([^`]*\)`.*$/\1/p' "$BASE_DIR/README.md" | while IFS= read -r path; do
  rm -f "${STAGED:?}/$path"
done

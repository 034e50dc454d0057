# Unpacks the AARs copied by maven-dependency-plugin, puts their classes on the
# compile/test class path, and compiles all resources with Debian's aapt (v1).
# args: <basedir> <build-dir>
set -euo pipefail
BASE=$1; OUT=$2
AARS=$OUT/aars
GEN=$OUT/generated-sources/r
mkdir -p "$OUT/classes" "$OUT/test-classes" "$GEN"

unpack() {            # $1 = main|test, $2 = dir the classes go into
  local f d j
  for f in "$AARS/$1"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    (cd "$2" && jar xf "$d/classes.jar")
    for j in "$d"/libs/*.jar; do if [ -e "$j" ]; then (cd "$2" && jar xf "$j"); fi; done
  done
}
unpack main "$OUT/classes"
unpack test "$OUT/test-classes"

RES_ARGS=(); PKGS=()
for d in "$AARS"/main/*/; do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt v1 does not know aapt2's short form <id name="x"/>
  find "$d/res" -path '*/values*' -name '*.xml' -exec \
    sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  RES_ARGS+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$GEN" -F "$OUT/resources.ap_"

#!/bin/sh
# Builds the stand-ins for the native libraries (activfeed, ...; see README): every stubs/native/*.c into
# lib<name>.so in target/native, or in the folder given as the argument. Run from the repository's root.
set -e
out=${1:-target/native}
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi
mkdir -p "$out"
for c in "$(dirname "$0")"/*.c; do
    name=$(basename "$c" .c)
    gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$out/lib$name.so" "$c"
done

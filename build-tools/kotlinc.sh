#!/usr/bin/env bash
# Compiles the Kotlin sources into TARGET/classes with the Compose and Parcelize compiler plugins,
# reading the Java sources beside them (javac compiles those next, in Maven's compile phase).
# Usage: kotlinc.sh ROOT TARGET
set -euo pipefail
root=$1 target=$2
args=$target/kotlinc.args
mkdir -p "$target/classes" "$target/src-main"
if [ -z "$(find "$target/src-main" "$root/stubs" -name '*.kt' -print -quit 2>/dev/null)" ]; then
  echo "kotlinc: no Kotlin sources"; exit 0
fi
{
  echo "-no-stdlib"
  echo "-no-reflect"
  echo "-jvm-target"; echo "17"
  echo "-module-name"; echo "sticker-app"
  echo "-nowarn"
  echo "-Xplugin=$target/kotlinc-plugins/kotlin-compose-compiler-plugin-embeddable.jar"
  echo "-Xplugin=$target/kotlinc-plugins/kotlin-parcelize-compiler.jar"
  echo "-classpath"; cat "$target/compile-classpath.txt"; echo
  echo "-d"; echo "$target/classes"
  echo "$target/src-main"
  echo "$target/generated-sources/r"
  [ -d "$root/stubs" ] && echo "$root/stubs"
} > "$args"
exec java -Xmx${KOTLINC_HEAP:-8g} -Xss8m -cp "$target/kotlinc/*" \
  org.jetbrains.kotlin.cli.jvm.K2JVMCompiler "@$args"

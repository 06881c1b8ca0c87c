#!/usr/bin/env bash
# The start command: builds the app, starts the backend stand-in and launches WelcomeActivity
# under Robolectric (src/test/java/.../AppStart.java). Native graphics (for the PNG) only where
# Robolectric ships its native runtime (x86_64 here).
set -euo pipefail
cd "$(dirname "$0")/.."
mode=LEGACY
[ "$(uname -m)" = x86_64 ] && mode=NATIVE
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$mode

#!/usr/bin/env bash
# Starts the app the way its host does: Robolectric runs GuideActivity with the manifest's application
# against the replacement server (stubs/server), prints each screen's text and saves screenshots to target/screens/.
cd "$(dirname "$0")" && mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false

#!/usr/bin/env bash
# Starts the Minecraft server stand-in (stubs/server/standin/StandInServer.java) as a server starts:
# builds the plug-in's jar, puts it in plugins/ beside any other plug-in's jar there, and runs the
# stand-in without the plug-ins' classes on its classpath. It reads console commands from the input.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q -Dstyle.color=never package -DskipTests org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -Dmdep.excludeArtifactIds=javax.mail,activation >&2
mkdir -p plugins
cp target/UltraCore-*.jar plugins/
exec java -Xshare:off -cp "target/test-classes:$(cat target/classpath.txt)" standin.StandInServer plugins

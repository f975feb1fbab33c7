#!/usr/bin/env bash
# Stand-in launcher, not part of the service: runs the real Apache Cassandra server (cassandra-all
# from Maven Central, see pom.xml) as one local node on Java 17, in the background.
# Usage: stubs/cassandra/start.sh DATA_DIR LOG_FILE
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
data=${1:-/tmp/dalladex-cassandra}
log=${2:-$data/cassandra.log}
mkdir -p "$data"
mvn -q -B -f "$here/pom.xml" dependency:build-classpath -Dmdep.outputFile="$data/classpath.txt"
opens=""
for p in java.lang java.lang.module java.lang.reflect java.io java.math java.net java.nio java.util \
         java.util.concurrent java.util.concurrent.atomic jdk.internal.loader jdk.internal.math \
         jdk.internal.module jdk.internal.ref jdk.internal.reflect jdk.internal.util.jar sun.nio.ch; do
  opens="$opens --add-opens java.base/$p=ALL-UNNAMED"
done
nohup java -Xms512m -Xmx1g -XX:+UseG1GC \
  -Djdk.attach.allowAttachSelf=true \
  --add-exports java.base/jdk.internal.misc=ALL-UNNAMED \
  --add-exports java.base/jdk.internal.ref=ALL-UNNAMED \
  --add-exports java.base/sun.nio.ch=ALL-UNNAMED \
  --add-exports java.management.rmi/com.sun.jmx.remote.internal.rmi=ALL-UNNAMED \
  --add-exports java.rmi/sun.rmi.registry=ALL-UNNAMED \
  --add-exports java.rmi/sun.rmi.server=ALL-UNNAMED \
  --add-exports java.sql/java.sql=ALL-UNNAMED \
  --add-opens jdk.management/com.sun.management.internal=ALL-UNNAMED \
  $opens \
  -Dcassandra.config="file://$here/cassandra.yaml" \
  -Dcassandra.storagedir="$data" \
  -Dcassandra.skip_wait_for_gossip_to_settle=0 \
  -Dcassandra-foreground=yes \
  -Dlogback.configurationFile="$here/logback.xml" \
  -cp "$(cat "$data/classpath.txt")" org.apache.cassandra.service.CassandraDaemon > "$log" 2>&1 &
echo $! > "$data/cassandra.pid"

#!/bin/sh
# The example's one command, from this folder: ./run.sh [-Dname=value ...]  (after mysql -uroot < cim.sql)
# The central server is http://localhost:8080/topaz/ (mvn jetty:run); another: -Dtopaz.http.port=N
set -e
cd "$(dirname "$0")"
(cd ../.. && mvn -B -q -Dstyle.color=never compile && mvn -B -q -Dstyle.color=never dependency:build-classpath -Dmdep.outputFile=target/cp.txt)
CP=../../target/classes:$(cat ../../target/cp.txt)
rm -rf target/classes target/root && mkdir -p target/classes target/root && cp -r conf target/root/
javac -nowarn -d target/classes -cp "$CP" EmsHost.java
exec java -Dsitescope.root=target/root -Dtopaz.integration=true -Dtopaz.serverName=localhost -Dtopaz.http.port=8080 \
  "-Dems.jdbcUrl=jdbc:mysql://localhost:3306/ems_cim?useSSL=false&useOldAliasMetadataBehavior=true" -Dlog4j.configuration=file:log4j.properties \
  "$@" -cp "target/classes:$CP" EmsHost

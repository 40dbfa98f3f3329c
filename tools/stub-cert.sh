#!/usr/bin/env bash
# Makes, once, the self-signed certificate that stubs/server presents for the app's https host
# names, and the trust store that the app's JVM is given (-Djavax.net.ssl.trustStore).
#   usage: stub-cert.sh <basedir> <build-dir>
set -euo pipefail
OUT=$2/stub-server
[ -f "$OUT/truststore.p12" ] && exit 0
mkdir -p "$OUT"
keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=stub-server" -ext "SAN=dns:vocab-sync.example,dns:api.wordlookup.example,dns:api.example,dns:glosbe.com" \
  -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$OUT/server.p12" -storepass changeit -file "$OUT/stub.cer"
keytool -importcert -noprompt -alias stub -file "$OUT/stub.cer" \
  -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass changeit

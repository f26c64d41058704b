#!/bin/sh
# Stand-in for the app's backend (https://api.example/ ...): makes its TLS material and host mapping.
# Usage: make-tls.sh <output dir> [password] [ip the host names map to, 127.0.0.1 by default]
# Writes, with keytool: keystore.p12 (the server's self-signed key; SAN = every host the app calls,
# localhost, 127.0.0.1), truststore.p12 (that certificate, for clients: -Djavax.net.ssl.trustStore),
# standin.crt (PEM, for curl --cacert) and hosts (for -Djdk.net.hosts.file).
set -e
OUT=${1:?usage: make-tls.sh <output dir> [password]}
PASS=${2:-changeit}
IP=${3:-127.0.0.1}
HOSTS="api.example app-server.example api.app-server.example api.sample.example project.example service.example dapi.kakao.com naveropenapi.apigw.ntruss.com bizapi.giftishow.com api2.branch.io places.googleapis.com"
mkdir -p "$OUT"
rm -f "$OUT/keystore.p12" "$OUT/truststore.p12" "$OUT/standin.crt"
SAN="dns:localhost,ip:127.0.0.1"
for h in $HOSTS; do SAN="$SAN,dns:$h"; done
keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=api.example, O=Stand-in backend" -ext "san=$SAN" \
  -storetype PKCS12 -keystore "$OUT/keystore.p12" -storepass "$PASS" -keypass "$PASS" >/dev/null 2>&1
keytool -exportcert -rfc -alias standin -keystore "$OUT/keystore.p12" -storepass "$PASS" -file "$OUT/standin.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias standin -file "$OUT/standin.crt" \
  -storetype PKCS12 -keystore "$OUT/truststore.p12" -storepass "$PASS" >/dev/null 2>&1
echo "$IP localhost $HOSTS" > "$OUT/hosts"
echo "make-tls: $OUT/keystore.p12 $OUT/truststore.p12 $OUT/standin.crt $OUT/hosts"

#!/bin/bash
# Makes what the back-end stand-in (server.py) and the Java side need, once, in folder $1:
# cert.pem and key.pem for https://localhost, and truststore.p12 (password changeit): the JDK's
# cacerts ($2, optional) plus that certificate, for -Djavax.net.ssl.trustStore.
set -e
dir=$1
cacerts=${2:-}
mkdir -p "$dir"
cd "$dir"
if [ ! -s cert.pem ] || [ ! -s key.pem ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=localhost" \
    -addext "subjectAltName=DNS:localhost,IP:127.0.0.1" -keyout key.pem -out cert.pem 2>/dev/null
  rm -f truststore.p12
fi
if [ ! -s truststore.p12 ]; then
  if [ -f "$cacerts" ]; then
    keytool -importkeystore -noprompt -srckeystore "$cacerts" -srcstorepass changeit \
      -destkeystore truststore.p12 -deststoretype PKCS12 -deststorepass changeit >/dev/null 2>&1
  fi
  keytool -importcert -noprompt -alias familyme-backend -file cert.pem \
    -keystore truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null
fi

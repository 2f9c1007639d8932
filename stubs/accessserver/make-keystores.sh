#!/usr/bin/env bash
# Makes the TLS key stores of the access server stand-in and of its clients (JKS, RSA 2048,
# valid for 100 years). The committed stores were made with these commands.
set -euo pipefail
cd "$(dirname "$0")"
rm -f server.jks server-trust.jks client.jks client-trust.jks server.cer client.cer
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=localhost" \
  -keystore server.jks -storetype JKS -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore server.jks -storepass changeit -file server.cer
keytool -importcert -noprompt -alias server -file server.cer -keystore client-trust.jks -storetype JKS -storepass changeit
keytool -genkeypair -alias client -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=webgate1" \
  -keystore client.jks -storetype JKS -storepass clientpass -keypass clientpass
keytool -exportcert -alias client -keystore client.jks -storepass clientpass -file client.cer
keytool -importcert -noprompt -alias client -file client.cer -keystore server-trust.jks -storetype JKS -storepass changeit
rm -f server.cer client.cer

#!/usr/bin/env bash
# Makes the signed sample identity assertions and the trust store that holds their signing
# certificate under the alias oam.assertion.cert. Needs openssl, keytool and xmlsec1 (Debian
# package xmlsec1). The signing key is thrown away; the committed files were made with this script.
set -euo pipefail
cd "$(dirname "$0")"
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
openssl req -x509 -newkey rsa:2048 -nodes -keyout "$tmp/signer.key" -out "$tmp/signer.crt" -days 36500 \
  -subj "/CN=Assertion Signer" 2>/dev/null
rm -f assertion-trust.jks
keytool -importcert -noprompt -alias oam.assertion.cert -file "$tmp/signer.crt" -keystore assertion-trust.jks \
  -storetype JKS -storepass changeit
# assertion.xml is valid from 2020 to 2120, expired-assertion.xml only during 2020
for name in assertion expired-assertion; do
  if [ "$name" = assertion ]; then until=2120-01-01T00:00:00Z; else until=2021-01-01T00:00:00Z; fi
  cat > "$tmp/$name.xml" <<XML
<?xml version="1.0" encoding="UTF-8"?>
<saml:Assertion xmlns:saml="urn:oasis:names:tc:SAML:2.0:assertion" ID="id-$name-1" IssueInstant="2020-01-01T00:00:00Z" Version="2.0"><saml:Issuer>AccessServerStandIn</saml:Issuer><ds:Signature xmlns:ds="http://www.w3.org/2000/09/xmldsig#"><ds:SignedInfo><ds:CanonicalizationMethod Algorithm="http://www.w3.org/2001/10/xml-exc-c14n#"/><ds:SignatureMethod Algorithm="http://www.w3.org/2001/04/xmldsig-more#rsa-sha256"/><ds:Reference URI="#id-$name-1"><ds:Transforms><ds:Transform Algorithm="http://www.w3.org/2000/09/xmldsig#enveloped-signature"/><ds:Transform Algorithm="http://www.w3.org/2001/10/xml-exc-c14n#"/></ds:Transforms><ds:DigestMethod Algorithm="http://www.w3.org/2001/04/xmlenc#sha256"/><ds:DigestValue/></ds:Reference></ds:SignedInfo><ds:SignatureValue/></ds:Signature><saml:Subject><saml:NameID Format="urn:oasis:names:tc:SAML:1.1:nameid-format:X509SubjectName" NameQualifier="company">cn=Alice,uid=alice,o=company</saml:NameID><saml:SubjectConfirmation Method="urn:oasis:names:tc:SAML:2.0:cm:bearer"><saml:SubjectConfirmationData Address="127.0.0.1"/></saml:SubjectConfirmation></saml:Subject><saml:Conditions NotBefore="2020-01-01T00:00:00Z" NotOnOrAfter="$until"/><saml:AuthnStatement AuthnInstant="2020-01-01T00:00:00Z"><saml:AuthnContext><saml:AuthnContextDeclRef>Basic Over LDAP</saml:AuthnContextDeclRef></saml:AuthnContext></saml:AuthnStatement><saml:AttributeStatement><saml:Attribute Name="urn:oasis:names:tc:SAML:2.0:profiles:session:sessionId"><saml:AttributeValue>session-$name</saml:AttributeValue></saml:Attribute><saml:Attribute Name="urn:oasis:names:tc:SAML:2.0:profiles:session:authenticationStrength"><saml:AttributeValue>1</saml:AttributeValue></saml:Attribute><saml:Attribute Name="urn:oasis:names:tc:SAML:2.0:profiles:session:timeLastActive"><saml:AttributeValue>2020-01-01T00:05:00Z</saml:AttributeValue></saml:Attribute><saml:Attribute Name="oracle:idm:claims:client:department"><saml:AttributeValue>Sales</saml:AttributeValue></saml:Attribute><saml:Attribute Name="mail"><saml:AttributeValue>alice@example.com</saml:AttributeValue></saml:Attribute></saml:AttributeStatement></saml:Assertion>
XML
  xmlsec1 --sign --privkey-pem "$tmp/signer.key" --id-attr:ID urn:oasis:names:tc:SAML:2.0:assertion:Assertion \
    --output "$name.xml" "$tmp/$name.xml"
done

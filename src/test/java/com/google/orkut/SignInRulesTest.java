package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AuthService;
import unnamed.FormFactory;
import unnamed.ImageLoader;
import unnamed.OAuthUtil;
import unnamed.ResourceOpener;
import unnamed.ServiceLocator;
import unnamed.Storage;
import unnamed.StoredEntry;

/** The rules sign-in rests on: the stored token record, the e-mail as typed, the OAuth signature. */
public class SignInRulesTest {
    static final Hashtable<String, byte[]> records = new Hashtable<>();

    /** The platform as the MIDlet registers it, with the record store in memory and no network. */
    @BeforeClass
    public static void register() {
        ServiceLocator.register(new ServiceLocator() {
            public String getProperty(String key) {
                return null;
            }

            public ResourceOpener getResourceOpener() {
                return null;
            }

            public FormFactory getDisplay() {
                return null;
            }

            public ImageLoader getImageLoader() {
                return null;
            }

            public Storage getStorage() {
                return new Storage() {
                    public byte[] readRecord(String name) {
                        return records.get(name);
                    }

                    public int addRecord(byte[] data, String name) {
                        records.put(name, data);
                        return 1;
                    }

                    public int updateRecord(byte[] data, String name) {
                        return addRecord(data, name);
                    }

                    public boolean exists(String name) {
                        return records.containsKey(name);
                    }

                    public void delete(String prefix) {
                        records.keySet().removeIf(k -> k.startsWith(prefix));
                    }
                };
            }

            public void applyStreamTransformer() {
            }
        });
    }

    @Test
    public void storedTokenRecordKeepsOneAccountAndEmailsGetTheirDomain() {
        AuthService.storeAuth("orkut", "ana@example.com", "t1");
        AuthService.storeAuth("other", "ana@example.com", "t2");
        AuthService.storeAuth("orkut", "ana@example.com", "t3");
        assertEquals("t3", AuthService.getStoredValue("orkut"));
        assertEquals("t2", AuthService.getStoredValue("other"));

        AuthService.storeAuth("orkut", "carla@example.com", "t4"); // another account: the old one's tokens go
        assertEquals("carla@example.com", AuthService.getEmail());
        assertNull(AuthService.getStoredValue("other"));
        AuthService.storeAuth("orkut", "carla@example.com", "null");
        assertNull(AuthService.getStoredValue("orkut"));

        assertEquals("ana@gmail.com", AuthService.normalizeEmail(" ana "));
        assertEquals("", AuthService.normalizeEmail("a@b@c"));
    }

    @Test
    public void oauthSignatureIsHmacSha1OfTheBaseString() throws Exception {
        String body = "[{\"method\":\"people.get\"}]";
        String[] signed = OAuthUtil.buildSignedRequest("http://127.0.0.1/social/rpc",
                new StoredEntry("application/json", body.getBytes(StandardCharsets.UTF_8)));
        String params = signed[0].substring(signed[0].indexOf('?') + 1);
        assertTrue(params, params.matches("oauth_consumer_key=YOUR_CONSUMER_KEY&oauth_nonce=\\d+"
                + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=\\d+&oauth_version=1.0"));
        String base = "POST&" + OAuthUtil.percentEncode("http://127.0.0.1/social/rpc") + "&"
                + OAuthUtil.percentEncode(params + "&request=" + OAuthUtil.percentEncode(body + "\n"));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("YOUR_CONSUMER_SECRET&".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))), signed[1]);
        assertEquals("a%20b%2A~%2F", OAuthUtil.percentEncode("a b*~/"));
    }
}

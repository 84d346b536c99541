package com.google.orkut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.orkut.logic.InternalException;

import unnamed.AuthService;
import unnamed.FormFactory;
import unnamed.ImageLoader;
import unnamed.NetworkUtil;
import unnamed.OAuthUtil;
import unnamed.RecordStore2;
import unnamed.ResourceOpener;
import unnamed.ServiceLocator;
import unnamed.Storage;
import unnamed.StoredEntry;
import unnamed.UiStrings;

/** The rules sign-in rests on: ClientLogin replies and error codes, the stored token record, the OAuth signature. */
public class SignInRulesTest {
    static final Hashtable<String, byte[]> records = new Hashtable<>();
    static final Hashtable<String, String> replies = new Hashtable<>();
    static final Hashtable<String, String> posted = new Hashtable<>();

    /** The platform as the MIDlet registers it, with the record store in memory and canned HTTP replies. */
    @BeforeClass
    public static void register() {
        ServiceLocator.register(new ServiceLocator() {
            public String getProperty(String key) {
                return "AuthServiceUrl".equals(key) ? "http://accounts.test/accounts" : null;
            }

            public ResourceOpener getResourceOpener() {
                return new ResourceOpener() {
                    public RecordStore2 openResource(String url, boolean post) {
                        return reply(url);
                    }

                    public void recordResult(boolean success) {
                    }

                    public void recordFailure() {
                    }
                };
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

    static RecordStore2 reply(String url) {
        byte[] body = replies.getOrDefault(url.substring(url.lastIndexOf('/') + 1), "").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            public void close() {
                posted.put(url, new String(toByteArray(), StandardCharsets.UTF_8));
            }
        };
        return new RecordStore2() {
            public DataOutputStream openOutputStream() {
                return new DataOutputStream(out);
            }

            public DataInputStream openInputStream() {
                return new DataInputStream(new ByteArrayInputStream(body));
            }

            public int readInt() {
                return 200;
            }

            public String readUTF() {
                return "OK";
            }

            public void writePair(String key, String value) {
            }

            public long readLong() {
                return body.length;
            }

            public void close() {
            }
        };
    }

    static Object login(String email, String password, String captcha, String token) throws InterruptedException {
        BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        NetworkUtil.requestAuthToken(email, password, captcha, token,
                value -> result.add(value == null ? "no error" : value));
        Object value = result.poll(10, TimeUnit.SECONDS);
        return "no error".equals(value) ? null : value;
    }

    @Test
    public void clientLoginRepliesAndErrorCodes() throws Exception {
        replies.put("ClientLogin", "Error=BadAuthentication\n");
        assertEquals("BadAuthentication", login("ana@example.com", "wrong", "", null));
        assertEquals("Sign in failed. The e-mail or password is wrong.",
                UiStrings.clientLoginErrorMessage("BadAuthentication"));
        assertNull(AuthService.getStoredValue("orkut"));

        replies.put("ClientLogin", "Url=http://x/\nError=CaptchaRequired\nCaptchaToken=ct:7\nCaptchaUrl=Captcha?ctoken=ct:7\n");
        replies.put("Captcha?ctoken=ct%3A7", "PNG-BYTES");
        assertEquals("CaptchaRequired", login("bruno@example.com", "secret", "", null));
        BlockingQueue<Object[]> image = new ArrayBlockingQueue<>(1);
        AuthService.addCaptchaCallback((bytes, token) -> image.add(new Object[] {bytes, token}));
        Object[] fetched = image.poll(10, TimeUnit.SECONDS);
        assertArrayEquals("PNG-BYTES".getBytes(StandardCharsets.UTF_8), (byte[]) fetched[0]);
        assertEquals("ct:7", fetched[1]);

        replies.put("ClientLogin", "SID=s\nLSID=l\nAuth=tok-1002\n");
        assertNull(login("bruno@example.com", "secret", "orkut", "ct:7"));
        assertEquals("tok-1002", AuthService.getStoredValue("orkut"));
        assertEquals("bruno@example.com", AuthService.getEmail());
        String form = URLDecoder.decode(posted.get("http://accounts.test/accounts/ClientLogin"), "UTF-8");
        assertTrue(form, form.startsWith("Email=bruno@example.com&Passwd=secret&source=Google-OrkutJ2MEApp-"));
        assertTrue(form, form.endsWith("&service=orkut&logintoken=ct:7&logincaptcha=orkut&accountType=GOOGLE"));

        try {
            UiStrings.clientLoginErrorMessage("NoSuchCode");
            fail();
        } catch (InternalException expected) {
            // an error code ClientLogin does not give
        }
    }

    @Test
    public void storedTokenRecordKeepsOneAccountAndSignOutClearsIt() {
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

        NetworkUtil.resetSession();
        assertNull(AuthService.getEmail());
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

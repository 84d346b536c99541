package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AuthService;
import unnamed.FormFactory;
import unnamed.ImageLoader;
import unnamed.OAuthUtil;
import unnamed.HttpChannel;
import unnamed.RequestWorkerPool;
import unnamed.ResourceOpener;
import unnamed.ServiceLocator;
import unnamed.Storage;
import unnamed.MessagePart;
import unnamed.AsyncHttpRequest;
import unnamed.Task;
import unnamed.TaskQueue;
import unnamed.ThreadSpawner;
import unnamed.UiStrings;

/** The rules sign-in rests on: the stored token record, the e-mail as typed, the OAuth signature. */
public class SignInRulesTest {
    /**
     * The record store, by name. It is static, so records outlive a single test.
     */
    static final Hashtable<String, byte[]> records = new Hashtable<>();
    /** The sign-in service's answers: each connection waits for the next one, or fails once closed. */
    static final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
    /**
     * One flag per openResource call, so connections.size() counts the connections opened.
     */
    static final Vector<boolean[]> connections = new Vector<>(); // closed flag of each opened connection
    static final ResourceOpener service = new ResourceOpener() {
        public HttpChannel openResource(String url, boolean write) {
            // An array, so close() and getResponseCode share one mutable flag.
            final boolean[] closed = {false};
            connections.add(closed);
            return new HttpChannel() {
                String answer;

                public DataOutputStream openOutputStream() {
                    return new DataOutputStream(new ByteArrayOutputStream());
                }

                public DataInputStream openInputStream() {
                    // Valid only after getResponseCode has taken an answer.
                    return new DataInputStream(new ByteArrayInputStream(answer.getBytes()));
                }

                public int getResponseCode() throws IOException {
                    try {
                        // Polls in 20 ms steps until an answer is queued or the channel is closed.
                        // Closing therefore ends a waiting request with an IOException instead of
                        // blocking it for good.
                        while (!closed[0] && (answer = answers.poll(20, TimeUnit.MILLISECONDS)) == null) {
                        }
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    if (closed[0]) {
                        throw new IOException("closed");
                    }
                    return 200;
                }

                public String getResponseMessage() {
                    return "OK";
                }

                public void setRequestProperty(String key, String value) {
                }

                public long getLength() {
                    return answer.length();
                }

                public void close() {
                    closed[0] = true;
                }
            };
        }

        public void recordResult(boolean success) {
        }

        public void recordFailure() {
        }
    };

    /** The platform as the MIDlet registers it, with the record store in memory and no network. */
    @BeforeClass
    public static void register() {
        // Only the resource opener and storage are real; the other services return null.
        ServiceLocator.register(new ServiceLocator() {
            public String getProperty(String key) {
                return null;
            }

            public ResourceOpener getResourceOpener() {
                return service;
            }

            public FormFactory getFormFactory() {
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

                    // Always returns 1. Adding under an existing name overwrites it, and update
                    // does the same.
                    public int addRecord(byte[] data, String name) {
                        records.put(name, data);
                        return 1;
                    }

                    public int updateRecord(byte[] data, String name) {
                        return addRecord(data, name);
                    }

                    public boolean eraseRecord(String name) {
                        return records.containsKey(name);
                    }

                    // Removes every record whose name starts with the prefix.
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
        // Tokens are kept per service for one account. Storing again replaces the token (t1
        // becomes t3), and the other service keeps its own.
        AuthService.storeAuth("orkut", "ana@example.com", "t1");
        AuthService.storeAuth("other", "ana@example.com", "t2");
        AuthService.storeAuth("orkut", "ana@example.com", "t3");
        assertEquals("t3", AuthService.getAuth("orkut"));
        assertEquals("t2", AuthService.getAuth("other"));

        AuthService.storeAuth("orkut", "carla@example.com", "t4"); // another account: the old one's tokens go
        assertEquals("carla@example.com", AuthService.getEmail());
        assertNull(AuthService.getAuth("other"));
        // Removing an account other than the stored one changes nothing.
        AuthService.removeAccount("ana@example.com", "secret", "orkut"); // not the stored account
        assertEquals("t4", AuthService.getAuth("orkut"));
        AuthService.removeAccount("carla@example.com", "secret", "orkut");
        assertNull(AuthService.getAuth("orkut"));
        // A stored token of "null" is read back as no token.
        AuthService.storeAuth("orkut", "carla@example.com", "null");
        assertNull(AuthService.getAuth("orkut"));

        // A bare name is trimmed and given the default domain. An address with two @ becomes
        // empty.
        assertEquals("ana@gmail.com", AuthService.normalizeEmail(" ana "));
        assertEquals("", AuthService.normalizeEmail("a@b@c"));
    }

    /**
     * A second sign-in while the first waits is refused and leaves the first's account alone; an answer whose last
     * line has no line end is read; the service's "try again later" code is told; a request cancelled while it runs
     * or waits is closed and not run.
     */
    @Test
    public void signInAnswersAndCancelledRequests() throws Exception {
        final boolean[] done = {false};
        // This sign-in waits on its channel until an answer is queued, so the next call comes
        // while it is still running.
        AuthService.login("ana@example.com", "secret", "test", "orkut", o -> done[0] = true, "GOOGLE", null, null);
        try {
            AuthService.login("bruno@example.com", "secret", "test", "other", null, "GOOGLE", null, null);
            fail("a second sign-in while one runs");
        } catch (IllegalStateException expected) {
        }
        // The last line has no line end and is still read. The Auth value becomes the orkut token.
        answers.put("SID=s\nAuth=tok-ana");
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(20);
        }
        assertEquals("tok-ana", AuthService.getAuth("orkut"));
        assertEquals("ana@example.com", AuthService.getEmail());
        // ServiceUnavailable gets the same message as an unknown code.
        assertEquals(UiStrings.clientLoginErrorMessage("Unknown"), UiStrings.clientLoginErrorMessage("ServiceUnavailable"));

        TaskQueue queue = new TaskQueue("test");
        RequestWorkerPool pool = new RequestWorkerPool(queue, new ThreadSpawner(), service);
        pool.start();
        // The count before the requests. The wait below ends once the first request has connected.
        int opened = connections.size();
        AsyncHttpRequest running = pool.createRequest("http://127.0.0.1/running");
        AsyncHttpRequest waiting = pool.createRequest("http://127.0.0.1/waiting");
        final boolean[] told = {false};
        running.onComplete(new Task(queue, () -> told[0] = true));
        waiting.onComplete(new Task(queue, () -> told[0] = true));
        for (int i = 0; i < 200 && connections.size() == opened; i++) {
            Thread.sleep(20);
        }
        // The running request is blocked in getResponseCode until close sets its flag. The waiting
        // one is cancelled before it gets a connection.
        waiting.cancel();
        running.cancel();
        Thread.sleep(500);
        assertEquals(opened + 1, connections.size()); // the waiting one never connects
        // The one connection opened was closed, and neither completion task ran.
        assertTrue(connections.lastElement()[0]);
        assertFalse(told[0]);
    }

    @Test
    public void oauthSignatureIsHmacSha1OfTheBaseString() throws Exception {
        String body = "[{\"method\":\"people.get\"}]";
        String[] signed = OAuthUtil.buildSignedRequest("http://127.0.0.1/social/rpc",
                new MessagePart("application/json", body.getBytes(StandardCharsets.UTF_8)));
        // The nonce and timestamp vary, so they are matched with \d+. The parameters come in
        // sorted order.
        String params = signed[0].substring(signed[0].indexOf('?') + 1);
        assertTrue(params, params.matches("oauth_consumer_key=YOUR_CONSUMER_KEY&oauth_nonce=\\d+"
                + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=\\d+&oauth_version=1.0"));
        // The base string is rebuilt here: the method, the encoded URL, and the encoded parameters
        // plus request= with the body, which gets a trailing newline before signing.
        String base = "POST&" + OAuthUtil.percentEncode("http://127.0.0.1/social/rpc") + "&"
                + OAuthUtil.percentEncode(params + "&request=" + OAuthUtil.percentEncode(body + "\n"));
        Mac mac = Mac.getInstance("HmacSHA1");
        // The HMAC key is the consumer secret followed by '&', with no token secret after it.
        mac.init(new SecretKeySpec("YOUR_CONSUMER_SECRET&".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))), signed[1]);
        // A space becomes %20, and * and / are encoded, while ~ is left as is.
        assertEquals("a%20b%2A~%2F", OAuthUtil.percentEncode("a b*~/"));
    }
}

/*
 * Builds an OAuth 1.0 HMAC-SHA1 signed POST. buildSignedRequest joins the oauth parameters and the
 * request body into a signature base string, signs it with the signing key, and returns the URL
 * with its query next to the Base64 signature. percentEncode turns form encoding into the stricter
 * percent encoding OAuth signing uses.
 */
package unnamed;

import com.google.orkut.logic.InternalException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class OAuthUtil {
   private OAuthUtil() throws Exception {
      throw new IllegalStateException("OAuthUtil is not meant to be instantiated.");
   }

   public static String buildSigningKey(String key, String token) {
      // Each part is percent-encoded and joined by '&'; a null token encodes as empty, leaving a
      // trailing '&'.
      return percentEncode(key) + '&' + percentEncode(token);
   }

   private static String signRequest(String method, String url, String params, String body, String signingKey) throws UnsupportedEncodingException {
      // The base string is method, URL and the parameter string followed by the body, each encoded
      // and joined by '&'.
      byte[] signature = hmacSha1(percentEncode(method) + '&' + percentEncode(url) + '&' + percentEncode(params + '&' + body), signingKey);
      return Base64.encode(signature);
   }

   private static byte[] hmacSha1(String data, String key) throws UnsupportedEncodingException {
      byte[] keyBytes = key.getBytes("UTF-8");
      Hmac mac = new Hmac(new Sha1Hash());
      mac.init(new ByteChunk(keyBytes));
      byte[] dataBytes = data.getBytes("UTF-8");
      mac.update(dataBytes, 0, dataBytes.length);
      // SHA-1 digests are 20 bytes, so the HMAC output fills this buffer exactly.
      byte[] result = new byte[20];
      mac.finish(result, 0);
      return result;
   }

   public static String percentEncode(String value) {
      if(value == null) {
         return "";
      } else {
         StringBuffer buffer = new StringBuffer(NetworkUtil.urlEncode(value));
         // Spaces end up as %20, asterisks as %2A and tildes unescaped, as OAuth signing requires.
         InputUtil.replaceAll("+", "%20", buffer);
         InputUtil.replaceAll("*", "%2A", buffer);
         InputUtil.replaceAll("%7E", "~", buffer);
         return buffer.toString();
      }
   }

   public static String[] buildSignedRequest(String url, MessagePart entry) {
      String signingKey = buildSigningKey("YOUR_CONSUMER_SECRET", null);
      String params = buildOAuthParams();
      String body = encodeBody(entry);

      String signature;
      try {
         signature = signRequest("POST", url, params, body, signingKey);
      } catch (UnsupportedEncodingException ex) {
         throw new InternalException(ex);
      }

      return new String[]{url + '?' + params, signature};
   }

   private static String encodeBody(MessagePart entry) {
      StringBuffer buffer = new StringBuffer();

      try {
         byte[] content = new byte[entry.getSource().length()];
         InputStream in = entry.getSource().openStream();
         try {
            in.read(content);
         } finally {
            IoUtil.closeQuietly(in);
         }
         String text = new String(content, "UTF-8");
         // The body gets a trailing newline and becomes the "request" parameter; if reading fails
         // the error is reported and the parameter is left out.
         byte[] bytes = (text + "\n").getBytes("UTF-8");
         NetworkUtil.appendParam(buffer, "request", IoUtil.decodeString(bytes, 0, bytes.length, true));
      } catch (IOException ex) {
         ErrorReporter.reportError(ex);
      }

      return buffer.toString();
   }

   private static String buildOAuthParams() {
      StringBuffer buffer = new StringBuffer();
      // Appended in alphabetical order, which keeps the base string sorted as OAuth expects; the
      // "request" body parameter sorts after these.
      NetworkUtil.appendParam(buffer, "oauth_consumer_key", "YOUR_CONSUMER_KEY");
      // The nonce multiplies the synced time by 1,000,000, while the timestamp divides it by 1000.
      NetworkUtil.appendParam(buffer, "oauth_nonce", TimeSync.getSyncedTime() * 1000000L + "");
      NetworkUtil.appendParam(buffer, "oauth_signature_method", "HMAC-SHA1");
      NetworkUtil.appendParam(buffer, "oauth_timestamp", TimeSync.getSyncedTime() / 1000L + "");
      NetworkUtil.appendParam(buffer, "oauth_version", "1.0");
      return buffer.toString();
   }
}

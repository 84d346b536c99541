/*
 * Builds the app's outgoing HTTP requests and provides string helpers for URLs, form parameters
 * and HTML entities. buildSignedRequest relies on buildRequest, which sets POST, a multipart
 * content type, and Host and User-Agent headers, and adds every part. It then may append an OAuth
 * signature part and an Authorization header. The Host header comes from getHost, which strips the
 * scheme, path, query, fragment and any user-info from the URL.
 */
package unnamed;

/**
 * A class containing common utility methods used in network and serialization code.
 * 
 */
public class NetworkUtil {

	private static final String userAgent() {
		// The version, platform, distribution channel and build id are joined by dashes after a
		// fixed prefix.
		return "orkut-jad-" + AppConfig.getVersion() + "-" + AppConfig.getHost().getPlatform() + "-" + 
			AppConfig.getDistributionChannel() + "-" + ServiceLocator.getBuildId();
	}

	private NetworkUtil() throws Exception {
		throw new IllegalStateException("NetworkUtil cannot be instantiated.");
	}

	private static TransportRequest buildRequest(String host, MessagePart[] parts){
		TransportRequest request;

		// The flag given to TransportRequest is true only when there is more than one part.
		if(parts.length > 1){
			request = new TransportRequest(host, true);
		} else {
			request = new TransportRequest(host, false);
		}
		request.setMethod("POST");
		request.setHeader("Content-Type", "multipart/form-data");
		request.setHeader("Host", getHost(host));
		request.setHeader("User-Agent", userAgent());

		// The actual parts of the multipart form post
		for (int n = 0; n < parts.length; n++) {
			request.addPart(parts[n]);
		}

		return request;
	}

	public static TransportRequest buildSignedRequest(String host, String auth, 
			MessagePart[] parts, boolean oAuth, RequestCallback callback)
	{
		TransportRequest request;

		if (oAuth) {
			// The helper returns the URL to post to at index 0 and the signature at index 1. The
			// signature goes out as an extra form-data part named oauth_signature after the
			// original parts. parts must hold at least one element, because parts[0] is what gets
			// signed.
			String urlAndSignature[] = OAuthUtil.buildSignedRequest(host, parts[0]);
			request = buildRequest(urlAndSignature[0], parts);
			MessagePart signaturePart = new MessagePart("application/octet-stream", urlAndSignature[1].getBytes());
			signaturePart.setProperty("Content-Disposition", "form-data; name = \"oauth_signature\"");
			request.addPart(signaturePart);
		} else {
			request = buildRequest(host, parts);
		}
		
		request.setHeader("Accept", "application/json; charset=UTF-8");

		if (auth != null) {
			// the login token, with or without the OAuth signature
			request.setHeader("Authorization", "GoogleLogin auth=" + auth);
		}
		return request;
	}

	public static MultipartRequest newGetRequest(String host){
		MultipartRequest get = new MultipartRequest(host, 1);
		get.setHeader("Host", getHost(host));
		get.setHeader("User-Agent", userAgent());
		return get;
	}

	// URL encoder
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', 
	                                   '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	public static String urlEncode(String line){
		int n;
		byte[] b = IoUtil.getBytes(line);
		int length = b.length;
		StringBuffer out = new StringBuffer(length);
		for (int k=0; k< length; k++) {
			n = b[k];
			// Letters, digits and - _ . ~ * pass through unchanged, and a space becomes '+'. Every
			// other byte becomes %XX. Bytes are signed, so the masks keep the indexes in range:
			// byte 0xC3 (-61) gives (n >> 4) & 0xf = 12 and n & 0xf = 3, which is "%C3".
			if ( ('A' <= n) && (n <= 'Z') || ('a' <= n) && (n <= 'z') ||
					('0' <= n) && (n <= '9') || 
					(n == '-') || (n == '_') || (n == '.') || (n == '~') || (n == '*')
			)
			{
				out.append((char)n);
			} else if (n == ' ') {
				out.append('+');
			}else {
				out.append('%');
				out.append(HEX_DIGITS[(n >> 4) & 0xf]);
				out.append(HEX_DIGITS[n & 0xf]);
			}
		}
		return out.toString();
	}

	public static String unescapeHtml(String s) {
		StringBuffer sb = new StringBuffer(s);
		InputUtil.replaceAll("&quot;", "\"", sb);
		InputUtil.replaceAll("&#39;", "'", sb);
		InputUtil.replaceAll("&lt;", "<", sb);
		InputUtil.replaceAll("&gt;", ">", sb);
		// &amp; is replaced last so that "&amp;lt;" becomes "&lt;" and not "<".
		InputUtil.replaceAll("&amp;", "&", sb);
		return sb.toString();
	}
	
	public static void requestAuthToken(
	        String username,
	        String password,
	        String captchaSolution,
	        String captchaToken,
	        final ResultListener callback
	    ) {

		AuthService.login(username, password, 
				"Google-OrkutJ2MEApp-"+AppConfig.getVersion(),
				"orkut",
				new ResultListener() {
					public void onResult(Object o){
						// The login result object is not used. The listener receives what
						// AuthService.getLoginError returns for the "orkut" service.
						String auth = AuthService.getLoginError("orkut");
						callback.onResult(auth);
					}
				},"GOOGLE", captchaSolution,captchaToken);

	}

	public static String getContentType(ResponseHeaders headers) {
		final String NET_TYPE = "Content-Type";
		String[] names = headers.getNames(),
		values = headers.getValues();
		// Each header is logged while scanning. The first name that matches "Content-Type" without
		// regard to case wins, and values is indexed in step with names. The method returns null
		// when there are no names or none match.
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				LogService.log(new StringBuffer().append(names[i]).append(": ").append(values[i]).toString());
				if (names[i].equalsIgnoreCase(NET_TYPE))
					return values[i];
			}
		}
		return null;
	}

	// Signs out of the auth service.
	public static void resetSession() {
		AuthService.signOut();
	}

	
	public static String getHost(String url) {
		String hostAndPort = getHostAndPort(url);

		// Drops user-info, so "user@host:8080" yields "host:8080".
		final int atIndex = hostAndPort.indexOf('@');
		if (atIndex != -1) {
			hostAndPort = hostAndPort.substring(atIndex + 1);
		}
		return hostAndPort;
	}

	
	public static String getHostAndPort(String url) {
		int start = url.indexOf("//") + 2;
		String hostPortAndPath = url.substring(start);
		int end = minNonNegative(
			minNonNegative(hostPortAndPath.indexOf('/'), hostPortAndPath.indexOf('?')),
			hostPortAndPath.indexOf('#')
		);
		if (end != -1) {
			return hostPortAndPath.substring(0, end);
		} else {
			return hostPortAndPath;
		}
	}

	
	/**
	 * A negative index counts as not found, so the other value is returned, and the result is -1
	 * only when both are negative.
	 */
	private static int minNonNegative(int int1, int int2) {
		if (int1 < 0) {
			return int2;
		} else if (int2 < 0) {
			return int1;
		} else {
			return Math.min(int1, int2);
		}
	}
	
	
	/** Appends a query parameter ("name=value") to the URL, after '?' or '&'. */
	public static void appendQuery(StringBuffer url, String param) {
		url.append(url.toString().indexOf('?') >= 0 ? '&' : '?').append(param);
	}

	public static void appendParam(StringBuffer params, String key, String value) {
		// The '&' goes in only when params already has content, so the first pair has none. Only
		// the value is percent-encoded, not the key.
		if (params.length() != 0) {
			params.append('&');
		}
		params.append(key).append('=').append(OAuthUtil.percentEncode(value));
	}

}

//Local Variables:
//mode: java
//c-basic-offset: 1
//indent-tabs-mode: t
//End:

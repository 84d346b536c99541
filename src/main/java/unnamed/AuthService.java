/*
 * Signs a user in by POSTing form-encoded credentials to the accounts service's ClientLogin
 * endpoint, and keeps the returned per-service auth cookies in one storage record. login encodes
 * the fields with buildQuery and refuses overlapping attempts. startLogin then sends the request
 * with a Task over this Runnable as its completion handler. run() parses the Key=value reply: an
 * Auth line goes to storeAuth, an Error line to loginErrors, and a CaptchaToken line starts a
 * CaptchaFetcher that addCaptchaCallback serves. One lazily created instance holds all state, and
 * reset clears each attempt's flag, callbacks and request.
 */
package unnamed;

import com.google.orkut.ui.views.CaptchaCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Logs in to Google Accounts via ClientLogin, caches the per-service auth
 * cookies and fetches the CAPTCHA image when the server asks for one.
 */
public class AuthService implements Runnable {

	private static AuthService instance = null;
	/**
	 * Maps a service name to the last Error= value received for it; signOut keeps it, and a
	 * successful login for that service removes it.
	 */
	private static Hashtable loginErrors = new Hashtable();
	private String lastResponse;
	/**
	 * Account and service of the open attempt; run() stores a cookie only when both are non-null.
	 */
	private String username;
	private String service;
	private boolean loggingIn;
	/**
	 * notifyCallbacks sets this to null after one pass; reset installs a fresh Vector.
	 */
	private Vector pendingCallbacks;
	private int state;
	private CaptchaFetcher captchaFetcher;
	private ThreadSpawner threadSpawner;
	private RequestWorkerPool loginClient;
	private TaskQueue taskQueue;
	private AsyncHttpRequest pendingRequest;
	private ResourceOpener opener;
	/**
	 * Wraps this object on the service's own queue; each login request's onComplete gets it, so
	 * run() handles the replies.
	 */
	private Task authListener;

	// -- static methods ----------------------------------------------------

	/** Base URL of the sign-in service: JAD AuthServiceUrl, else Google Accounts. */
	private static String getAccountsUrl() {
		// A missing or empty property means the built-in base URL; callers append /ClientLogin or
		// /Captcha to it.
		String url = ServiceLocator.getInstance().getProperty("AuthServiceUrl");
		return url == null || url.length() == 0 ? "https://www.google.com/accounts" : url;
	}

	/**
	 * Returns the e-mail address of the cached login credentials.
	 */
	public static String getEmail() {
		return getInstance().readEmail();
	}

	public static String getAuth(String service) {
		return getInstance().readAuth(service);
	}

	/**
	 * Appends @gmail.com if no domain is present.
	 * 
	 * Returns "" if more than one @ is present.
	 */
	public static String normalizeEmail(final String emailInput) {
		// Trimming comes first. With no @ the default domain is appended; "x@y@z" has its first @
		// at 1 and its last at 3, so it yields "".
		final String trimmedInput = emailInput.trim();
		if (trimmedInput.indexOf('@') == -1) {
			return trimmedInput + "@gmail.com";
		} else {
			if (trimmedInput.indexOf('@') != trimmedInput.lastIndexOf('@')) {
				return "";
			} else {
				return trimmedInput;
			}
		}
	}

	/**
	 * Returns the shared {@link AuthService} instance, creating it on first
	 * use. This method never returns null.
	 */
	private synchronized static AuthService getInstance() {
		if (instance == null) {
			instance = new AuthService();
		}
		return instance;
	}

	/**
	 * Attempts to log in to Google Accounts with the given username and password as
	 * credentials, and fetches a per-service auth cookie. The callback is notified
	 * when the login completes or fails. Throws {@link IllegalStateException} if a
	 * login request is already in progress.
	 */
	public static synchronized AuthService login(final String username,
			final String password, final String userAgentId,
			final String service, final ResultListener callback, final String accountType,
			String captchaSolution, String captchaToken) {

		// Null arguments become empty values so every key is still sent; accountType is passed as
		// given.
		final String params = buildQuery(new String[][] {
				{ "Email", username == null ? "" : username },

				{ "Passwd", password == null ? "" : password },

				// user-agent identifier
				{ "source", userAgentId == null ? "" : userAgentId },

				// Google Accounts service
				{ "service", service == null ? "" : service },

				// CAPTCHA token, or null
				{ "logintoken", captchaToken == null ? "" : captchaToken },

				// CAPTCHA solution, or null
				{ "logincaptcha", captchaSolution == null ? "" : captchaSolution },

				{ "accountType", accountType } });

		final AuthService instance = getInstance();

		// A second call before reset throws here rather than overwriting the open attempt's
		// username and service.
		if (instance.loggingIn) {
			throw new IllegalStateException("Don't handle multiple login requests");
		}
		instance.username = username;
		instance.service = service;

		instance.startLogin(callback, params);

		return instance;
	}

	/**
	 * Null rows are skipped, rows not of length 2 throw, and & goes only between written pairs:
	 * {{"a","1"}, null, {"b","2"}} gives a=1&b=2 when encoding leaves those characters unchanged.
	 */
	public static String buildQuery(final String[][] pairs) {
		final StringBuffer query = new StringBuffer();

		for (int i = 0; i < pairs.length; i++) {
			final String[] pair = pairs[i];
			if (pair == null) {
				continue;
			}
			if (pair.length != 2) {
				throw new IllegalArgumentException("expects type / value pairs");
			}
			if (query.length() != 0) {
				query.append('&');
			}
			query.append(NetworkUtil.urlEncode(pair[0]));
			query.append('=');
			query.append(NetworkUtil.urlEncode(pair[1]));
		}

		return query.toString();
	}

	/**
	 * Erase our cached credentials.
	 */
	public static synchronized void signOut() {
		// Stores an empty message, dropping the e-mail and all cookies; loginErrors,
		// captchaFetcher and any request in flight are left untouched.
		final AuthService instance = getInstance();
		instance.clearCredentials();
		instance.service = null;
		instance.username = null;
	}

	// -- instance methods --------------------------------------------------

	private AuthService() {
		super();
		// The pool is started before any request is made; reset then sets the idle attempt state.
		threadSpawner = new ThreadSpawner();

		opener = ServiceLocator.getInstance().getResourceOpener();
		taskQueue = new TaskQueue("AuthService");
		loginClient = new RequestWorkerPool(taskQueue, threadSpawner, opener);
		authListener = new Task(taskQueue, this);

		loginClient.start();

		reset();
	}

	/**
	 * Returns the error code the server sent for the last failed login to the
	 * given service, or null.
	 */
	public static String getLoginError(final String service) {
		return loginErrors.get(service) == null ? null : loginErrors.get(service).toString();
	}

	private synchronized String readEmail() {
		final ProtoMessage wrapper = loadStore();
		return wrapper.getString(1);
	}

	private synchronized void setLastResponse(final String response) {
		this.lastResponse = response;
	}

	public static void removeAccount(final String email, final String password,
			String serviceName) {
		final ProtoMessage wrapper = loadStore();

		// A different e-mail leaves idx at -1, so nothing is written; otherwise the entry for
		// serviceName is removed.
		final int idx = email.equals(wrapper.getString(1)) ? findAccountIndex(wrapper, serviceName) : -1;
		if (idx != -1) {
			wrapper.remove(2, idx);
			saveStore(wrapper);
		}
	}

	private synchronized String readAuth(String service) {
		final ProtoMessage wrapper = loadStore();

		int idx = findAccountIndex(wrapper, service);
		if (idx != -1) {
			String auth = wrapper.getMessage(2, idx).getString(4);

			// The literal text "null" is reported as no cookie, the same as a missing entry.
			if (auth != null && auth.equals("null")) {
				return null;
			} else {
				return auth;
			}
		}
		return null;
	}

	public static void storeAuth(final String service,
			final String email, final String authCookie) {
		ProtoMessage wrapper = loadStore();

		// A different e-mail clears everything: an account with cookies for X and Y, followed by
		// storeAuth(X, other, c), leaves only the other account with X. Removing before adding
		// keeps one entry per service.
		if (wrapper.has(1) && !wrapper.getString(1).equals(email)) {
			wrapper.clear();
		}
		wrapper.setField(1, email);

		int idx = findAccountIndex(wrapper, service);
		if (idx != -1) {
			wrapper.remove(2, idx);
		}

		ProtoMessage entry = new ProtoMessage((ProtoMessageType) StoredCredentials.type.getData(2));
		entry.setField(3, service);
		entry.setField(4, authCookie);

		wrapper.addField(2, entry);

		saveStore(wrapper);
	}

	/**
	 * Cancels any open request and replaces the callback list, so listeners of a finished attempt
	 * are not called again.
	 */
	private synchronized void reset() {
		loggingIn = false;
		pendingCallbacks = new Vector();
		state = -1;
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
		pendingRequest = null;
	}

	private synchronized void clearCredentials() {
		saveStore(new ProtoMessage(StoredCredentials.type));
	}

	private synchronized void startLogin(final ResultListener callback, final String params) {
		if (callback != null) {
			pendingCallbacks.addElement(callback);
		}

		if (!loggingIn) {
			state = 1;
			pendingRequest = loginClient.createRequest(getAccountsUrl() + "/ClientLogin");
			pendingRequest.setBody(new ByteArrayInputStream(params.getBytes()));
			pendingRequest.setMethod("POST");
			pendingRequest.setContentType("application/x-www-form-urlencoded");
			pendingRequest.onComplete(authListener);

			loggingIn = true;
		}
	}

	public synchronized void run() {
		try {
			// Get the response
			byte[] data;

			try {
				// A read failure returns early; the finally block still notifies and resets.
				data = IoUtil.readFully(pendingRequest.openData());
			} catch (IOException e) {
				return;
			}

			long contentLength = pendingRequest.getLength();
			if (contentLength <= 0) { // ignore
			}

			if (data == null || data.length == 0) {
				return;
			}

			String line = new String(data);
			setLastResponse(line);

			String auth = extractValue(line, "Auth=");
			String captchaToken = extractValue(line, "CaptchaToken=");
			// A missing Auth line, or an attempt with no username or service, counts as failure.
			if (auth == null || service == null || username == null) {
				// Remember the server's error code for this service
				String error = extractValue(line, "Error=");
				if (service != null && error != null) {
					loginErrors.put(service, error);
				}
				// The image fetch starts now; addCaptchaCallback attaches listeners to it later.
				if(captchaToken != null && service != null && username != null) {
					captchaFetcher = new CaptchaFetcher(captchaToken);
				}
				
				// Returning still runs the finally block, so listeners are told and can read
				// getLoginError.
				return;
			}
			
			// We have auth, store the credentials
			loadStore();
			storeAuth(service, username, auth);
			loginErrors.remove(service);
			username = service = null;
			state = 3;
			notifyCallbacks();
			reset();
			
		} finally {
			// Always notify the callbacks and reset, whether or not the
			// login succeeded.
			state = 3;
			notifyCallbacks();
			reset();
		}
	}

	/**
	 * Downloads the CAPTCHA image for a token and hands it to the waiting
	 * callbacks.
	 */
	private final class CaptchaFetcher implements Runnable {
		private AsyncHttpRequest request;
		private Task listener;
		private Vector waiters;
		private String token;
		private byte[] body;
		private int state;

		/**
		 * Sends the request at once. Only colons in the token are escaped: "ab:cd" becomes
		 * "ab%3Acd".
		 */
		CaptchaFetcher(final String captchaToken) {
			waiters = new Vector();
			listener = new Task(getTaskQueue(AuthService.this), this);
			token = captchaToken;
			state = 0;

			StringBuffer urlPart = new StringBuffer(captchaToken);
			InputUtil.replaceAll(":", "%3A", urlPart);
			final String url = getAccountsUrl() + "/Captcha?ctoken="
					+ urlPart.toString();

			request = getLoginRequester(AuthService.this).createRequest(url);
			request.onComplete(listener);
		}

		/**
		 * body is read only when the request has no error and a positive length; the request is
		 * then always cancelled and waiters notified.
		 */
		public synchronized void run() {
			try {
				if(request.hasError() || request.getLength() <= 0) {
					// ignore
				} else {
					body = IoUtil.readFully(request.openData());
				}
				
			} catch(IOException e) {
				// body stays null
			} finally {
				request.cancel();
				notifyWaiters();
			}
		}
		
		/**
		 * Waiters may get a null body. state changes after the loop, so later callers are answered
		 * directly by addWaiter.
		 */
		private synchronized void notifyWaiters() {
			for(int i = 0; i < waiters.size(); ++i) {
				((CaptchaCallback) waiters.elementAt(i)).onCaptchaFetched(body, token);
			}
			
			state = 1;
		}
		
		/**
		 * Before the result arrives the callback is queued; after it, the callback is called at
		 * once with the saved body and token. Because this shares notifyWaiters' lock, no callback
		 * is missed or called twice.
		 */
		public synchronized void addWaiter(CaptchaCallback callback) {
			if(state != 1) {
				waiters.addElement(callback);
			} else {
				callback.onCaptchaFetched(body, token);
			}
		}
	}

	/**
	 * Without a fetcher the callback gets (null, null) immediately.
	 */
	public static void addCaptchaCallback(final CaptchaCallback callback) {
		final AuthService instance = getInstance();
		
		if(instance.captchaFetcher != null) {
			instance.captchaFetcher.addWaiter(callback);
		} else {
			callback.onCaptchaFetched(null, null);
		}
	}

	/**
	 * Returns the text after needle's first occurrence up to the next newline or the end, or null:
	 * in "SID=a\nAuth=b\n", "Auth=" gives "b".
	 */
	private String extractValue(final String haystack, final String needle) {
		String value = null;
		int idx = haystack.indexOf(needle);
		if (idx >= 0) {
			idx += needle.length();
			int end = haystack.indexOf('\n', idx);
			value = haystack.substring(idx, end == -1 ? haystack.length() : end);
		}
		return value;
	}

	private synchronized void notifyCallbacks() {
		if (pendingCallbacks == null) {
			return;
		}
		for (int i = 0; i < pendingCallbacks.size(); i++) {
			ResultListener callback = (ResultListener) pendingCallbacks
					.elementAt(i);
			try {
				callback.onResult(this);
			} catch (RuntimeException e) {
				Log.logError("AuthService", e);
			}
		}
		pendingCallbacks = null;
	}

	/**
	 * Writes under a fixed record name; a serialization IOException becomes a RuntimeException,
	 * and a storage failure is ignored.
	 */
	private static void saveStore(ProtoMessage wrapper) {
		if (wrapper != null) {
			Storage recordStore = ServiceLocator.getInstance().getStorage();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				wrapper.writeTo(baos);
			} catch (IOException e) {
				throw new RuntimeException(e.toString());
			}
			try {
				recordStore.addRecord(baos.toByteArray(), "MasfAuthService");
			} catch (IOException e1) {
				// ignore, just don't save
			}
		}
	}

	/**
	 * Returns an empty message when no record exists or its bytes fail to parse.
	 */
	private static ProtoMessage loadStore() {
		ProtoMessage wrapper;
		wrapper = new ProtoMessage(StoredCredentials.type);
		Storage recordStore = ServiceLocator.getInstance().getStorage();
		byte[] data = recordStore.readRecord("MasfAuthService");
		if (data != null) {
			try {
				wrapper.parse(data);
			} catch (IOException e) {
				// ignore, just return empty wrapper
			}
		}
		return wrapper;
	}

	/**
	 * Returns the index of the first field-2 entry whose field 3 equals the argument, or -1 when
	 * there is none, including for an empty list.
	 */
	private static int findAccountIndex(final ProtoMessage wrapper,
			final String serviceOrEmail) {
		final int count = wrapper.getCount(2);
		for (int i = 0; i < count; i++) {
			final ProtoMessage account = wrapper.getMessage(2, i);
			if (account.getString(3).equals(serviceOrEmail)) {
				return i;
			}
		}
		return -1;
	}

	public static TaskQueue getTaskQueue(AuthService instance) {
		return instance.taskQueue;
	}

	public static RequestWorkerPool getLoginRequester(AuthService instance) {
		return instance.loginClient;
	}
}

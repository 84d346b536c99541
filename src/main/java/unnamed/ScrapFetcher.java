package unnamed;

import com.google.orkut.logic.Scrap;
import com.google.orkut.ui.PaginationType;

/**
 * Loads scraps from remote service. Provides interface for refreshing contents.
 */
public class ScrapFetcher extends RemoteCollection {

	/** Instance that represents the scrapboard of the current user */
	public static final ScrapFetcher DEFAULT = new ScrapFetcher(UserId.ME);



	/**
	 * Returns the scrap board of the given userId; the current user gets the
	 * shared instance.
	 */
	public static ScrapFetcher forSource(UserId userId) {
		// Any other user gets a new instance on every call, so two calls for the same user share
		// nothing.
		return userId.isMe() ? DEFAULT : new ScrapFetcher(userId);
	}



	/**
	 * Internally used to create a new scrap fetcher objects.
	 */
	private ScrapFetcher(UserId userId) {
		super(new ScopedKey(CollectionType.SCRAP_BOARD, userId, userId));
		// Ten scraps per page. firstPage uses the same size.
		setPageSize(10);
	}



	/**
	 * Submits a new scrap to the remote server
	 * 
	 * @param recipient
	 *            User id of recipient
	 * @param senderText
	 *            scrap text
	 * @param textAttributes
	 *            scrap text attributes
	 * @param callback
	 *            used to receive the result of the post
	 */
	public static void sendScrap(UserId recipient, String senderText, String textAttributes, final ResultCallback callback) {
		OrkutRequest request = OrkutRequest.createMessage(recipient, senderText, textAttributes);
		RequestDispatcher.dispatch(request, new RequestCallback() {

			public void onComplete(Exception e) {
				// The result is always null; e is null on success.
				callback.deliver(null, e);
			}
		});
	}



	/**
	 * Fetches the given page of scraps. The result callback object will
	 * receive an array of {@link Scrap} objects.
	 */
	public void fetchScraps(PagedFetchRequest page, boolean forceRemote, ResultCallback callback) {
		load(page, forceRemote, callback);
	}



	/**
	 * The first page of scraps, loaded to learn the total count.
	 */
	protected Slot firstPage() {
		// The first page has no cursor and uses FIRST pagination.
		return new PagedFetchRequest(null, PaginationType.FIRST, getPageSize());
	}



	public int getSize() {
		return getCount();
	}



	public void deleteScraps(ScopedKey[] keys, ResultCallback callback) {
		delete(keys, callback);
	}



	public void refresh(Slot slot, final ResultCallback callback) {
		// The slot must be a PagedFetchRequest, or a ClassCastException is thrown.
		final PagedFetchRequest request = (PagedFetchRequest) slot;
		final OrkutRequest pending = OrkutRequest.getMessages(getOwner(), request);
		RequestDispatcher.dispatch(pending, new RequestCallback() {

			public void onComplete(Exception e) {
				if (e != null) {
					callback.deliver(null, e);
				} else {
					Scrap[] scraps = buildScrapsOf(ScrapFetcher.this, pending.getResponse());

					callback.deliver(scraps, null);
				}
			}
		});
	}



	public void deleteItems(ScopedKey[] keys, final ResultCallback callback) {
		OrkutRequest update = OrkutRequest.deleteMessages(keys);
		RequestDispatcher.dispatch(update, new RequestCallback() {

			public void onComplete(Exception error) {
				callback.deliver(null, error);
			}
		});
	}



	private Scrap[] buildScraps(JsonRpcResponse response) {
		JsonArray array = extractItems(response);
		// One Scrap per item in the response, each attributed to this board's owner.
		Scrap[] scraps = new Scrap[array.length()];
		for (int i = 0; i < array.length(); ++i) {
			scraps[i] = new Scrap(JsonUtil.getObjectAt(array, i), getOwner());
		}

		return scraps;
	}



	/**
	 * Unwraps the response object into scraps from the remote server.
	 */
	public static Scrap[] buildScrapsOf(ScrapFetcher owner, JsonRpcResponse response) {
		// Lets the anonymous callback in refresh reach the private builder.
		return owner.buildScraps(response);
	}


}

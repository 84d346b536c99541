/*
 * Wraps a keyed record in a CachedModel whose freshness is judged against a time-to-live in
 * minutes. The model comes from a JSON record, from serialized bytes, or from setData, and isValid
 * and getRecord need it to be set first. fetch may answer from the application cache and otherwise
 * dispatches a request, handing the callback either the fresh record or cached data.
 */
package unnamed;

import com.google.orkut.logic.InternalException;

public abstract class CacheableObject extends RecordWrapper{

	private CachedModel data;

	/** Minutes the data stays valid. */
	private int staleness;

	public CacheableObject(ScopedKey key){
		super(key);
	}

	public CacheableObject(ScopedKey key, JsonObject record){
		this(key);
		applyRecord(record);
	}

	public CacheableObject(ScopedKey key, byte[] data){
		this(key);
		loadBytes(data);
	}

	public static ScopedKey keyFromRecord(JsonObject record, UserId user,
	    CollectionType collectionType) {
		String oid = JsonUtil.getString(record, "id");
		return new ScopedKey(collectionType, oid, user);
	}
	
	public boolean isValid(){
		if(data == null){
			// A missing model is an internal error, not just an invalid object.
			throw new InternalException("Object has no wrapper data "+ this.toString());
		} 
		return !data.isExpired(staleness);
	}

	public void applyRecord(JsonObject record){
		if(data == null){
			data = CachedModel.create(record);
		} else {
			data.setModelData(record);
		}
	}
	
	public void loadBytes(byte[] b){
		// Bytes are used only while no model exists; once one is set they are ignored, whereas
		// applyRecord overwrites the record of an existing model.
		if(data == null){
			data = CachedModel.fromBytes(b);
		}
	}

	public JsonObject getRecord(){
		return data.getModelData();
	}

	/**
	 * Sets the minutes the data stays valid.
	 */
	public void setTimeToLive(int minutes) {
		this.staleness = minutes;
	}

	public void setData(CachedModel data) {
		this.data = data;
	}

	public CachedModel getData() {
		return data;
	}

	private static CachedModel loadData(ScopedKey key){
		byte[] b = AppConfig.getCache().readBytes((ResourceKey) key);
		if(b == null){
			return null;
		} 
		return CachedModel.fromBytes(b);
	}

	/**
	 * Dispatches the request for the given key and hands the resulting record,
	 * or the cached data when the request fails, to the callback.
	 */
	public static void fetch(final OrkutRequest request,
	    final ScopedKey key, final boolean fromCache, 
	    final int staleness, final ResultCallback callback) {
		
		CachedModel cached = null;
		
		// With fromCache false, an unexpired cached model is posted at once and no request is
		// sent. With fromCache true, the cache is read only after the request fails.
		if(!fromCache){
			cached = loadData(key);
			if(cached != null) {
				if(!cached.isExpired(staleness)){
					callback.postResult(cached, null);
					return;
				}
			}
		}
		
		final CachedModel cachedFinal = cached;
		
		RequestDispatcher.dispatch(request, new RequestCallback() {
			public void onComplete(Exception e) {
				if (e != null) {
					if(fromCache) {
						callback.deliver(loadWrapper(key), e);
					} else {
						callback.deliver(cachedFinal, e);
					}
				} else {
					JsonObject record;
					try {
						// A response that can't be read is passed on with a null result rather
						// than the cached data.
						record = request.getResponse().getResult();
					} catch (Exception ex) {
						callback.deliver(null, ex);
						return;
					}
					callback.deliver(record, null);
				}
			}
		});
	}

	public void flushData(){
		this.getData().touch();
	}

	public String toString(){
		return String.valueOf(this.data);
	}

	public static CachedModel loadWrapper(ScopedKey key){
		return loadData(key);
	}

}

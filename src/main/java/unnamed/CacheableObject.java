package unnamed;

import com.google.orkut.logic.InternalException;

public abstract class CacheableObject extends RecordWrapper{

	private RecordData data;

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
			throw new InternalException("Object has no wrapper data "+ this.toString());
		} 
		return data.isValid(staleness);
	}

	public void applyRecord(JsonObject record){
		if(data == null){
			data = RecordData.fromRecord(record);
		} else {
			data.applyRecord(record);
		}
	}
	
	public void loadBytes(byte[] b){
		if(data == null){
			data = RecordData.fromBytes(b);
		}
	}

	public JsonObject getRecord(){
		return data.toRecord();
	}

	public void setData(RecordData data) {
		this.data = data;
	}

	public RecordData getData() {
		return data;
	}

	private static RecordData loadData(ScopedKey key){
		byte[] b = AppConfig.getCache().readBytes((StorageKey) key);
		if(b == null){
			return null;
		} 
		return RecordData.fromBytes(b);
	}

	/**
	 * Dispatches the request for the given key and hands the resulting record,
	 * or the cached data when the request fails, to the callback.
	 */
	public static void fetch(final OrkutRequest request,
	    final ScopedKey key, final boolean fromCache, 
	    final int staleness, final ResultCallback callback) {
		
		RecordData cached = null;
		
		if(!fromCache){
			cached = loadData(key);
			if(cached != null) {
				if(!cached.isValid(staleness)){
					callback.deliverCached(cached, null);
					return;
				}
			}
		}
		
		final RecordData cachedFinal = cached;
		
		RequestDispatcher.dispatch(request, new RequestCallback() {
			public void onResult(Exception e) {
				if (e != null) {
					if(fromCache) {
						callback.deliver(loadWrapper(key), e);
					} else {
						callback.deliver(cachedFinal, e);
					}
				} else {
					JsonObject record;
					try {
						record = request.getResponse().getJson();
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
		this.getData().flush();
	}

	public String toString(){
		return this.data.toString();
	}

	public static RecordData loadWrapper(ScopedKey key){
		return loadData(key);
	}

}

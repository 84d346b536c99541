/*
 * Fetches albums for a user as a paged collection: forSource hands out one shared loader for the
 * current user and a fresh one for anyone else, keyed by the album stream of that source. Page
 * requests go through refresh, which dispatches a request and parses the JSON reply with
 * buildAlbums. A single album is served from the app cache unless a refresh is asked for, and is
 * otherwise fetched alone. Every path ends by posting a result or an exception to the caller's
 * ResultCallback.
 */
package unnamed;

import com.google.orkut.logic.ObjectNotFoundException;
import com.google.orkut.logic.OrkutException;

public class AlbumLoader extends PagedCollection
{
	public static final AlbumLoader MINE = new AlbumLoader(UserId.ME);
	/**
	 * Holds the last list delivered through loadAlbums and is overwritten by each callback before
	 * the caller is told.
	 */
	public Album[] albums;

	public static AlbumLoader forSource(UserId source)
	{
		// Returning the shared MINE instance keeps a single collection for the current user.
		if(source.isMe()) return MINE;
		else return new AlbumLoader(source);
	}

	private AlbumLoader(UserId source)
	{
		super(new ScopedKey(
			CollectionType.ALBUM_STREAM, source, source));
		setExpiry(10080);
	}

	private void requestAlbums(Page page, boolean refresh,
		ResultCallback res)
	{
		load(page, refresh, res);
	}

	public void loadAlbums(boolean refresh, ResultCallback res)
	{
		requestAlbums(new Page(0, 100), refresh,
			new ResultCallback()
		{
			public void onResult(Object result, Exception exception)
			{
				// The cast expects the result posted by load to be an Album array or null.
				albums = (Album[])result;
				res.postResult(result, exception);
			}
		});
	}

	public void loadAlbum(String albumId, boolean refresh, ResultCallback res)
	{
		if(!refresh)
		{
			ScopedKey k = new ScopedKey(CollectionType.ALBUMS, albumId, getOwner());
			Album album = null;
			try
			{
				// A cache error is treated like a miss, so the request below still runs.
				album = (Album)AppConfig.getCache().getModelObject(k);
			}
			catch(OrkutException e) {}
			if(album != null)
			{
				res.postResult(album, null);
				return;
			}
		}
		final OrkutRequest request = OrkutRequest.getAlbum(albumId, getOwner());
		RequestDispatcher.dispatch(request,
			new RequestCallback()
		{
			public void onComplete(Exception exception)
			{
				if (exception != null)
				{
					res.postResult(null, exception);
				}
				else
				{
					JsonRpcResponse json = request.getResponse();
					Album loaded[] = null;
					try
					{
						loaded = AlbumLoader.buildAlbumsFor(AlbumLoader.this, json);
					}
					catch(Exception e)
					{
						res.postResult(null, e);
						return;
					}
					// An empty reply is reported as ObjectNotFoundException rather than as a null
					// album.
					if(loaded.length > 0)
					{
						res.postResult(loaded[0], null);
					}
					else res.postResult(null, ObjectNotFoundException.notFound());
				}
			}
		});
	}

	public void deleteItems(ScopedKey keys[], final ResultCallback res)
	{
		final OrkutRequest request = OrkutRequest.deleteAlbums(keys);
		RequestDispatcher.dispatch(request, new RequestCallback()
		{
			public void onComplete(Exception exception)
			{
				res.postResult(null, exception);
			}
		});
	}

	public void refresh(Slot slot, final ResultCallback res)
	{
		Page page = (Page)slot;
		final OrkutRequest request = OrkutRequest.getAlbums(getOwner(), page);
		RequestDispatcher.dispatch(request, new RequestCallback()
		{
			public void onComplete(Exception exception)
			{
				if(exception != null)
				{
					res.postResult(null, exception);
					return;
				}
				JsonRpcResponse json = request.getResponse();
				Album loaded[];
				try
				{
					// Only a RuntimeException from parsing is turned into a failed result here.
					loaded = AlbumLoader.buildAlbumsFor(AlbumLoader.this, json);
				}
				catch(RuntimeException e)
				{
					res.postResult(null, e);
					return;
				}
				res.postResult(loaded, null);
			}
		});
	}

	private Album[] buildAlbums(JsonRpcResponse response)
	{
		// Each item becomes one Album, so an empty array yields an empty result.
		JsonArray items = extractItems(response);
		Album[] all = new Album[items.length()];
		for(int i = 0; i<all.length; i++)
		{
			all[i] = Album.fromMetadata(
				JsonUtil.getObjectAt(items, i));
		}
		return all;
	}

	public static Album[] buildAlbumsFor(AlbumLoader loader, JsonRpcResponse response)
	{
		return loader.buildAlbums(response);
	}
}

package unnamed;

import com.google.orkut.logic.ObjectNotFoundException;
import com.google.orkut.logic.OrkutException;

public class AlbumLoader extends MediaCollection
{
	public static final AlbumLoader EMPTY = new AlbumLoader(UserId.ME);
	public Album[] albums;

	public static AlbumLoader forSource(UserId source)
	{
		if(source.isMe()) return EMPTY;
		else return new AlbumLoader(source);
	}

	private AlbumLoader(UserId source)
	{
		super(new ScopedKey(
			CollectionType.ALBUM_STREAM, source, source));
		setExpiry(10080);
	}

	private void requestAlbums(AlbumEntity ae, boolean refresh,
		ResultCallback res)
	{
		load(ae, refresh, res);
	}

	public void loadAlbums(boolean refresh, ResultCallback res)
	{
		requestAlbums(new AlbumEntity(0, 100), refresh,
			new ResultCallback()
		{
			public void onResult(Object result, Exception exception)
			{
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
			Album gc = null;
			try
			{
				gc = (Album)AppConfig.getCache().openRecordStream(k);
			}
			catch(OrkutException e) {}
			if(gc != null)
			{
				res.postResult(gc, null);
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
					Album gc[] = null;
					try
					{
						gc = AlbumLoader.buildAlbumsFor(AlbumLoader.this, json);
					}
					catch(Exception e)
					{
						res.postResult(null, e);
						return;
					}
					if(gc.length > 0)
					{
						res.postResult(gc[0], null);
					}
					else res.postResult(null, ObjectNotFoundException.notFound());
				}
			}
		});
	}

	public void deleteItems(ScopedKey keys[], final ResultCallback res)
	{
		final OrkutRequest ping = OrkutRequest.forKeys(keys);
		RequestDispatcher.dispatch(ping, new RequestCallback()
		{
			public void onComplete(Exception exception)
			{
				res.postResult(null, exception);
			}
		});
	}

	public void refresh(Slot slot, final ResultCallback res)
	{
		AlbumEntity ae = (AlbumEntity)slot;
		final OrkutRequest request = OrkutRequest.getAlbums(getOwner(), ae);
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
				Album gc[];
				try
				{
					gc = AlbumLoader.buildAlbumsFor(AlbumLoader.this, json);
				}
				catch(RuntimeException e)
				{
					res.postResult(null, e);
					return;
				}
				res.postResult(gc, null);
			}
		});
	}

	private Album[] buildAlbums(JsonRpcResponse r)
	{
		JsonArray items = extractItems(r);
		Album[] all = new Album[items.length()];
		for(int i = 0; i<all.length; i++)
		{
			all[i] = Album.fromMetadata(
				JsonUtil.getObjectAt(items, i));
		}
		return all;
	}

	public static Album[] buildAlbumsFor(AlbumLoader al, JsonRpcResponse r)
	{
		return al.buildAlbums(r);
	}
}

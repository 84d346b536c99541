/*
 * Measures the gap between the local clock and a time value from the server, and exposes a
 * corrected clock. start stores a callback and sends the request. On a reply, the offset is set on
 * the UI thread, then the status becomes synced and the callback runs. Parse errors and request
 * errors leave the offset unchanged but still mark the clock synced and run the callback.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class TimeSync {

	// 0: idle, 1: request sent, 2: synced
	private static int syncStatus = 0;
	private static Runnable callback;

	public static long offsetMillis = 0;

	private static Runnable onSynced = new Runnable(){
		public void run() {
			TimeSync.setStatus(2);
			getCallback().run();					
		}
	};

	public static synchronized void start(Runnable callback){
		TimeSync.callback = callback;
		requestOffset();
	}

	public static long getSyncedTime(){
		// offsetMillis is local time minus server time, so local 10,000 with server 9,400 gives
		// 600 and a result of 9,400 at that moment. It stays 0 until a reply is parsed.
		return System.currentTimeMillis() - offsetMillis;
	}

	public static boolean isSynced(){
		return syncStatus == 2;
	}

	private static void requestOffset(){
		SerializedRecord request = new SerializedRecord("g:123");
		request.setListener(new RequestListener() {

			public void onComplete(Cacheable requestObj, HttpResponse response) {
				DataInputStream in = null;
				try{
					in = new DataInputStream(response.openStream());
					// Parse the incoming
					final long delta = (System.currentTimeMillis() - in.readLong());

					LogService.log("TimeService returned delta:" + delta);

					UiThread.enqueue(new Runnable() {
						public void run() {
							offsetMillis = delta;
							getOnSynced().run();
						}
					});
				} catch (IOException e){
					LogService.log("TimeService failed to parse response:" + e.getMessage());
					UiThread.runNow(getOnSynced());
				} finally {
					IoUtil.closeQuietly(in);
				}

			}

			public void onError(Cacheable requestObj, Exception exception) {
				LogService.log("TimeService failed with exception:" + exception);
				UiThread.runNow(getOnSynced());
			}

		});
		// Status 1 is set after the listener is attached and before the request is sent.
		syncStatus = 1;
		// fire the request
		LogService.log("Firing TimeSync request at local time " + System.currentTimeMillis());
		MasfClient.getInstance().send(request,true);
	}

	public static int setStatus(int syncStatus) {
		return (TimeSync.syncStatus = syncStatus);
	}

	public static Runnable getCallback() {
		return callback;
	}

	public static Runnable getOnSynced() {
		return onSynced;
	}

}

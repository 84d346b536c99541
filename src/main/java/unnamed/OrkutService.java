/*
 * Sends a batch of OrkutRequest objects to the configured service URL as one multipart request
 * once an auth token exists. Without a token, send stores the batch as a Runnable in a static
 * queue and shows the login view; flushQueue later runs the queued batches when a token exists and
 * the queue is enabled. Responses arrive on a network callback, move to the UI thread, are parsed
 * into one JsonRpcResponse per request, and finish in the batch's RequestCallback, where a 401 may
 * lead to the batch being queued again or resent. The single instance, the queue and the enabled
 * flag are shared by all callers.
 */
package unnamed;

import com.google.orkut.common.HttpErrorCodeException;
import com.google.orkut.common.JsonRpcException;
import com.google.orkut.logic.InternalException;
import com.google.orkut.logic.OrkutSecurityException;
import com.google.orkut.network.ServerUnreachableException;
import com.google.orkut.ui.views.LoginView;

import java.io.IOException;
import java.util.Vector;

public class OrkutService extends RequestDispatcher {
    
    /**
     * Set from the synced clock by markAuthTime; dispatchWithRetry compares against it to decide
     * whether a 401 is worth resending.
     */
    private long lastAuthTime = 0;
    
    private static OrkutService instance = null;
    /**
     * When false, flushQueue does nothing, and send still queues batches without a token but does
     * not show the login view.
     */
    private static boolean enabled = true;
    
    // requests held back until an auth token is available
    private static final Vector queue = new Vector();

    private OrkutService() {}

    /**
     * Created lazily without locking; the first caller creates the one instance, and every later
     * call returns it.
     */
    public static OrkutService getInstance(){
        if (instance == null){
            LogService.log("-------- Using OrkutService --------");
            instance = new OrkutService();
        }
        return instance;
    }

    public void markAuthTime(){
        lastAuthTime = TimeSync.getSyncedTime();
    }

    private static TransportRequest lastRequest = null;

    /**
     * Enabling the queue and flushing at once runs any batches held while it was paused, provided
     * a token now exists.
     */
    public void resumeQueue(){
        enabled = true;
        flushQueue();
    }

    public void flushQueue(){
        if (!enabled || queue.size() == 0){
            return;
        }

        // Without a token the login view is shown again and the queue is left intact, so its
        // batches run on a later flush.
        String token = AuthService.getAuth("orkut");

        if (token == null){
            LoginView.show();
        } else {
            // Batches run in insertion order, and the size is read again on each pass, so batches
            // added while the loop runs also run before removeAllElements empties the queue.
            for(int i = 0; i < queue.size(); i++){
                Runnable fn = (Runnable) queue.elementAt(i);
                LogService.log("About to fire queued request: " + fn);
                fn.run();
            }

            queue.removeAllElements();
        }
    }
    
    public void pauseQueue(){
        enabled = false;
    }

    public void send(final OrkutRequest[] internalRequests, final RequestCallback requestCallback){

        // Once a SecurityException has set securityFault, every later send fails at once with
        // NOT_AUTHORIZED, delivered on the UI thread without touching the network.
        if (AppConfig.securityFault){
            UiThread.enqueue(new Runnable() {
                public void run(){
                    requestCallback.onComplete(OrkutSecurityException.NOT_AUTHORIZED);
                }
            });
            return;
        }

        final String authToken = AuthService.getAuth("orkut");

        if (authToken == null){
            enqueue(internalRequests, requestCallback);

            // only prompt for login while the queue is enabled
            if (enabled){
                LoginView.show();
            }
            
            return;
        }

        // The early-sync mark and the one shared sentTime go on every request in the batch, which
        // lets dispatchWithRetry judge the whole batch by its first request.
        boolean isRequestEarlySync = !TimeSync.isSynced();

        final long now = TimeSync.getSyncedTime();
        for(int i = 0; i < internalRequests.length; i++){
            internalRequests[i].setSentBeforeSync(isRequestEarlySync);
            internalRequests[i].sentTime = now;
        }

        MessagePart[] body = buildBatchBody(internalRequests, authToken);

        final TransportRequest activeRequest = startRequest(authToken, body, requestCallback);

        // The anonymous callback captures this request, batch, callback and token, so each
        // response is handled with the token it was sent with.
        ServiceCallback callback = new ServiceCallback() {
            public TransportRequest dispatcher;
            public OrkutRequest[] requests;
            public RequestCallback callback;
            public String token;

            {
                dispatcher = activeRequest;
                requests = internalRequests;
                callback = requestCallback;
                token = authToken;
            }

            private void handleResponse(HttpResponse response){

                int statusCode = response.getResponseCode();

                // Only a 200 or 201 calls cancel on the transport request before the response is
                // handed on; any other status skips that call.
                if (statusCode == 200 || statusCode == 201) {
                    dispatcher.cancel();
                }
                
                final HttpResponse r = response;
                
                // Parsing and callbacks run on the UI thread through dispatchWithRetryStatic, not
                // on the thread that delivered the response.
                UiThread.enqueue(new Runnable() {
                    public void run(){
                        OrkutService.dispatchWithRetryStatic(OrkutService.this, requests, callback, token, r);
                    }
                });
                
            }

            private void handleError(final Exception exception){
                LogService.log("OrkutService: HttpRequest.requestFailed()");

                UiThread.enqueue(new Runnable(){
                    public void run(){
                        // A SecurityException sets the app-wide securityFault flag, which makes
                        // later sends fail at once; any other failure is wrapped in
                        // ServerUnreachableException.
                        if (exception instanceof SecurityException) {
                            AppConfig.securityFault = true;
                            callback.onComplete(OrkutSecurityException.NOT_AUTHORIZED);
                        } else {
                            callback.onComplete(new ServerUnreachableException(exception));
                        }
                    }
                });
            }

            // Both the request and the transfer forms of onComplete and onError go to the same two
            // handlers; start and progress events are ignored.
            public void onStart(AbstractTransfer transfer){}
            public void onProgress(AbstractTransfer transfer, long transferred, long total){}
            public void onComplete(Cacheable request, HttpResponse response){ handleResponse(response); }
            public void onComplete(AbstractTransfer transfer, HttpResponse response){ handleResponse(response); }
            public void onError(Cacheable request, Exception exception){ handleError(exception); }
            public void onError(AbstractTransfer transfer, Exception exception){ handleError(exception); }
        };

        // The listener is attached before dispatch, so any event raised during dispatch already
        // reaches it.
        activeRequest.setListener(callback);
        activeRequest.dispatch();

        lastRequest = activeRequest;

        LogService.log("Fired network request " + requestCallback.requestId);
    }
    
    private TransportRequest startRequest(String token, MessagePart[] payload, RequestCallback callback){

        String url = AppConfig.serviceUrl;

        return NetworkUtil.buildSignedRequest(url, token, payload, true, callback);
    }
    
    /**
     * Each media upload first gets a "mediaitem" param whose url names the form field "upload"
     * plus the request's index, so this must run before the requests are turned into JSON. For
     * example, a batch of text, upload, upload yields the parts request, upload1 and upload2.
     */
    private MessagePart[] buildBatchBody(OrkutRequest[] internalRequests, String token){

        ErrorReporter.ignoreValues(internalRequests);

        // set parts for any uploads
        for(int i = 0; i < internalRequests.length; i++){
            if (internalRequests[i] instanceof MediaUploadRequest){
                MediaUploadRequest mediaRequest = (MediaUploadRequest)internalRequests[i];
                String partName = "upload" + i;
                JsonObject mediaItem = new JsonObject();
                JsonUtil.putValue(mediaItem, "title", mediaRequest.getMedia().getTitle());
                JsonUtil.putValue(mediaItem, "url", "@field:" + partName);
                mediaRequest.setParam("mediaitem", mediaItem);
            }
        }

        Vector parts = new Vector();

        // add json section with content and headers
        String body;
        // A single request is sent as a bare JSON object, while two or more become an array in
        // batch order, such as "[a,b,c]", which readResponse mirrors when parsing; an empty batch
        // gives "[]".
        if (internalRequests.length == 1){
            body = internalRequests[0].toString();
        } else {
            body = "[";
            for(int i = 0; i < internalRequests.length; i++){
                body += internalRequests[i].toString();
                if (i != internalRequests.length - 1) {
                    body += ",";
                }
            }
            body += "]";
        }
        
        MessagePart bodyEntry = new MessagePart("application/json; charset=UTF-8", IoUtil.getBytes(body));
        String contentDisposition = "form-data; name = \"request\"";
        bodyEntry.setProperty("Content-Disposition", contentDisposition);
        bodyEntry.setProperty("Accept", "application/json; charset=UTF-8");

        // The JSON part always comes first, followed by one part per upload in batch order.
        parts.addElement(bodyEntry);

        // add an entry for each upload, if there are any.
        for(int i = 0; i < internalRequests.length; i++){
            if (internalRequests[i] instanceof MediaUploadRequest){
                MediaUploadRequest mediaRequest = (MediaUploadRequest)internalRequests[i];
                MessagePart ent = new MessagePart(mediaRequest.getMedia().getMimeType(), mediaRequest.getMedia().getData());
                String partName = "upload" + i;
                ent.setProperty("Content-Disposition","form-data; name = \"" + partName + "\"; filename=\"mobileupload\"");
                parts.addElement(ent);
            }
        }

        MessagePart[] payload = new MessagePart[parts.size()];
        for(int i = 0; i < parts.size(); i++){
            payload[i] = (MessagePart) parts.elementAt(i);
        }

        return payload;
    }
    
    /**
     * The queued Runnable keeps the batch and its callback and, when run, hands them to
     * RequestDispatcher.dispatchBatch.
     */
    private void enqueue(final OrkutRequest[] pendingRequests, final RequestCallback pendingCallback) {
        Runnable r = new Runnable() {
            private final RequestCallback callback;
            private final OrkutRequest[] requests;

            {
                requests = pendingRequests;
                callback = pendingCallback;
            }

            public void run() {
                RequestDispatcher.dispatchBatch(requests, callback);
            }

            // Used in log lines; it needs the batch to hold at least one request.
            public String toString() {
                return "Runnable for a batch with first request "
                       + requests[0].toString();
            }
        };
        queue.addElement(r);
        LogService.log("enqueued " + r);
    }

    /**
     * An error status becomes an HttpErrorCodeException that names the first request. With more
     * than one request the body must be a JSON array whose i-th element answers requests[i]; with
     * one request it must be a single object. The JsonRpcResponse objects built here are not kept.
     */
    private void readResponse(OrkutRequest[] requests, HttpResponse response) throws ServerUnreachableException, HttpErrorCodeException, JsonRpcException{
        try{
            ResponseReader reader;
            reader = new ResponseReader(response);
            NetworkUtil.getContentType(reader);

            int statusCode = reader.getStatusCode();
            LogService.log("Response code: " + statusCode);

            if (HttpErrorCodeException.isErrorStatus(statusCode)){
                HttpErrorCodeException.throwError(statusCode, requests[0] + " (and other requests if batched)");
            }

            byte[] data = IoUtil.readFully(reader.getBody());
            String body = IoUtil.decodeString(data, 0, data.length, true);
            LogService.log("Payload:" + body);

            if (requests.length > 1){
                JsonArray results = JsonUtil.parseArray(body);
                for(int i = 0; i < requests.length; i++){
                    new JsonRpcResponse(JsonUtil.getObjectAt(results, i), requests[i]);
                }
                return;
            }

            JsonObject resp = JsonUtil.parseObject(body);
            new JsonRpcResponse(resp, requests[0]);
            return;
        } catch(IOException ioe){
            throw new ServerUnreachableException(ioe);
        }
    }

    /**
     * Each failure is passed to the callback as an exception, and success reports null. A
     * RuntimeException of a type not caught earlier is wrapped in InternalException;
     * SecurityException and InternalException are caught before it and passed on as they are.
     */
    private void dispatchWithRetry(final OrkutRequest[] requests, RequestCallback callback, String token, HttpResponse response) {

        try{
            readResponse(requests, response);
            LogService.logTimings(requests);

        } catch (HttpErrorCodeException hece) {
            // on a 401, requests issued before the clock was synced are queued or sent again;
            // otherwise the token is stored again and the batch is resent
            
            if (hece.code == 401) {

                // A 401 on a batch sent before the clock synced is queued if sync is still pending
                // and resent at once if it has completed; the callback is not called in either
                // case.
                if (requests[0].isSentBeforeSync()){
                    if (!TimeSync.isSynced()){
                        LogService.log("request was issued before TimeSync completed, enqueuing");
                        enqueue(requests, callback);
                    } else {
                        LogService.log("request was issued before TimeSync completed, dispatching");
                        dispatchBatch(requests, callback);
                    }
                    return;
                }

                // With lastAuthTime at 0 and a synced time of 90000, diff is 90000, which exceeds
                // 60000, so the token is stored again and the batch is resent; a 401 within 60000
                // of markAuthTime goes to the callback.
                long diff = TimeSync.getSyncedTime() - lastAuthTime;

                if ( diff > 60000) {
                    AuthService.storeAuth("orkut", AuthService.getEmail(), token);
                    LogService.log("auth token probably stale, diaptching again");
                    dispatchBatch(requests, callback);
                    return;
                }
            }
            // Any other HTTP error, and any 401 that is not resent, reaches the callback.
            callback.onComplete(hece);
            return;
        } catch (JsonRpcException jre) {
            callback.onComplete(jre);
            return;
        } catch (ServerUnreachableException suex){
            callback.onComplete(suex);
            return;
        } catch (SecurityException see){
            callback.onComplete(see);
            return;
        } catch (InternalException ie){
            callback.onComplete(ie);
            return;
        } catch (RuntimeException rte){
            callback.onComplete(new InternalException(rte));
            return;
        }
        callback.onComplete(null);
    }
    
    /**
     * Static entry point used by the Runnable queued in handleResponse.
     */
    public static void dispatchWithRetryStatic(OrkutService service, OrkutRequest[] requests, RequestCallback callback, String token, HttpResponse response){
        service.dispatchWithRetry(requests, callback, token, response);
    }
}

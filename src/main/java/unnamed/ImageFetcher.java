/*
 * Loads sized images for a listener, first from a placeholder or the local cache, then from the
 * network. fetchImage asks resolveCachedImage for a URL; a null answer means the listener has
 * already been served, otherwise a GET is sent and its body is cached before being decoded.
 * notifyImageLoaded decodes the bytes, logs and scales oversized results, and hands the image to
 * the listener on the UI thread. Cache reads and writes both use the sized URL from buildImageUrl
 * as key, so a network result serves later identical requests.
 */
package unnamed;

import com.google.orkut.common.HttpErrorCodeException;
import com.google.orkut.logic.InternalException;
import com.google.orkut.logic.OrkutSecurityException;
import com.google.orkut.network.ServerUnreachableException;
import com.google.orkut.ui.containers.ImageLoadListener;
import com.google.orkut.ui.views.PhotoCaptureView;

import java.io.IOException;

public class ImageFetcher {
   private static void notifyImageLoaded(final ImageLoadListener listener, byte[] data, final String mimeType, final int length, final Exception error, int maxWidth, int maxHeight) {
      GoogleImage image = ImageUtil.getImageLoader().createImage(data, 0, data.length);
      String logMessage = "ImageFetcher.invokeListener(): Created GoogleImage of width x height " + image.getWidth() + " x " + image.getHeight() + " for data of size " + data.length;
      // Exceeding either requested dimension is reported as an exception, but only extra width
      // triggers scaling, and not while the low-memory workaround is on.
      if(image.getWidth() > maxWidth || image.getHeight() > maxHeight) {
         logMessage = logMessage + ". Larger than requested width x height, which are " + maxWidth + " x " + maxHeight;
         LogService.logException(new InternalException(logMessage));
      }

      if(image.getWidth() > maxWidth && !PhotoCaptureView.lowMemoryWorkaround) {
         logMessage = logMessage + " bigger width than expected; resizing";

         image = ImageUtil.scaleToThumbnail(image, maxWidth);
      }

      LogService.log(logMessage);
      // Copied into finals so the Runnable can capture them; the listener gets the byte count of
      // the decoded data.
      final GoogleImage loadedImage = image;
      final byte[] finalData = data;
      UiThread.enqueue(new Runnable() {
         public void run() {
            listener.onImageLoaded(loadedImage, mimeType, finalData.length, null);
         }
      });
   }

   /**
    * Returns the sized URL still to be fetched, or null once the listener has been served from the
    * placeholder or the cache.
    */
   private static String resolveCachedImage(String imageUrl, int width, int height, final ImageLoadListener listener) {
      imageUrl = absoluteUrl(imageUrl);
      if(imageUrl.endsWith(NetworkUtil.getHostAndPort(imageUrl) + "/img/i_nophoto64.gif")) {
         LogService.log("ImageFetcher: satisfying nophoto load locally");
         final GoogleImage image;
         // A width of 36 selects the small placeholder; any other width gets the large one.
         if(width == 36) {
               image = Actions.NO_PHOTO_SMALL;
            } else {
               image = Actions.NO_PHOTO_LARGE;
            }

         UiThread.enqueue(new Runnable() {
            public void run() {
               listener.onImageLoaded(image, "image/png", 0, null);
            }
         });
         return null;
      } else {
         if(imageUrl.indexOf("noalbumcover") != -1) {
            LogService.logException(new InternalException("Url with \'noalbumcover\' should never be requested. Url: " + imageUrl));
         }

         // A path ending in "a.gif" is looked up as "a.png", both in the cache and on the network.
         if(imageUrl.endsWith(".gif")) {
            imageUrl = imageUrl.substring(0, imageUrl.length() - ".gif".length()) + ".png";
         }

         String imageKey = buildImageUrl(imageUrl, width, height);
         final byte[] imageData = AppConfig.getCache().readBytes(newImageKey(imageKey));
         if(imageData != null) {
            LogService.log("ImageFetcher: satisfying from cache: " + imageKey);
            LogService.log("calling listener for image from cache for url " + imageKey);
            notifyImageLoaded(listener, imageData, null, imageData.length, null, width, height);
            return null;
         } else {
            return imageKey;
         }
      }
   }

   public static void fetchImage(String url, final int width, final int height, final ImageLoadListener listener) {
      final String fetchUrl = resolveCachedImage(url, width, height, listener);
      if(fetchUrl == null) {
         return;
      }

      LogService.log("Fetching image from network: " + fetchUrl);
      MultipartRequest request = NetworkUtil.newGetRequest(fetchUrl);
      request.setListener(new RequestListener() {
         public void onComplete(Cacheable source, HttpResponse httpResponse) {
            try {
               ResponseReader response = new ResponseReader(httpResponse);
               String contentType = NetworkUtil.getContentType(response);
               int status = response.getStatusCode();
               // Error statuses go to the listener directly on this callback's thread with size
               // -1, and nothing is cached.
               if(HttpErrorCodeException.isErrorStatus(status)) {
                  Exception statusError = HttpErrorCodeException.createStrict(status, " while fetching image " + fetchUrl);
                  LogService.logException(statusError);
                  listener.onImageLoaded(null, null, -1, statusError);
                  return;
               }

               byte[] imageData = IoUtil.readFully(response.getBody());
               // Stored under the key built from the sized URL, the same key resolveCachedImage
               // reads.
               AppConfig.getCache().writeBytes(ImageFetcher.imageKeyFor(fetchUrl), imageData);
               ImageFetcher.deliverImage(listener, imageData, contentType, imageData.length, null, width, height);
            } catch (IOException ex) {
               listener.onImageLoaded(null, null, -1, ex);
            }

         }

         public void onError(Cacheable source, Exception error) {
            Exception reported;
            // Security failures map to a fixed not-authorized error and set the global security
            // flag; any other failure is wrapped as an unreachable server.
            if(error instanceof SecurityException) {
               reported = OrkutSecurityException.NOT_AUTHORIZED;
               AppConfig.securityFault = true;
            } else {
               reported = new ServerUnreachableException(error);
            }

            listener.onImageLoaded(null, null, -1, reported);
         }
      });
      MasfClient.getInstance().send(request, true);
   }

   private static void logUrl(String link) {
   }

   private static String toMobileUrl(String link) {
      String hostAndPath = link.substring("http://".length());
      if(!hostAndPath.startsWith("m.")) {
         hostAndPath = "m." + hostAndPath;
      }

      return "http://" + hostAndPath;
   }

   /**
    * Widths 64 and 36 map to fixed size codes on the original host; any other width switches to
    * the mobile host and passes explicit dimensions, so 120 by 90 appends mw=120&mh=90.
    */
   public static String buildImageUrl(String link, int requestedWidth, int requestedHeight) {
      logUrl(link);
      String widthParam;
      if(requestedWidth == 64) {
         widthParam = "mhs=mt";
      } else if(requestedWidth == 36) {
         widthParam = "mhs=st";
      } else {
         link = toMobileUrl(link);
         widthParam = "mw=" + requestedWidth + "&mh=" + requestedHeight;
      }

      StringBuffer resultBuffer = new StringBuffer(link);
      NetworkUtil.appendQuery(resultBuffer, widthParam);
      return resultBuffer.toString();
   }

   public static String absoluteUrl(String link) {
      // Links that contain "://" are kept; any other link is treated as a path on a fixed default
      // host.
      return link.indexOf("://") >= 0?link:"http://www.orkut.com" + link;
   }

   private static ScopedKey newImageKey(String baseUrl) {
      return new ScopedKey(CollectionType.IMAGES, baseUrl, UserId.ME);
   }

   /**
    * Public so the network callback stores bytes under the same scope and owner that cache reads
    * use.
    */
   public static ScopedKey imageKeyFor(String baseUrl) {
      return newImageKey(baseUrl);
   }

   public static void deliverImage(ImageLoadListener listener, byte[] data, String mimeType, int length, Exception error, int maxWidth, int maxHeight) {
      notifyImageLoaded(listener, data, mimeType, length, error, maxWidth, maxHeight);
   }
}

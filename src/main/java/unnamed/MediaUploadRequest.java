package unnamed;

/**
 * The request that uploads a photo into an album (mediaItems.create); the
 * service sends the media bytes as a part of the batch and names it in the
 * "mediaitem" param.
 */
public class MediaUploadRequest extends OrkutRequest {

  private final MediaItemData media;

  public MediaUploadRequest(String albumId, MediaItemData media) {
    // 12 is the request type logged with the timing, the same number the uploadMediaItem factory
    // slot in OrkutRequest would use.
    super("mediaItems.create", 12);
    setParam("userId", UserId.ME.toString());
    setParam("albumId", albumId);
    this.media = media;
  }

  public MediaItemData getMedia() {
    return media;
  }
}

package unnamed;

/**
 * A photo to upload: its title (the caption), MIME type and bytes.
 */
public class MediaItemData {
    private final String title;
    private final String mimeType;
    private final byte[] data;

    public MediaItemData(String title, String mimeType, byte[] data) {
        this.title = title;
        this.mimeType = mimeType;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Returns the stored array itself, so the caller and this item share the same bytes.
     */
    public byte[] getData() {
        return data;
    }
}

package unnamed;

/**
 * Gets informed when photos on the phone have been picked.
 */
public interface AlbumsListener {
    /**
     * Called, when the user has selected one or
     * more picts.
     *
     * @param albums the picked photos
     */
    void onAlbumsChosen(PhonePhoto[] albums);
}

package unnamed;

/**
 * Is informed when an album has been chosen.
 */
public interface AlbumChoiceListener {
    /**
     * Called with the album the user picked.
     */
    void onAlbumChosen(Album album);
}

package unnamed;

/**
 * Is informed when an album has been chosen.
 */
public interface PhotoListener {
    void onPhotoChosen(Album album);
}

package unnamed;

/**
 * Gets informed when photos on the phone have been picked.
 */
public interface PhotoPickerListener {
    /**
     * Called, when the user has selected one or
     * more picts.
     *
     * @param photos the picked photos
     */
    void onPhotosChosen(PhonePhoto[] photos);
}

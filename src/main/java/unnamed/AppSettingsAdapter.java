/*
 * Adapts a PlatformHost to ServiceLocator by forwarding property, resource, form, image and
 * storage lookups to the host. The constructor also installs the host's stream transformer, when
 * there is one, through StreamTransformers.apply.
 */
package unnamed;

public class AppSettingsAdapter extends ServiceLocator {
    private final PlatformHost platform;

    public AppSettingsAdapter(PlatformHost platform) {
        this.platform = platform;
        applyStreamTransformer();
    }

    public String getProperty(String key) {
        return platform.getProperty(key);
    }

    public ResourceOpener getResourceOpener() {
        return platform.getResourceOpener();
    }

    public FormFactory getFormFactory() {
        return platform.getFormFactory();
    }

    public ImageLoader getImageLoader() {
        return platform.getImageLoader();
    }

    public Storage getStorage() {
        return platform.getStorage();
    }

    public void applyStreamTransformer() {
        StreamTransformer transformer = platform.getStreamTransformer();
        // A host that supplies no transformer leaves StreamTransformers unchanged.
        if (transformer != null) {
            StreamTransformers.apply(transformer);
        }
    }
}

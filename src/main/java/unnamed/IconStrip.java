package unnamed;

import java.io.IOException;

/**
 * Class representing an image that has multiple icons, and has mapping between
 * these and chars
 */
public final class IconStrip implements CharLayout, Cache
{

    private final String     resourceName;
    private final String                 chars;
    private final GoogleImage     sourceImage;
    /**
     * The field is volatile so an array built by one thread is seen complete by the others. If two
     * threads load at once, each builds its own array and the last assignment stands.
     */
    private volatile GoogleImage[]               glyphs;



    public IconStrip(GoogleImage sourceImage, String chars)
    {
        this(null, sourceImage, chars);
    }



    private IconStrip(String resourceName, GoogleImage sourceImage, String chars)
    {
        this.sourceImage = sourceImage;
        this.resourceName = resourceName;
        this.chars = chars;

        // Only strips that load from a resource register with the cache. The public constructor
        // passes no name, so those strips never register.
        if (sourceImage == null && resourceName != null)
        {
            CacheRegistry.register(this);
        }
    }



    /** Prepare the class for use - loading images from resources is possible */
    public void load()
    {
        GoogleImage image = sourceImage;
        if (image == null && resourceName != null)
        {
            try
            {
                image = ServiceLocator.getInstance().getImageLoader().loadImage(resourceName);
            }
            catch (IOException e)
            {
                // The failure is rethrown unchecked with only its text. Callers of glyphFor and
                // drawGlyph can therefore get a RuntimeException.
                throw new RuntimeException(e.toString());
            }
        }

        if (image != null)
        {
            // An empty character list divides by zero here. Example: 10 icons in a 200 px image
            // give 20 px each; a 205 px image is rejected.
            if (image.getWidth() % chars.length() != 0)
            {
                throw new RuntimeException(
                    "Image strip " + ((resourceName == null) ? "" : ("'" + resourceName + "'")) + " width "
                                + image.getWidth() + " is not " + "divisible by number of icons " + chars.length());
            }

            splitGlyphs(image);
        }
    }



    /** Cut the given image to a consecutive series of equally wide glyphs */
    private void splitGlyphs(GoogleImage image)
    {
        // The array is filled in a local and assigned once, so readers never see it half filled.
        GoogleImage[] glyphs = new GoogleImage[chars.length()];

        for (int i = 0; i < glyphs.length; ++i)
        {
            glyphs[i] = cropGlyph(image, i);
        }

        this.glyphs = glyphs;
    }



    /** Returns the glyph at the given position of the strip */
    private GoogleImage cropGlyph(GoogleImage image, int position)
    {
        // A single-icon strip uses the whole image and skips scaling.
        if (chars.length() == 1)
        {
            return image;
        }
        else
        {
            int width = (image.getWidth() / chars.length());
            int height = image.getHeight();
            // Source and target sizes are equal, so this only crops.
            return image.scaleRegion(position * width, 0, width, height, width, height);
        }
    }



    /** Returns the sequence of glyphs that is read from the source image */
    private GoogleImage[] getGlyphs()
    {
        if (glyphs == null)
        {
            load();
        }

        return glyphs;
    }



    public boolean hasGlyph(char c)
    {
        return chars.indexOf(c) >= 0;
    }



    public boolean drawGlyph(char c, RenderTarget g, int x, int y)
    {
        GoogleImage glyph = glyphFor(c);
        if (glyph == null)
        {
            return false;
        }
        else
        {
            g.drawImage(glyph, x, y);
            return true;
        }
    }



    public int charWidth(char c)
    {
        return hasGlyph(c) ? glyphFor(c).getWidth() : -1;
    }



    public int charHeight(char c)
    {
        return hasGlyph(c) ? glyphFor(c).getHeight() : -1;
    }



    public int getCellWidth()
    {
        // All glyphs have the same width, so the first character's width serves as the cell width.
        // An empty character list throws here.
        return charWidth(chars.charAt(0));
    }



    public int getDefaultWidth()
    {
        return charWidth(chars.charAt(0));
    }



    /** Returns the glyph of the given char, or null if the strip has none */
    public GoogleImage glyphFor(char textChar)
    {
        if (hasGlyph(textChar))
        {
            // indexOf finds the first match. If a character appears twice, its later icon is never
            // used.
            int glyphIndex = chars.indexOf(textChar);
            if (glyphIndex < 0)
            {
                return null;
            }
            else
            {
                GoogleImage[] glyphs = getGlyphs();
                return glyphs[glyphIndex];
            }
        }
        else
        {
            return null;
        }
    }


}

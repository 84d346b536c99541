/*
 * Defines a fixed set of collection kinds as singleton constants. Each kind has a short name,
 * returned by toString, and an optional parent kind, so kinds form small trees such as
 * ALBUM_STREAM under ALBUMS under ALBUM_MEDIA_ITEMS. Both constructors are private, so the
 * constants are the only instances, and equals, inherited from Object, compares identity.
 * Predicates single out CONFIG and IMAGES, and createArray maps list kinds to typed arrays of
 * record wrappers.
 */
package unnamed;

import com.google.orkut.logic.ActivityItem;
import com.google.orkut.logic.AlbumMediaItem;
import com.google.orkut.logic.Contact;
import com.google.orkut.logic.InternalException;
import com.google.orkut.logic.Scrap;

public final class CollectionType
{
  private final String name;
  /**
   * Stays null for kinds built with the one-argument constructor, so getParent returns null for
   * root kinds such as CONFIG or SCRAPS.
   */
  private CollectionType parent;
  public static final CollectionType CONFIG = new CollectionType("cfg");
  public static final CollectionType CONTACTS = new CollectionType("ct");
  public static final CollectionType CONTACT_LIST = new CollectionType("cl"
    , CONTACTS);
  public static final CollectionType ACTIVITY_ITEMS = new CollectionType("ai");
  public static final CollectionType ACTIVITY_STREAM = new CollectionType("acs"
    , ACTIVITY_ITEMS);
  public static final CollectionType ACTIVITY_FEED = new CollectionType("acf"
    , ACTIVITY_ITEMS);
  public static final CollectionType SCRAPS = new CollectionType("sc");
  public static final CollectionType SCRAP_BOARD = new CollectionType("sb"
    , SCRAPS);
  public static final CollectionType OPTIONS = new CollectionType("op");
  public static final CollectionType ALBUM_MEDIA_ITEMS = new CollectionType(
    "almi");
  public static final CollectionType ALBUMS = new CollectionType("alb"
    , ALBUM_MEDIA_ITEMS);
  public static final CollectionType ALBUM_STREAM = new CollectionType("alst"
    , ALBUMS);
  public static final CollectionType PROFILE_COMMENTS = new CollectionType(
    "pc");
  public static final CollectionType MESSAGE_CENTER_LIST = new CollectionType(
    "mcl");

  public static final CollectionType BULLETINS = new CollectionType("bn");

  public static final CollectionType FRIENDS = new CollectionType("frn");

  public static final CollectionType IMAGES = new CollectionType("img");

  private CollectionType(String name, CollectionType parent)
  {
    this.name = name;
    this.parent = parent;
  }

  private CollectionType(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  public boolean isNotConfig()
  {
    return !equals(CONFIG);
  }

  public boolean isDisplayable()
  {
    // False only for IMAGES and CONFIG; every other constant counts as displayable.
    return !equals(IMAGES) && !equals(CONFIG);
  }

  public CollectionType getParent()
  {
    return this.parent;
  }

  /**
   * Returns an array whose element type matches a list kind. For example, ACTIVITY_STREAM and
   * ACTIVITY_FEED give ActivityItem[size], and SCRAP_BOARD gives Scrap[size]. Kinds without a
   * branch, such as CONFIG or CONTACTS, throw InternalException rather than returning null.
   */
  public RecordWrapper[] createArray(int size)
  {
    RecordWrapper[] array = null;

    if ((equals(ACTIVITY_STREAM)) || 
    (equals(ACTIVITY_FEED)))
      array = new ActivityItem[size];
    else if (equals(ALBUM_STREAM))
      array = new Album[size];
    else if (equals(ALBUMS))
      array = new AlbumMediaItem[size];
    else if (equals(ALBUM_STREAM))
      array = new Album[size];
    else if (equals(SCRAP_BOARD))
      array = new Scrap[size];
    else if (equals(CONTACT_LIST))
      array = new Contact[size];
    else {
	    throw new InternalException("Unknown collection type - " + this);
    }
    return array;
  }
}

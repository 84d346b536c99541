package unnamed;

/**
 * A key that can distinguish the owners of the objects with that key.
 */
public class ScopedKey extends ResourceKey {

  private final UserId owner;

  public ScopedKey(CollectionType type, String id, UserId owner) {
    super(type, id);
    this.owner = owner;
  }

  public ScopedKey(CollectionType type, UserId userId, UserId owner) {
    // The current user is stored under the name "@me".
    super(type, userId.isMe() ? "@me" : userId.toString());
    this.owner = owner;
  }

  public UserId getOwner() {
    return owner;
  }

  public boolean equals(Object object) {
    if (!(object instanceof ScopedKey)) {
      return false;
    }
    ScopedKey b = (ScopedKey) object;
    // Keys are equal only when both the owner and the base key match.
    return b.owner.equals(owner) && super.equals(object);
  }

  public int hashCode() {
    // For this hash to stay consistent with equals, equal keys must produce equal toString values.
    return toString().hashCode();
  }
}

/*
 * Pairs a collection scope with a name as a value key. Equality needs the same scope and name, and
 * both or neither keys must be ScopedKey instances; the hash comes from the scope:name string, so
 * equal keys hash alike.
 */
package unnamed;

/**
 * Represents a resource identifier.
 **/
public class ResourceKey {
    private final CollectionType scope;
    private final String name;


    public CollectionType getScope() {
        return scope;
    }

    public String getName() {
        return name;
    }

    public ResourceKey(CollectionType scope, String name) {
        this.scope = scope;
        this.name = name;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ResourceKey)) {
            return false;
        } else {
            if (this instanceof ScopedKey != obj instanceof ScopedKey) {
                return false;
            } else {
                ResourceKey rhs = (ResourceKey) obj;
                // A null scope or name in the other key throws NullPointerException here.
                return rhs.scope.equals(scope) && rhs.name.equals(name);
            }
        }
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public final String toString() {
        return new StringBuffer("")
                .append(scope)
                .append(":")
                .append(name)
                .toString();
    }
}

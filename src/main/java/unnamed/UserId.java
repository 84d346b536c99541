package unnamed;

import com.google.orkut.logic.InternalException;
import com.google.orkut.logic.OrkutProfile;

/**
 * Value object for user ID.
 */
public class UserId {
  /** The constant representing the user ID for the current user. */
  public static final UserId ME = new UserId("@me");

  private final String userId;

  public UserId(String userId) {
    this.userId = userId;
  }

  /**
   * Returns the unobfuscated user ID, may be {@link #ME}.
   * For comparison of user IDs use {@link #equals} or {@link #resolveId()}.
   * Do not initiate logic based on this value directly.
   * @return user ID
   */
  public String toString() {
    return userId;
  }

  /**
   * Returns the user ID with {@link #ME} substituted for the real user ID.
   * @return real user ID, never {@link #ME}
   * @throws InternalException if ID is {@link #ME} yet the corresponding
   *         profile is not loaded
   */
  public String resolveId() {
    // Any instance built from "@me" is treated as ME, not just the constant.
    if (userId.equals("@me")) {
      if (OrkutProfile.getCurrent() == null) {
        throw new InternalException("OrkutProfile.myProfile is not loaded yet");
      }
      return OrkutProfile.getCurrent().getId();
    } else {
      return userId;
    }
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof UserId)) {
      return false;
    }
    UserId id = (UserId) obj;
    if (userId.equals(id.userId)) {
      return true;
    }
    // Two distinct IDs, neither of them "@me", are never equal; no profile is needed.
    if (!userId.equals("@me") && !id.userId.equals("@me")) {
      return false;
    }
    // Until the current profile is loaded, "@me" equals only "@me".
    if (OrkutProfile.getCurrent() == null) {
      return false;
    }
    if (OrkutProfile.getCurrent().getContact() != null) {
    }
    // At least one side is "@me" and the profile is loaded, so resolveId cannot throw here.
    return resolveId().equals(id.resolveId());
  }

  public boolean isMe() {
    return equals(ME);
  }

  public int hashCode() {
    // The current user's real ID hashes like "@me", which keeps hashCode consistent with equals.
    // Its hash therefore changes once the profile loads.
    if (equals(ME)) {
      return ME.userId.hashCode();
    }
    return userId.hashCode();
  }
}

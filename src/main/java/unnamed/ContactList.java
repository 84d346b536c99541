/*
 * Represents a user's friend list as a paged collection keyed by that user. Each refresh fetches
 * one page of the "@friends" people request and parses it into Contact objects. The current user
 * shares one static instance, while forUser creates a new list for any other user on each call.
 * Deleting is not supported and reports an InternalException.
 */
package unnamed;

import com.google.orkut.logic.Contact;
import com.google.orkut.logic.InternalException;

public class ContactList extends PagedCollection {
    public static final ContactList MINE = new ContactList(UserId.ME);
    public static ContactList forUser(UserId userId) {
        if (userId.isMe()) {
            return MINE;
        }
        return new ContactList(userId);
    }
    private ContactList(UserId userId) {
        // The user is both the scope and the owner of the key.
        super(new ScopedKey(CollectionType.CONTACT_LIST, userId, userId));
        setExpiry(10080);
    }
    public void listMedia(Page page, boolean queryRemote, ResultCallback resultCallback) {
        load(page, queryRemote, resultCallback);
    }
    public void refresh(Slot slot, final ResultCallback resultCallback) {
        Page page = (Page) slot;
        final OrkutRequest request =
                OrkutRequest.getPeople(getOwner(), "@friends",
                        page);
        RequestDispatcher.dispatch(request, new RequestCallback() {
            public void onComplete(Exception error) {
                if (error != null) {
                    resultCallback.postResult(null, error);
                } else {
                    JsonRpcResponse response = request.getResponse();
                    Contact[] contacts = parseContactsFor(ContactList.this, response);
                    resultCallback.postResult(contacts, null);
                }
            }
        });
    }
    public void deleteItems(ScopedKey[] items, ResultCallback resultCallback) {
        // The callback receives this list together with the error.
        resultCallback.postResult(this, new InternalException(
                "Deleting items from OrkutContactList is not supported"));
    }
    /** Returns an array of contacts included in the RPC response. */
    private Contact[] parseContacts(JsonRpcResponse response) {
        JsonArray items = extractItems(response);
        Contact[] results = new Contact[items.length()];
        for (int i = 0; i < items.length(); i++) {
            // Builds one Contact per item with fromServerData, in response order.
            results[i] = Contact.fromServerData(JsonUtil.getObjectAt(items, i), true);
        }
        return results;
    }
    /** Calls the private method. */
    public static Contact[] parseContactsFor(ContactList contactList, JsonRpcResponse response) {
        return contactList.parseContacts(response);
    }
}

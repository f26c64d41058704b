// Stand-in for Branch's link service (api2.branch.io, called by the Branch SDK io.branch.sdk.android:library):
// v1/install and v1/open start a session (its ids), v1/url makes a short link for the link data it is sent,
// kept in the collection `_branchLink` (its id is the link's path unless the request gives an alias).
package stub.backend;

import org.bson.Document;
import org.bson.types.ObjectId;

final class Branch {
    private Branch() { }

    /** The answer for [path] on Branch's host, or null (404) for its other paths. */
    static Object answer(Store store, String path, Api.Req r) {
        Document in = r.json("body");
        switch (path) {
            case "v1/install":
            case "v1/open": {
                String user = in.get("randomized_bundle_token", new ObjectId().toHexString());
                return new Document("session_id", new ObjectId().toHexString()).append("randomized_bundle_token", user)
                        .append("randomized_device_token", in.get("randomized_device_token", new ObjectId().toHexString()))
                        .append("link", "https://bnc.lt/a/" + in.get("branch_key", "") + "?%24randomized_bundle_token=" + user)
                        .append("data", Store.toJson(new Document("+clicked_branch_link", false).append("+is_first_session", path.equals("v1/install"))));
            }
            case "v1/url": {
                Document link = new Document();
                for (String key : new String[] {"alias", "tags", "type", "duration", "channel", "feature", "stage", "campaign", "data"})
                    if (in.containsKey(key)) link.put(key, in.get(key));
                store.insert("_branchLink", link, null);
                String alias = link.get("alias", "");
                return new Document("url", "https://bnc.lt/" + (alias.isEmpty() ? link.getObjectId("_id").toHexString() : alias));
            }
            default: return null;
        }
    }
}

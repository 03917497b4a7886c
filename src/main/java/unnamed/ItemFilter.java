package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the entries of one record kind (0 purse, 1 group, 2 wallet, 3 operation, 4 transfer)
 * out of a list of queued sync requests, such as AppConstants.failedItems.
 */
public final class ItemFilter {

    public static ArrayList byType(int kind, List items) {
        if (items == null) {
            return null;
        }
        ArrayList<GroupSyncRequest> result = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof GroupSyncRequest && ((GroupSyncRequest) item).kind != null
                    && ((GroupSyncRequest) item).kind == kind) {
                result.add((GroupSyncRequest) item);
            }
        }
        return result;
    }
}

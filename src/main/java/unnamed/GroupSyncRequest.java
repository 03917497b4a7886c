package unnamed;

/**
 * One queued change for the sync server (table Synchlog).
 * kind: 0 purse, 1 group, 2 wallet, 3 operation, 4 transfer; action: 0 changed, 1 deleted.
 */
public class GroupSyncRequest {

    public Integer id;
    public Integer localId;
    public Long serverId;
    public Integer kind;
    public Integer action;

    public GroupSyncRequest(Integer localId, Long serverId, Integer kind, Integer action) {
        this.localId = localId;
        this.serverId = serverId;
        this.kind = kind;
        this.action = action;
    }
}

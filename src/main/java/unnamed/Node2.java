/*
 * Map entry that carries both binary-tree links (left, right, parent, height) and the links of a
 * circular doubly linked list (next, prev). The no-argument constructor makes a self-linked header
 * node, and the other constructor splices a new node between two existing list neighbors. equals
 * and hashCode follow the Map.Entry contract, comparing key and value, with null treated as equal
 * only to null.
 */
package unnamed;

import java.util.Map;

public final class Node2 implements Map.Entry {
    public Node2 left;
    public Node2 next;

    public Node2 parent;
    public Node2 prev;
    public Node2 right;
    public Object value;
    public final Object key;
    /**
     * A newly spliced node starts at height 1.
     */
    public int height;

    public Node2(Node2 parent, Object key, Node2 next, Node2 prev2) {
        this.parent = parent;
        this.key = key;
        this.height = 1;
        this.next = next;
        this.prev = prev2;
        // Both neighbors must be non-null. Rewiring prev2.next and next.prev puts this node
        // between them, so inserting next to a lone header that points to itself gives a two-node
        // ring.
        prev2.next = this;
        next.prev = this;
    }

    public Node2() {
        this.key = null;
        this.prev = this;
        this.next = this;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        if (this.key == null) {
            if (entry.getKey() != null) {
                return false;
            }
        } else if (!this.key.equals(entry.getKey())) {
            return false;
        }
        if (this.value == null) {
            if (entry.getValue() != null) {
                return false;
            }
        } else if (!this.value.equals(entry.getValue())) {
            return false;
        }
        return true;
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.key;
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        int hashCode = 0;
        // A null key or null value hashes as 0; for key "a" and a null value the result is
        // "a".hashCode() ^ 0.
        int hashCode2 = this.key == null ? 0 : this.key.hashCode();
        if (this.value != null) {
            hashCode = this.value.hashCode();
        }
        return hashCode2 ^ hashCode;
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object obj) {
        Object obj2 = this.value;
        this.value = obj;
        return obj2;
    }

    public final String toString() {
        return this.key + "=" + this.value;
    }
}

/*
 * A TreeMap that also records its keys in insertion order and keeps in maxGap the largest absolute
 * difference between two consecutively inserted keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.TreeMap;

public final class GapTrackingTreeMap extends TreeMap {

    /**
     * Keys in insertion order, duplicates included; keys must be Double, or updateMaxGap fails its
     * cast.
     */
    public final ArrayList values = new ArrayList();
    public double maxGap = 0.0d;

    // Keeps the largest difference seen between the two most recently inserted keys.
    public final void updateMaxGap() {
        if (this.values.size() < 2) {
            this.maxGap = 0.0d;
            return;
        }
        ArrayList arrayList = this.values;
        double abs = Math.abs(((Double) arrayList.get(arrayList.size() - 1)).doubleValue() - ((Double) arrayList.get(arrayList.size() - 2)).doubleValue());
        if (abs > this.maxGap) {
            ArrayList arrayList2 = this.values;
            this.maxGap = Math.abs(((Double) arrayList2.get(arrayList2.size() - 1)).doubleValue() - ((Double) arrayList2.get(arrayList2.size() - 2)).doubleValue());
        }
    }

    @Override
    public final void clear() {
        updateMaxGap();
        super.clear();
        this.values.clear();
    }

    @Override
    public final Object put(Object obj, Object obj2) {
        // The key is appended before the gap update so that it is compared with the previous
        // insertion; inserting 2.0 and then 5.5 makes maxGap 3.5.
        this.values.add(obj);
        updateMaxGap();
        return super.put(obj, obj2);
    }
}

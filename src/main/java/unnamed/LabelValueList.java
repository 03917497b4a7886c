/*
 * Serializable pair of parallel lists, labels and values, read by index through synchronized
 * accessors.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class LabelValueList implements Serializable {

    public ArrayList<String> labels;
    public ArrayList<Double> values;

    /**
     * Counts labels only, so valueAt with an index below this count assumes values is at least as
     * long as labels.
     */
    public final synchronized int size() {

        return labels.size();
    }

    public final synchronized double valueAt(int ix) {

        return values.get(ix);
    }

    public final synchronized String labelAt(int ix) {

        return labels.get(ix);
    }
}

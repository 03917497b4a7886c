/*
 * List with fast indexed access that also yields child lists by position.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface NodeList extends List, RandomAccess {
    NodeList childAt(int index);
}

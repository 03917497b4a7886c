/*
 * Orders objects by values looked up in the lookup map, in one of two modes. The HashMap
 * constructor selects mode 0, which casts both arguments to Group and sorts higher Integer scores
 * first. The no-arg constructor selects mode 1 but leaves lookup unset; it must be assigned a
 * HashMap from String keys to Calendar values before use. That mode sorts keys with later dates
 * first.
 */
package unnamed;

import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public final class SortKeyComparator implements Comparator {
    public Map lookup;
    public final int mode;

    public SortKeyComparator() {
        this.mode = 1;
    }

    public SortKeyComparator(HashMap lookup) {
        this.mode = 0;
        this.lookup = lookup;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (mode) {
            case 0:
                Group group1 = (Group) obj;
                Group group2 = (Group) obj2;
                // Each compared group needs an entry; a missing one yields null, and the intValue
                // call then throws.
                int intScore1 = ((Integer) lookup.get(group1)).intValue();
                int intScore2 = ((Integer) lookup.get(group2)).intValue();

                int n = 0;
                // For score1 >= score2 the result is -1, otherwise 1, so the method never returns
                // 0. For example, scores 5 and 5 give -1.
                if (intScore1 >= intScore2) {
                    n = -1;
                }

                return n == 0 ? 1 : -1;
            default:
                String keyStr1, keyStr2;
                keyStr1 = (String) obj;
                keyStr2 = (String) obj2;

                Calendar value1 = (Calendar) ((HashMap) this.lookup).get(keyStr1);
                Calendar value2 = (Calendar) ((HashMap) this.lookup).get(keyStr2);

                // A null value1 sorts after its peer. A non-null value1 against a null value2
                // returns -1. For example, March against January gives -1, putting March first.
                if ((value1 == null) || ((value2 != null) && !value1.after(value2))) {
                    return 1;
                } else {
                    return -1;
                }
        }
    }
}

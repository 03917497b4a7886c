package unnamed;

import java.util.List;

/**
 * The header of one day of an operations page: the day's operations (for its date and totals).
 */
public final class DateGroupItem extends ListItem {
    public List records;
}

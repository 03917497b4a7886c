package unnamed;

import java.util.Date;
import java.util.HashMap;

/**
 * The filter summary at the top of an operations page: totals per currency label and the filter's
 * dates, amount range and group (each null when that filter is off).
 */
public final class DaySummaryItem extends ListItem {
    public HashMap<String, Double> amounts;
    public Date startDate;
    public Date endDate;
    public Double minAmount;
    public Double maxAmount;
    public Group group;
}

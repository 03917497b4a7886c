/*
 * Stand-in for AChartEngine's XYMultipleSeriesDataset (org.achartengine is not served by Maven
 * Central): the series of one line chart. See stubs/README.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiSeriesDataset implements Serializable {
    public ArrayList seriesList = new ArrayList();

    public synchronized void addSeries(DataPoint series) {
        seriesList.add(series);
    }

    public synchronized int getSeriesCount() {
        return seriesList.size();
    }
}

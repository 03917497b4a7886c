/*
 * Abstract two-way converter: subclasses write an object to a DataWriter and read one back from a
 * DataReader.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public abstract class Codec {
    public abstract void write(DataWriter output, Object object) throws IOException;
    public abstract Object read(DataReader input) throws MalformedURLException, UnknownHostException, FormatException;
}

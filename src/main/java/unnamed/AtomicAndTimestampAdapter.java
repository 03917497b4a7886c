/*
 * Adapts an inner Codec to a related Java type chosen by kind. Kind 0 maps a number to AtomicLong,
 * 1 maps an array of numbers to AtomicLongArray, 2 adds null handling around the inner codec, and
 * any other kind converts between the inner codec's Date and java.sql.Timestamp. read and write
 * use the same case mapping, and the inner codec handles each single value.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

public final class AtomicAndTimestampAdapter extends Codec {
	public final int kind;
	public final Codec delegate;

    public AtomicAndTimestampAdapter(Codec delegateArg, int kindArg) {
        this.kind = kindArg;
        delegate = delegateArg;
    }

    @Override
	public final Object read(TokenReader in) throws MalformedURLException, UnknownHostException, MalformedDataException {
        switch (kind) {
            case 0:{
                // The inner codec must return a Number. Its longValue is wrapped, so a fractional
                // value is truncated.
                return new AtomicLong(((Number)delegate.read(in)).longValue());
            }
            case 1: {
                // Elements are buffered in a list because the array length is only known once
                // hasNext reports no more elements.
                ArrayList<Long> list = new ArrayList<Long>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(((Number)delegate.read(in)).longValue());
                }
                in.endArray();
                int length = list.size();
                final AtomicLongArray array = new AtomicLongArray(length);
                for (int i = 0; i < length; ++i) {
                    array.set(i, list.get(i));
                }
                return array;
            }
            case 2: {
                // Token code 9 is consumed here as null, so the inner codec is not called for it.
                if (in.peek() == 9) {
                    in.nextNull();
                    return null;
                }
                return delegate.read(in);
            }
            default:{
                Date date = (Date) delegate.read(in);
                // A null Date stays null; otherwise the millisecond time carries over, so
                // getTime() 1000 becomes a Timestamp at 1000 ms.
                return date != null ? new java.sql.Timestamp(date.getTime()) : null;
            }
        }
	}

    @Override
	public final void write(TokenWriter out, Object o) throws IOException {
        switch (kind) {
            case 0:{
                // The long is boxed to Long so the inner codec writes a plain number.
                Long value = ((AtomicLong)o).get();
                delegate.write(out, value);
                break;
            } 
            case 1:{
                AtomicLongArray value = (AtomicLongArray) o;
                out.beginArray();
                for (int i=0,length = value.length(); i<length; i++) {
                    Long cast = value.get(i);
                    delegate.write(out, cast);
                }
                out.endArray();
                break;
            } 
            case 2:{
                if (o == null) {
                    // Null is written directly, so in this kind the inner codec only receives
                    // non-null values.
                    out.nullValue();
                } else {
                    delegate.write(out, o);
                }
                break;
            } 
            default:{
                Timestamp value = (Timestamp) o;
                // The Timestamp goes to the inner codec unchanged; Timestamp is a subclass of
                // Date.
                delegate.write(out, value);
                break;
            }
        }
	}
}

/*
 * Single-method callback that receives a Request and a Response together.
 */
package unnamed;

public interface ResultCallback2 {

    void onResult(Request request, Response response);
}

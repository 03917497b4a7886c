/*
 * Callback that takes a ResultData when a result is delivered.
 */
package unnamed;

public interface ResultListener {

	void onResult(ResultData res);
	
}

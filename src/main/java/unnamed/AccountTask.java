/*
 * Sends one of three account requests to the server on a background thread and reports the outcome
 * by clicking a caller-supplied button. The mode fixed at construction picks the branch in
 * doInBackground, onPostExecute and onCancelled. Mode 0 calls User_check_login_email, mode 1 calls
 * User_recover_pass, and every other mode calls User_change_pass; the no-argument constructor's
 * mode 2 is one of these. Each request is a GET whose query carries URL-encoded fields and a
 * device key. The reply body is matched against marker strings and turned into a small Integer
 * code, which onPostExecute maps to a button.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Button;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

public final class AccountTask extends AsyncTask{
    
    /**
     * Selects the branch in all three callbacks; 0 and 1 have their own cases, and any other value
     * takes the default branch.
     */
    public final int mode;
	public Context activity;
	public String login;
	public String email;
	public Button successButton;
	public Button retryButton;
	public Button cancelButton;
	public Button networkErrorButton;
	
    
    /**
     * Holds a Button that is clicked for some results in modes 0 and 1, but in the default mode
     * doInBackground reads it as the new password String.
     */
    public Object obj;

    /**
     * Leaves every field null, so the default mode returns 5 unless activity, login, email and obj
     * are assigned before the task runs.
     */
    public AccountTask() {
        super();
        this.mode = 2;
    }
    
    @Override
    public final Object doInBackground(Object[] params) {
        
        
        // Codes shared by the branches: 4 for a reply code other than 200/201 or a body under 10
        // characters, 5 for missing input (modes 1 and default), and null when an exception is
        // caught; the rest come from marker matches.
        switch (mode) {
        case 0:
        {

	        // Both timeouts are 30 seconds here and in the default mode; mode 1 uses 90.
	        int connectionTimeout = 30000;
	        int readTimeout = 30000;
	        
	        String result = null;
            
            String [] params_str = (String[])params;
            
        	// A null or empty login returns null before any network work, and onPostExecute treats
        	// null like code 2.
        	if (login == null || login.length() < 1) return result;
            HttpsURLConnection connection = null;

    	    MultiFacade multiFacade = AppConstants.getFacade();
            
            try {
                
                // Runs before the connection is opened, in every mode.
                GroupStore.installTrustedCertificate(activity);
                
                String email_escaped = null;
                
                // URLEncoder form-encodes the value, e.g. "a b@c" becomes "a+b%40c".
                String login_escaped = URLEncoder.encode(login, "UTF-8");
                if (email != null) {
                	email_escaped = URLEncoder.encode(email, "UTF-8");
                }
                
                String url_ = AppUtils.getServerUrl();
                url_ += "/User_check_login_email";

                // A null facade throws here, and the catch turns that into a null result before
                // any request is sent.
                Objects.requireNonNull(multiFacade);
            	
            	String key = AppUtils.getDeviceKey(activity);

            	// e.g. <server>/User_check_login_email?login=a+b%40c&key=<key>, with &email=...
            	// added only when an email was given.
            	url_ += "?login=" + login_escaped + "&key=" + key;
            	
        		if (email_escaped != null)
                    url_ += "&email=" + email_escaped;
                
                connection = (HttpsURLConnection) new URL(url_).openConnection();
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                connection.setConnectTimeout(connectionTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.connect();
                int responseCode = connection.getResponseCode();
                BufferedInputStream is = new BufferedInputStream(connection.getInputStream());
                // Only 200 and 201 are read; any other code that still delivers a stream skips to
                // return 4.
                if (responseCode == 200 || responseCode == 201) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8 * 1024);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    String resultJSON = sb.toString();
                    
                    // The markers are checked in order and the first one found wins; a body of 10
                    // or more characters matching none of them returns null.
                    if (resultJSON != null && resultJSON.length() >= 10) {
                        if (AppUtils.containsMarker(resultJSON, "Ef*26RpRd!34mi9Odb$@e#R*")) {
                            return 2;
                        } else if (AppUtils.containsMarker(resultJSON, "*$N5O2T!*H5A9V35E@*")) {
                            return 0;
                        } else if (AppUtils.containsMarker(resultJSON, "H39dA@Vdp*E_cEk78MsA*@dI89L*")) {
                            return 9;
                        } else if (AppUtils.containsMarker(resultJSON, "H8eAfV2*@E_gLldO23@GiIdjN*")) {
                            return 8;
                        } 
                        return null;
                    }
                    
                }
                // Reached for codes other than 200/201 and for bodies under 10 characters.
                return 4;
            } catch (Exception e) {
            	// Any failure, including a timeout, ends with the null result once finally has
            	// disconnected.
            	e.printStackTrace();
            } finally {
                // Runs on every exit from the try, including the early returns.
                if (connection != null) connection.disconnect();
            }
			
			return result;
			
        }
	        
        case 1:
        {
        	Integer result = null;
        	        
	        // 90-second connect and read timeouts, three times those of the other modes.
	        int connectionTimeout = 90000;
	        int readTimeout = 90000;
	            
            
            String [] params_str = (String[])params;
            
            if (activity == null) return 5;
            if (!(login != null || email != null)) return 5;
            
	        	// A non-empty login or a non-empty email is enough; e.g. login "" with email "x"
	        	// passes, while login "" with a null email returns 5.
	        	if (!((login != null && login.length() >= 1) || (email != null && email.length() >= 1))) return 5;
            HttpsURLConnection connection = null;

    	    MultiFacade multiFacade = AppConstants.getFacade();
	        	
            try {
                
                GroupStore.installTrustedCertificate(activity);
                
                String email_escaped = null;
                
                // login may be null in this mode, so encoding is skipped rather than calling
                // URLEncoder with null.
                String login_escaped = login != null ? URLEncoder.encode(login, "UTF-8") : null;
                if (email != null) {
                	email_escaped = URLEncoder.encode(email, "UTF-8");
                }

                String url_ = AppUtils.getServerUrl();
                url_ += "/User_recover_pass";

                Objects.requireNonNull(multiFacade);
            	
            	String key = AppUtils.getDeviceKey(activity);
            	
            	url_ += "?key=" + key;
            	
            	// Empty fields are left out of the query, so a request may carry only the key and
            	// one of login or email.
            	if (login != null && login.length() > 0)
            		url_ += "&login=" + login_escaped;
        		if (email != null && email.length() > 0)
                    url_ += "&email=" + email_escaped;

        		// The language value is appended without URL encoding.
        		if (AppConstants.language != null) {
        			url_ += "&lang=" + AppConstants.language;
        		}
 
                connection = (HttpsURLConnection) new URL(url_).openConnection();
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                connection.setConnectTimeout(connectionTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.connect();
                int responseCode = connection.getResponseCode();
                BufferedInputStream is = new BufferedInputStream(connection.getInputStream());
                if (responseCode == 200 || responseCode == 201) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8 * 1024);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    String resultJSON = sb.toString();
                    
                    if (resultJSON != null && resultJSON.length() >= 10) {
                        // If the first marker is present it yields 2 regardless of the others;
                        // otherwise 1, 7 and 3 are tried in that order, and a body matching none
                        // also gives 2.
                        if (!AppUtils.containsMarker(resultJSON, "Ef*26RpRd!34mi9Odb$@e#R*")) {
                            if (AppUtils.containsMarker(resultJSON, "A9Cf#CwE@p*SdwS_Es*58RuRb14!tf2Ogd$@e#R*")) {
                                return 1;
                            } else if (AppUtils.containsMarker(resultJSON, "Mej8I5L*g_eEoc8R%@RfOw1R*")) {
                                return 7;
                            } else if (AppUtils.containsMarker(resultJSON, "O@#$K$7%#!3fjJ29!jw*")) {
                                // On code 3 the current time in milliseconds is stored in
                                // MY_WALLET_SETTINGS; commit() writes synchronously, which happens
                                // here off the UI thread.
                                SharedPreferences.Editor editor = activity.getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE).edit();
                                long t; {Date d = new Date(); t = d.getTime();}
                                editor.putLong("SETT_SYNCH_LAST_RECOVER_TIME", t);
                                editor.commit();
                                return 3;
                            }
                        }
                        return 2;
                    }
                    
                }
                // As in mode 0, a non-200/201 code or a short body yields 4, which clicks
                // networkErrorButton in this mode.
                return 4;
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }
            
            return result;
			
        }
	        
	        
        default:
        {
        	Integer result = null;
    	        
	        int connectionTimeout = 30000;
	        int readTimeout = 30000;
	            
            
            String [] params_str = (String[])params;

            // obj must hold a String or null in this mode; the cast sits outside the try, so any
            // other type throws out of doInBackground.
            String newPassword = (String)obj;
            
            if (activity == null) return 5;
            if (login == null || email == null || newPassword == null) return 5;
            
        	// All three values must be non-empty; any empty one returns 5 without contacting the
        	// server.
        	if (!(login.length() >= 1 && email.length() >= 1 && newPassword.length() >= 1)) return 5;
            HttpsURLConnection connection = null;

    	    MultiFacade multiFacade = AppConstants.getFacade();
            
            try {
                
                GroupStore.installTrustedCertificate(activity);
                
                String login_escaped = URLEncoder.encode(login, "UTF-8");

                String url_ = AppUtils.getServerUrl();
                url_ += "/User_change_pass";

                Objects.requireNonNull(multiFacade);
            	
            	String key = AppUtils.getDeviceKey(activity);
            	
            	url_ += "?login=" + login_escaped + "&key=" + key;
            	
        		// The email field's value is sent as the pass parameter, and the new password as
        		// pass_new.
        		url_ += "&pass="+URLEncoder.encode(email, "UTF-8");
                url_ += "&pass_new="+URLEncoder.encode(newPassword, "UTF-8");
 
                connection = (HttpsURLConnection) new URL(url_).openConnection();
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                connection.setConnectTimeout(connectionTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.connect();
                int responseCode = connection.getResponseCode();
                BufferedInputStream is = new BufferedInputStream(connection.getInputStream());
                if (responseCode == 200 || responseCode == 201) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8 * 1024);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    String resultJSON = sb.toString();
                    
                    if (resultJSON != null && resultJSON.length() >= 10) {
                        // Same precedence as mode 1: the first marker forces 2, then 1 and 3 are
                        // tried.
                        if (!AppUtils.containsMarker(resultJSON, "Ef*26RpRd!34mi9Odb$@e#R*")) {
                            if (AppUtils.containsMarker(resultJSON, "A9Cf#CwE@p*SdwS_Es*58RuRb14!tf2Ogd$@e#R*")) {
                                return 1;
                            } else if (AppUtils.containsMarker(resultJSON, "O@#$K$7%#!3fjJ29!jw*")) {
                                // On success a Message3 carrying 23 and the new password is queued
                                // and flushed immediately, before 3 is returned.
                                Closeables.enqueue(new Message3(null, 23, null, newPassword), activity);
                                Closeables.flush(activity);
                                return 3;
                            }
                        }
                        return 2;
                    }
                    
                }
                // Code 4 in this mode clicks cancelButton in onPostExecute.
                return 4;
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }
            
            return result;
			
        }
	        
        }
    }
    
    /**
     * Cancellation clicks networkErrorButton in modes 0 and 1 and cancelButton in any other mode;
     * a null button gives no signal.
     */
    @Override
    public final void onCancelled() {
        
        switch (mode) {
                
            case 0:
            {
            	if (networkErrorButton != null)
                networkErrorButton.performClick();
            	
            	break;
            }
            case 1:
            {
            	if (networkErrorButton != null)
                networkErrorButton.performClick();
            	break;
            }
            default:
            {
            	if (cancelButton != null)
                cancelButton.performClick();
            	break;
            }
                
        }
    }
        
    /**
     * Runs on the UI thread with doInBackground's return value, which must be an Integer or null
     * for the cast to succeed.
     */
    @Override
    public final void onPostExecute(Object object_) {
        
        
        Integer result = (Integer)object_;
        
        switch (mode) {
            
            
		        case 0:
		        {
		            
		            // In mode 0 obj is the fallback button, clicked for null, for 2 and for any
		            // code without its own case.
		            Button btn1 = (Button)obj;
		            
		            // Example: a reply matching the third marker returns 9, which clicks
		            // retryButton.
		            if (result != null && !result.equals(2)) {
		                
		                if (result.equals(4)) {
		                	if (networkErrorButton != null)
		                    networkErrorButton.performClick();
		                } else if (result.equals(9)) {
		                	if (retryButton != null)
		                    retryButton.performClick();
		                } else if (result.equals(8)) {
		                	if (cancelButton != null)
		                    cancelButton.performClick();
		                } else if (result.equals(0)) {
		                	if (successButton != null)
		                    successButton.performClick();
		                } else {
		                    if (btn1 != null)
		                        btn1.performClick();
		                }
		                
		            } else {
		                if (btn1 != null)
		                    btn1.performClick();
		            }
		            
		            break;
		        }
            
            
	        case 1:
	        {
	            // null, 2 and 5 all click retryButton; 4, 7, 1 and 3 click networkErrorButton,
	            // cancelButton, the obj button and successButton.
	            if (result != null && !result.equals(2) && !result.equals(5)) {
		                
		                if (result.equals(4)) {
		                	if (networkErrorButton != null)
		                    networkErrorButton.performClick();
		                } else if (result.equals(7)) {
		                	if (cancelButton != null)
		                    cancelButton.performClick();
		                } else if (result.equals(1)) {
		                    // In mode 1 the constructor stores its obj argument here unchanged.
		                    Button btn3 = (Button)obj;
		                    if (btn3 != null)
		                        btn3.performClick();
		                    
		                } else if (result.equals(3)) {
		                	if (successButton != null)
		                    successButton.performClick();
		                }
	                
	            } else {
		                if (retryButton != null)
		                    retryButton.performClick();
	            }
	            
	            break;
	            
	        }
                
	        default:
	        {
	            // Here null, 2 and 5 click retryButton, 4 clicks cancelButton, 1 clicks
	            // networkErrorButton and 3 clicks successButton.
	            if (result != null && !result.equals(2) && !result.equals(5)) {
	                
	                if (result.equals(4)) {
		                if (cancelButton != null)
		                cancelButton.performClick();
	                } else if (result.equals(1)) {
		                if (networkErrorButton != null)
		                networkErrorButton.performClick();
	                } else if (result.equals(3)) {
		                if (successButton != null)
		                successButton.performClick();
	                }
	                
	            } else {
	                if (retryButton != null)
	                    retryButton.performClick();
	            }
	            
	            break;
	            
	        }
                
        }
      
	}	



	/**
	 * Mode 1 stores each argument in the field of the same name. Every other mode moves them: the
	 * successButton argument goes to retryButton, retryButton to cancelButton, obj to
	 * successButton and cancelButton to obj, while networkErrorButton is unchanged. Callers must
	 * pass buttons in that order.
	 */
	public AccountTask(Context activity, String login, String email, Button successButton, Button retryButton, Button obj, Button cancelButton, Button networkErrorButton, int mode) {
	    super();
	    this.mode = mode;
	    // default is listed first, but the order of labels doesn't affect matching, so mode 1
	    // still reaches its own case.
	    switch (mode) {
	        
	        
	        default:
	        {
	            this.activity = activity;
	            this.login = login;
	            this.email = email;
	            this.retryButton = successButton;
	            this.cancelButton = retryButton;
	            this.successButton = obj;
	            this.networkErrorButton = networkErrorButton;
	            this.obj = cancelButton;
	            break;
	        }
	        
	        case 1:
	        {
	            this.activity = activity;
	            this.login = login;
	            this.email = email;
	            this.successButton = successButton;
	            this.retryButton = retryButton;
	            this.networkErrorButton = networkErrorButton;
	            this.obj = obj;
	            this.cancelButton = cancelButton;            
	            break;
	        }
	            
	    }   
	}
	

}

/*
 * Click handler for the ARecovery_file screen, where the mode fixed at construction picks the
 * action. Modes 0, 1 and 3 close the screen, open the file picker or forward a click to
 * selectButton. Mode 2 brings the export button and info panel in line with the current selection,
 * and mode 4 deletes the selected backup files under a progress dialog. Any other mode returns
 * RESULT_OK and reinitializes the activity. Mode 4 and the default both end by clicking
 * chooseButton, so that button's listener always runs afterwards.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import my.wallets.lite.backup.ARecovery_file;
import my.wallets.lite.R;

public final class RecoveryFileClickListener implements View.OnClickListener {
    
    public final int mode;
    
	public final ARecovery_file recoveryFileActivity;

    
    @Override
    public final void onClick(View v) {
        
        switch (mode) {
            
            
		        case 0:
		        {
		            
        			// finish() doesn't end this method, so the running task is still refreshed
        			// afterwards.
        			recoveryFileActivity.finish();

        			if (recoveryFileActivity.runningTask != null)
        				recoveryFileActivity.runningTask.refresh();
		    			        
		    			        break;
		            
		        }
		            
		            
                    case 1:
                    {
        			recoveryFileActivity.openFilePicker();
		    			        break;
                    }
                    
                    
                    
                    case 2:
                    {
                        
                        boolean isOc = false;
                        // Stops at the first selected EntryLayout; null children and other view
                        // types are skipped.
                        for (int i = 0; i < recoveryFileActivity.listLayout.getChildCount(); i++) {
                            if (recoveryFileActivity.listLayout.getChildAt(i) == null) continue;
                            if (recoveryFileActivity.listLayout.getChildAt(i) instanceof EntryLayout) {
                                EntryLayout rv = (EntryLayout)recoveryFileActivity.listLayout.getChildAt(i);
                                if (rv.selected) {
                                    isOc = true;
                                    break;
                                }
                            }
                        }
                        
                        // INVISIBLE rather than GONE keeps the button's space in the layout.
                        recoveryFileActivity.exportButton.setVisibility(isOc? View.VISIBLE : View.INVISIBLE);
                        
                        // Nothing more to do when the panel is already visible with a selection,
                        // or already hidden without one.
                        if ((recoveryFileActivity.infoLayout.getVisibility() == View.VISIBLE && isOc) || (recoveryFileActivity.infoLayout.getVisibility() != View.VISIBLE && !isOc)) {
                            return;
                        } else if (!recoveryFileActivity.busy) {
                            
                            // busy stays set after this method; while it is true, clicks only
                            // update the export button and no second fade is started.
                            recoveryFileActivity.busy = true;
                            
                            int height;
                            // Before layout the height is 0, so the toolbar plus status bar height
                            // is used instead.
                            if (recoveryFileActivity.infoLayout.getHeight() > 0)
                                height = recoveryFileActivity.infoLayout.getHeight();
                            else
                                height = AppConstants.toolbarHeight + AppConstants.statusBarHeight;
                            // What happens when the fade ends is left to FadeAnimationListener,
                            // which receives the target state and height.
                            FadeAnimationListener animationListener = new FadeAnimationListener(recoveryFileActivity, isOc, height);
                            Animation animation;
                            if (isOc) {
                                animation = AnimationUtils.loadAnimation(recoveryFileActivity, android.R.anim.fade_in);
                            } else {
                                animation = AnimationUtils.loadAnimation(recoveryFileActivity, android.R.anim.fade_out);
                            }
                            animation.setAnimationListener(animationListener);
                            // 300 ms replaces the duration from the platform fade resource.
                            animation.setDuration(300);
	    
                            animation.setInterpolator(new AccelerateInterpolator(1.0f));
                            recoveryFileActivity.infoLayout.startAnimation(animation);
                        }
                        
                        break;
                    }
                    
                    
                    
	                case 3:
	                {
		                recoveryFileActivity.selectButton.performClick();
		        			        break;
	                }
                        
                        
                        
		            case 4:
		            {
	            
	            {
	            	
	            	
	            	// Reuses an existing task, so repeated deletes share one ProgressHelper.
	            	if (recoveryFileActivity.runningTask == null) {
		        		
		        		recoveryFileActivity.runningTask = new ProgressHelper();
		        	}
	            	 
	              recoveryFileActivity.runningTask.attach(recoveryFileActivity);
		        	 
		        	
	        		// When a dialog is present it is made non-cancelable, so back can't close it
	        		// while files are removed.
	        		ThemedProgressDialog progressDialog = (ThemedProgressDialog)recoveryFileActivity.runningTask.dialog;
	        		if (progressDialog != null)
	        			progressDialog.setCancelable(false);
	            	
	                
	                
	                // Only selected entries with a non-null key are collected; each key is used as
	                // a file name inside the backup folder.
	                ArrayList<String> arrayList = new ArrayList<String>();
	                
	                for (int i = 0; i < recoveryFileActivity.listLayout.getChildCount(); i++) {
	                    if (recoveryFileActivity.listLayout.getChildAt(i) == null) continue;
	                    if (recoveryFileActivity.listLayout.getChildAt(i) instanceof EntryLayout) {
	                        EntryLayout rv = (EntryLayout)recoveryFileActivity.listLayout.getChildAt(i);
	                        if (rv.selected && rv.key != null) {
	                            arrayList.add(rv.key);
	                        }
	                    }
	                }
	                
	                File directory = null;
	                
			        String dirName = ByteCodeBlock.getBackupFolderPath(recoveryFileActivity);
	                
			        if (dirName != null)
			       	 	directory = new File(dirName);
	                // With no folder path or a missing folder nothing is deleted, but chooseButton
	                // is still clicked below.
	                if (directory != null && directory.exists())
	                for (String fn : arrayList) {
	                    File file = new File(directory, fn);
	                    boolean deleted = false;
                    
	                    
	                    try{
	                        
	                        if (file.exists()) {
	                            file.delete();
	                        }
	                        
	                        // The first delete usually removes the file, so this second delete
	                        // returns false and the result rests on exists(); a key whose file
	                        // never existed also counts as deleted and gets a toast.
	                        deleted = file.delete() || !file.exists();

				
	                    }catch(Exception e){
	                        e.printStackTrace();
	                    }
	                    

		
                    
	                    try {
	                        // Created once per file, whether or not it was deleted; failures are
	                        // printed and the loop continues.
	                        new FileScanner(recoveryFileActivity, file);
	                    } catch (Exception e) {
	                        try{
	                            e.printStackTrace();
	                        }catch(Exception e1){
	                            e1.printStackTrace();
	                        }
	                    }
	                    
	                    try{
	                        
	                        // Sent once per file rather than once per batch; any exception is
	                        // printed.
	                        recoveryFileActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	    		    
	                    }catch(Exception e){
	                        e.printStackTrace();
	                    }
	                    
	                    // e.g. deleting "b1.dat" shows the localized string followed by ":
	                    // b1.dat".
	                    if (deleted)
	                    Toast.makeText(recoveryFileActivity, recoveryFileActivity.getResources().getString(R.string.ICANT_deleted_toast_string) + ": " + fn, Toast.LENGTH_SHORT).show();
	                    
	                }
	            }
	            
	            
	            // Runs after the loop whether or not anything was deleted.
	            recoveryFileActivity.chooseButton.performClick();


			        
			        break;
		            

                    }
			            
                    default:
                    {
                        
                        // The caller receives RESULT_OK with a boolean extra "MyBank" set to true.
                        Intent resultIntent = new Intent();
                        
                        resultIntent.putExtra("MyBank", true);
                        
                        
                        recoveryFileActivity.setResult(Activity.RESULT_OK, resultIntent);
                        
                        // initActivity runs before chooseButton is clicked.
                        AppUtils.initActivity(recoveryFileActivity, true, true);
                        
                        
                        
                        recoveryFileActivity.chooseButton.performClick();
                        
	    			        break;
                    }
	            
                    
                    
        }
        
	}
	
	/**
	 * Every mode dereferences this activity when clicked, so it must not be null.
	 */
	public RecoveryFileClickListener(ARecovery_file activity, int mode) {
        
        this.mode = mode;
        
        
		recoveryFileActivity = activity;
	}

}

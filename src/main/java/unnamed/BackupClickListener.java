/*
 * Handles clicks in four modes, picked by kind, on a backup recovery screen and a property screen.
 * Kind 0 rebuilds the list of backup rows from maps keyed by backup name. Kind 1 checks a typed
 * confirmation word before clicking a stored button. Kind 2 restores the database from a content
 * Uri, and any other kind restores it from a File and then starts a media scan of the copy. The
 * five Object fields hold each mode's arguments and are cast back in onClick, so constructor
 * argument order must match those casts. Both restore paths check the SQLite header, replace the
 * "MyBank" database file, and report through the onSuccess or onFailure DelayedAction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import my.wallets.lite.PropertyFragment;
import my.wallets.lite.backup.ARecovery_file;
import my.wallets.lite.R;

public final class BackupClickListener implements View.OnClickListener
{
  /**
   * Fixed at construction; picks the onClick branch, and any value other than 0, 1 or 2 takes the
   * default branch, the File restore.
   */
  public final int kind;
  public final Object lock;
  public final Object second;
  public final Object third;
  public final Object fourth;
  public final Object fifth;

  /**
   * Kind 2 constructor: the recovery screen goes into lock and the helper into second. This is the
   * reverse of the default branch, where lock holds the helper.
   */
  public BackupClickListener(DelayedAction helper, ARecovery_file aRecovery_file, Uri uri, DelayedAction onSuccess, DelayedAction onFailure)
  {
    kind = 2;
    this.second = helper;
    lock = aRecovery_file;
    third = uri;
    fourth = onSuccess;
    fifth = onFailure;
  }

  /**
   * General constructor; arguments land in lock, second, third, fourth, fifth in that order, and
   * each branch casts them to its own types.
   */
  public BackupClickListener(Object first, Object second, Object third, Object fourth, Object fifth, int kind)
  {
    this.kind = kind;
    lock = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
  }

  @Override
  public void onClick(View view)
  {
    switch (kind)
    {
      case 0:
      {
        // In kind 0, the TreeMap's keys are backup names, visited in sorted order. The HashMap
        // maps a name to its Calendar and the third map maps it to a size in bytes. The Button is
        // shared by every row's selection listener.
        ARecovery_file aRecovery_file = (ARecovery_file) lock;
        TreeMap treeMap = (TreeMap) second;
        HashMap hashMap = (HashMap) third;
        Map map = (Map) fourth;
        Button button = (Button) fifth;
        // Old rows are cleared first, so a repeated click rebuilds the list instead of appending
        // duplicates.
        aRecovery_file.listLayout.removeAllViews();
        DateFormat dateFormat = AppUtils.getDateFormat(aRecovery_file);
        DateFormat timeFormat = AppUtils.getTimeFormat();
        Iterator it = treeMap.keySet().iterator();
        while (it.hasNext())
        {
          String key = (String) it.next();
          // Autosave entries are listed only when the select button is tagged with 1
          if (key != null && ((aRecovery_file.selectButton.getTag() != null && aRecovery_file.selectButton.getTag().equals(1)) || !AppUtils.containsText(key, "autosave")))
          {
            Calendar calendar = (Calendar) hashMap.get(key);
            // A row shows the backup's date and time when a Calendar is stored for its name;
            // otherwise it shows the raw name.
            String title = calendar == null ? key : dateFormat.format(calendar.getTime()) + " " + timeFormat.format(calendar.getTime());
            Long size = (Long) map.get(key);
            Button openButton = new Button(aRecovery_file);
            // This button is never added to the layout; the text column holds a ProxyClickListener
            // wrapping it, and its own listener carries the row's key.
            openButton.setOnClickListener(new ClickDispatcher(0, aRecovery_file, key));
            Integer textSize = 12;
            Context applicationContext = aRecovery_file.getApplicationContext();
            EntryLayout entryLayout = new EntryLayout(applicationContext);
            entryLayout.selected = false;
            entryLayout.key = key;
            title = title == null ? key : title;
            entryLayout.setOrientation(LinearLayout.HORIZONTAL);
            entryLayout.setGravity(16);
            entryLayout.setMinimumHeight(AppConstants.ITEM_SIZE);
            Context applicationContext2 = aRecovery_file.getApplicationContext();
            // With no application context the row is still added, but it has no children.
            if (applicationContext2 != null)
            {
              LinearLayout linearLayout = new LinearLayout(applicationContext2);
              linearLayout.setOrientation(LinearLayout.VERTICAL);
              linearLayout.setOnClickListener(new ProxyClickListener(openButton, 0));
              LinearLayout linearLayout2 = new LinearLayout(applicationContext2);
              linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
              linearLayout2.setGravity(8388629);
              LinearLayout linearLayout3 = new LinearLayout(applicationContext2);
              linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
              linearLayout3.setGravity(8388629);
              Button button3 = new Button(applicationContext2);
              button3.setGravity(16);
              button3.setBackgroundResource(2131231082);
              // button3 is the row's selection toggle; its listener gets the row, the toggle
              // itself and the shared button from fifth.
              button3.setOnClickListener(new EntrySelectListener(entryLayout, button3, button, 3));
              LinearLayout linearLayout4 = new LinearLayout(applicationContext2);
              linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
              linearLayout4.setGravity(8388627);
              linearLayout4.setOnClickListener(new ProxyClickListener(button3, 1));
              TextView textView = new TextView(applicationContext2);
              textView.setSingleLine(true);
              textView.setGravity(8388629);
              Resources resources = applicationContext2.getResources();
              textView.setTextColor(resources.getColor(2131099776));
              TextView textView3 = new TextView(applicationContext2);
              textView3.setSingleLine(true);
              textView3.setPaddingRelative(AppConstants.PADDING_HORIZONTAL, 0, AppConstants.PADDING_VERTICAL, 0);
              textView3.setTextColor(applicationContext2.getResources().getColor(2131099777));
              ImageView imageView = new ImageView(applicationContext2);
              imageView.setImageResource(2131231103);
              imageView.setPaddingRelative(0, AppConstants.IMAGE_PADDING, 0, AppConstants.IMAGE_PADDING);
              TextView textView4 = new TextView(applicationContext2);
              textView4.setSingleLine(true);
              textView4.setPaddingRelative(0, 0, 0, 0);
              textView4.setTextColor(applicationContext2.getResources().getColor(2131099777));
              // Autosave rows get a label prefix read from resources; other rows get an empty
              // label.
              if (AppUtils.containsText(key, "autosave"))
              {
                textView4.setText(applicationContext2.getResources().getString(2131624186) + " ");
              }
              else
              {
                textView4.setText("");
              }
              textView.setText(title);
              // A missing or negative size hides the size label instead of showing a bogus number.
              if (size == null || size.longValue() < 0)
              {
                textView3.setVisibility(View.GONE);
              }
              else
              {
                // Bytes are shown as kilobytes: a size of 2048 gives 2048 / 1024.0 = 2.0,
                // formatted by SIZE_FORMAT with "KB" appended.
                double longValue = size.longValue();
                textView3.setText(AppConstants.SIZE_FORMAT.format(longValue / 1024.0) + "KB");
              }
              AppUtils.setTextSize(textView, 18);
              AppUtils.setTextSize(textView3, textSize);
              AppUtils.setTextSize(textView4, textSize);
              linearLayout2.addView(textView3);
              linearLayout2.addView(textView4);
              linearLayout.addView(textView, new LinearLayout.LayoutParams(-1, -2));
              linearLayout.addView(linearLayout2);
              linearLayout3.addView(button3, -1, -1);
              linearLayout4.addView(linearLayout3, AppConstants.ICON_SIZE, AppConstants.ICON_SIZE);
              entryLayout.addView(linearLayout4, AppConstants.ITEM_SIZE, -1);
              entryLayout.addView(linearLayout, new LinearLayout.LayoutParams(-1, -2));
              TranslationStore.applyBackgroundColor(applicationContext2, linearLayout3);
            }
            entryLayout.setBackgroundResource(2131230835);
            aRecovery_file.listLayout.addView(entryLayout, new LinearLayout.LayoutParams(-1, -2));
            entryLayout.setPaddingRelative(AppConstants.PADDING_HORIZONTAL, AppConstants.PADDING_VERTICAL, AppConstants.PADDING_HORIZONTAL, AppConstants.PADDING_VERTICAL);
          }
        }
        break;
      }
      case 1:
      {
        PropertyFragment propertyFragment = (PropertyFragment) lock;
        EditText editText = (EditText) second;
        FrameLayout frameLayout = (FrameLayout) third;
        BaseDialog baseDialog = (BaseDialog) fourth;
        Button button4 = (Button) fifth;
        int tabIndex = PropertyFragment.selectedTab;
        // Empty input becomes null, so it never matches the confirmation word.
        String entered = (editText.getText() == null || editText.getText().length() <= 0) ? null : editText.getText().toString();
        // On a match the dialog closes and the stored button is clicked. Otherwise the field is
        // cleared, the frame shakes and the device vibrates for 400 ms.
        if (entered != null && entered.equals(AppConstants.CONFIRM_WORD))
        {
          baseDialog.dismiss();
          button4.performClick();
        }
        else
        {
          editText.setText("");
          frameLayout.startAnimation(AnimationUtils.loadAnimation(propertyFragment.actv(), R.anim.shake));
          ((Vibrator) propertyFragment.actv().getSystemService("vibrator")).vibrate(400L);
        }
        break;
      }
      case 2:
      {
        DelayedAction helper = (DelayedAction) second;
        ARecovery_file recoveryFile = (ARecovery_file) lock;
        Uri uri = (Uri) third;
        DelayedAction onSuccess = (DelayedAction) fourth;
        DelayedAction onFailure = (DelayedAction) fifth;
        helper.getClass();
        boolean isSqliteDbFile = false;
        try (InputStream in = recoveryFile.getContentResolver().openInputStream(uri))
        {
          // A valid backup must start with the 16-byte SQLite header, the text "SQLite format 3"
          // followed by a NUL byte.
          byte[] SQLITE_HEADER = new byte[16];
          // The header is read until 16 bytes have arrived; a shorter stream rejects the file.
          int got = 0;
          int n;
          while (got < 16 && (n = in.read(SQLITE_HEADER, got, 16 - got)) > 0)
            got += n;
          if (got == 16)
          {
            var stringHeader = new String(SQLITE_HEADER);
            if ("SQLite format 3\0".equals(stringHeader)) isSqliteDbFile = true;
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }

        // The existing database is touched only if the header matched; a short read or an
        // IOException leaves isSqliteDbFile false and triggers onFailure.
        if (!isSqliteDbFile)
          onFailure.trigger();
        else
        {
          String db_path = recoveryFile.getDatabasePath("MyBank").getPath();
          var fl = new File(db_path);
          // The current database file is deleted before the copy, so the backup is written to a
          // fresh file at the same path.
          fl.delete();
          try (InputStream in = recoveryFile.getContentResolver().openInputStream(uri) ; OutputStream out = new FileOutputStream(fl))
          {
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buf)) > 0)
            {
              out.write(buf, 0, len);
            }
            // Success is reported only after the whole stream has been copied; any exception
            // during the copy triggers onFailure instead.
            onSuccess.trigger();
          }
          catch (Exception e)
          {
            e.printStackTrace();
            onFailure.trigger();
          }
        }
        break;
      }
      default:
      {
        DelayedAction helper = (DelayedAction) lock;
        Activity activity = (Activity) second;
        File backupFile = (File) third;
        DelayedAction onSuccess = (DelayedAction) fourth;
        DelayedAction onFailure = (DelayedAction) fifth;
        helper.getClass();
        boolean isSqliteDbFile = false;
        try (InputStream in = new FileInputStream(backupFile))
        {
          byte[] SQLITE_HEADER = new byte[16];
          // Unlike the Uri path, this one needs a single read to return all 16 bytes; a shorter
          // read rejects the file.
          if (in.read(SQLITE_HEADER, 0, 16) == 16)
          {
            var stringHeader = new String(SQLITE_HEADER);
            if ("SQLite format 3\0".equals(stringHeader)) isSqliteDbFile = true;
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }

        if (!isSqliteDbFile)
          onFailure.trigger();
        else
        {
          String db_path = activity.getDatabasePath("MyBank").getPath();
          var fl = new File(db_path);
          fl.delete();
          try (InputStream in = new FileInputStream(backupFile); OutputStream out = new FileOutputStream(fl))
          {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
              out.write(buf, 0, len);
            }
            // Both streams are closed before the scan so the copied file is complete on disk;
            // try-with-resources closes them again afterwards.
            in.close();
            out.close();
            var copiedPath = fl.getAbsolutePath();
            // Replace any previous scanner connection before scanning the copied file
            MediaScannerConnection previous = (MediaScannerConnection) helper.connection;
            // The helper keeps one scanner connection, so any earlier one is disconnected and
            // cleared before a new one is made.
            if (previous != null)
            {
              previous.disconnect();
            }
            helper.connection = null;
            try
            {
              // The ScanClient receives the helper and the copied path; connect() starts the scan
              // asynchronously.
              ScanClient scanClient = new ScanClient(helper, copiedPath, 1);
              MediaScannerConnection connection = new MediaScannerConnection(activity, scanClient);
              helper.connection = connection;
              connection.connect();
            }
            catch (Exception e)
            {
              // A scan failure is only logged; the restore still counts as a success.
              e.printStackTrace();
            }
            onSuccess.trigger();
          }
          catch (Exception e)
          {
            e.printStackTrace();
            onFailure.trigger();
          }
        }
        break;
      }
    }
  }
}

/*
 * AsyncTask that downloads one icon from the URL passed as the first execute argument and decodes
 * it to a Bitmap in the background. On the main thread it saves the Bitmap as a PNG in the cache
 * directory and shows it on whichever targets were supplied. Each short constructor sets one kind
 * of view target and delegates to the full constructor. The icon entry and list entry supply the
 * cache file names. A failed download yields null, and then nothing is written, shown or clicked.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public final class IconLoadTask extends AsyncTask {
		public final Activity activity;
		public final Button callbackButton;
		public final GroupType iconEntry;
		public final Currency listEntry;
		public final LinearLayout layout;


	public final Button button;
	public final ImageView imageView;
	public final GroupButton iconHolder;
	public final IconTarget tileHolder;
	public final OperationRef rowHolder;
	public final int size;
	public final boolean leftAligned;

	/**
	 * All short constructors leave leftAligned false, so a button icon goes on top. Only the
	 * Button variant takes a drawable size.
	 */
	public IconLoadTask(Activity activity, LinearLayout linearLayout, Currency listEntry, GroupType iconEntry, Button callbackButton) {
		this(activity, null, linearLayout, null, null, null, null, listEntry, iconEntry, 0, false, callbackButton);
	}

	public IconLoadTask(Activity activity, Button button, Currency listEntry, GroupType iconEntry, int size, Button callbackButton) {
		this(activity, button, null, null, null, null, null, listEntry, iconEntry, size, false, callbackButton);
	}


	public IconLoadTask(Activity activity, ImageView imageView, Currency listEntry, GroupType iconEntry, Button callbackButton) {
		this(activity, null, null, imageView, null, null, null, listEntry, iconEntry, 0, false, callbackButton);
	}

	public IconLoadTask(Activity activity, GroupButton iconHolder, Currency listEntry, GroupType iconEntry, Button callbackButton) {
		this(activity, null, null, null, iconHolder, null, null, listEntry, iconEntry, 0, false, callbackButton);
	}

	public IconLoadTask(Activity activity, IconTarget tileHolder, Currency listEntry, GroupType iconEntry, Button callbackButton) {
		this(activity, null, null, null, null, tileHolder, null, listEntry, iconEntry, 0, false, callbackButton);
	}

	/**
	 * Any target may be null and is then skipped in onPostExecute.
	 */
	public IconLoadTask(Activity activity, Button button, LinearLayout layout, ImageView imageView, GroupButton iconHolder, IconTarget tileHolder, OperationRef rowHolder, Currency listEntry, GroupType iconEntry, int size, boolean leftAligned, Button callbackButton) {
		this.activity = activity;
		this.callbackButton = callbackButton;
		this.iconEntry = iconEntry;
		this.listEntry = listEntry;
		this.layout = layout;
		this.button = button;
		this.imageView = imageView;
		this.iconHolder = iconHolder;
		this.tileHolder = tileHolder;
		this.rowHolder = rowHolder;
		this.size = size;
		this.leftAligned = leftAligned;
	}

		@Override // android.os.AsyncTask
		public final Object doInBackground(Object[] objArr) {
			// The raw AsyncTask delivers the String varargs as Object[], so they are copied into a
			// String[]. An element that is not a String would throw ArrayStoreException.
			String[] strArr = Arrays.copyOf(objArr, objArr.length, String[].class);
			// With no activity or no URL, null is returned, and onPostExecute treats that like a
			// failed download.
			if (this.activity == null || strArr == null || strArr.length == 0 || strArr[0] == null) {
				return null;
			}
			try {
				// the icon packages come from the sync server, whose certificate is the asset tmp3
				GroupStore.installTrustedCertificate(this.activity);
				URLConnection uRLConnection = new URL(strArr[0]).openConnection();
				try {
					// Both the connect and the read give up after 5000 ms, so a stalled server
					// fails the task instead of hanging it.
					uRLConnection.setConnectTimeout(5000);
					uRLConnection.setReadTimeout(5000);
					try (InputStream inputStream = uRLConnection.getInputStream()) {
						// decodeStream returns null for data that is not an image, which ends the
						// same way as a failed download.
						return BitmapFactory.decodeStream(inputStream);
					}
				} finally {
					// The connection is released whether decoding succeeded or threw.
					if (uRLConnection instanceof HttpURLConnection) {
						((HttpURLConnection) uRLConnection).disconnect();
					}
				}
			}  catch (Exception e) {
				// Any error, such as a malformed URL or a timeout, is printed and becomes a null
				// result.
				e.printStackTrace();
				return null;
			}
		}

		@Override // android.os.AsyncTask
		public final void onCancelled() {
		}

		@Override // android.os.AsyncTask
		public final void onPostExecute(Object obj) {
			Bitmap bitmap = (Bitmap) obj;
			if (bitmap != null) {
				Activity activity2 = this.activity;
				GroupType keyValuePair = this.iconEntry;
				if (keyValuePair != null) {
					// The file name matches the one BackgroundTask2 checks, so the next pass finds
					// this icon cached.
					File file = new File(ByteCodeBlock.getCacheDirectory(activity2), keyValuePair.getFileName());
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(file);
						// The quality value of 100 is ignored for lossless PNG.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fileOutputStream != null) {
							try {
								fileOutputStream.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
					}
				}
				// When both entries are set, the same bitmap is written under both names.
				Currency keyValuePair22 = this.listEntry;
				if (keyValuePair22 != null) {
					File file2 = new File(ByteCodeBlock.getCacheDirectory(activity2), keyValuePair22.getFileName());
					FileOutputStream fileOutputStream2 = null;
					try {
						fileOutputStream2 = new FileOutputStream(file2);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream2);
					} catch (Exception e4) {
						e4.printStackTrace();
					} finally {
						if (fileOutputStream2 != null) {
							try {
								fileOutputStream2.close();
							} catch (IOException e5) {
								e5.printStackTrace();
							}
						}
					}
				}
				Button button6 = this.button;
				if (button6 != null) {
					Resources resources = activity2.getResources();
					BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
					int i = this.size;
					// setCompoundDrawables draws with the bounds already on the drawable. A size
					// of 48 gives bounds 0,0,48,48, while 0 leaves them unset.
					if (i >= 1 && i >= 1) {
						bitmapDrawable.setBounds(0, 0, i, i);
					}
					// leftAligned puts the icon on the button's left; otherwise it goes above the
					// text.
					if (this.leftAligned) {
						button6.setCompoundDrawables(bitmapDrawable, null, null, null);
					} else {
						button6.setCompoundDrawables(null, bitmapDrawable, null, null);
					}
				}
				LinearLayout relativeLayout4 = this.layout;
				if (relativeLayout4 != null) {
					// Each target gets its own BitmapDrawable, all wrapping the one shared bitmap.
					relativeLayout4.setBackground(new BitmapDrawable(activity2.getResources(), bitmap));
				}
				ImageView imageView4 = this.imageView;
				if (imageView4 != null) {
					imageView4.setImageDrawable(new BitmapDrawable(activity2.getResources(), bitmap));
				}
				GroupButton customButton4 = this.iconHolder;
				if (customButton4 != null) {
					customButton4.view.setBackground(new BitmapDrawable(activity2.getResources(), bitmap));
				}
				IconTarget control4 = this.tileHolder;
				if (control4 != null) {
					BitmapDrawable bitmapDrawable2 = new BitmapDrawable(activity2.getResources(), bitmap);
					control4.icon.setImageDrawable(bitmapDrawable2);
					control4.setState(1);
				}
				OperationRef rowViewHolder4 = this.rowHolder;
				if (rowViewHolder4 != null) {
					BitmapDrawable bitmapDrawable3 = new BitmapDrawable(activity2.getResources(), bitmap);
					ImageView iconView = rowViewHolder4.imageView;
					iconView.setBackground(bitmapDrawable3);
					// The row icon is made visible only once it has an image.
					iconView.setVisibility(0);
				}
				Button button7 = this.callbackButton;
				if (button7 != null) {
					// Clicked last, after the files are written and every target is updated.
					button7.performClick();
				}
			}
		}

}

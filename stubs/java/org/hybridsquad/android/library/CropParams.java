/*
 * Stand-in for the photo pick & crop library (org.hybridsquad.android.library), which no registry
 * serves: only the members the app calls. It holds the Uri the picked or taken photo is written to.
 */
package org.hybridsquad.android.library;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class CropParams {

	/** Where the photo ends up: a new file under the app's external cache dir. */
	public Uri uri;
	/** Set by callers; this stand-in does not crop, so it is not read. */
	public boolean enable;
	/** When true, CropHelper also reports the photo through onCompressed. */
	public boolean compress;

	final Context context;
	private static int sCounter;

	public CropParams(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		refreshUri();
	}

	/** Points uri at a fresh, not yet existing file, so each photo gets its own file. */
	public void refreshUri() {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir = new File(dir, "pictures");
		dir.mkdirs();
		uri = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + "_" + (sCounter++) + ".jpg"));
	}
}

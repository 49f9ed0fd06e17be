/*
 * Stand-in for the photo pick & crop library (org.hybridsquad.android.library), which no registry
 * serves: the callback interface the app's activities implement.
 */
package org.hybridsquad.android.library;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {

	void onPhotoCropped(Uri uri);

	void onCompressed(Uri uri);

	void onCancel();

	void onFailed(String message);

	void handleIntent(Intent intent, int requestCode);

	CropParams getCropParams();
}

/*
 * Stand-in for the photo pick & crop library (org.hybridsquad.android.library), which no registry
 * serves: only the members the app calls. It builds the camera and gallery intents and turns their
 * results into CropHandler callbacks. It does not crop: the photo is handed back as taken or picked.
 */
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropHelper {

	/** Request code the app uses when it starts the gallery intent. */
	public static final int REQUEST_PICK = 127;
	/** Request code the app uses when it starts the camera intent. */
	public static final int REQUEST_CAMERA = 128;

	public static Intent buildCameraIntent(CropParams params) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
		return intent;
	}

	public static Intent buildGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}

	/** Results for other request codes are ignored. */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (handler == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PICK)) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCancel();
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			handler.onFailed("Unexpected result code " + resultCode);
			return;
		}
		CropParams params = handler.getCropParams();
		if (params == null || params.uri == null) {
			handler.onFailed("No CropParams output uri");
			return;
		}
		if (requestCode == REQUEST_PICK) {
			Uri picked = data == null ? null : data.getData();
			if (picked == null) {
				handler.onFailed("No image was picked");
				return;
			}
			try {
				copy(params, picked);
			} catch (Exception e) {
				handler.onFailed("Could not copy the picked image: " + e.getMessage());
				return;
			}
		}
		handler.onPhotoCropped(params.uri);
		if (params.compress) {
			handler.onCompressed(params.uri);
		}
	}

	private static void copy(CropParams params, Uri from) throws Exception {
		InputStream in = params.context.getContentResolver().openInputStream(from);
		if (in == null) {
			throw new IllegalStateException("no stream for " + from);
		}
		OutputStream out = null;
		try {
			if ("file".equals(params.uri.getScheme())) {
				File target = new File(params.uri.getPath());
				target.getParentFile().mkdirs();
				out = new FileOutputStream(target);
			} else {
				out = params.context.getContentResolver().openOutputStream(params.uri);
			}
			if (out == null) {
				throw new IllegalStateException("cannot write " + params.uri);
			}
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}
}

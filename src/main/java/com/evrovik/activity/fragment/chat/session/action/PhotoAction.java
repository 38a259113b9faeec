/*
 * onClick starts the system picker with a request code built from PICK_IMAGE. onActivityResult
 * gathers every returned uri, turns each one into a file through toFile, and passes each readable
 * file to the subclass's onPicked in pick order. Pictures that can't be read are skipped without
 * notice.
 */
package com.evrovik.activity.fragment.chat.session.action;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.netease.nim.uikit.session.actions.BaseAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures with the system picker (several at once when multiSelect is set and the system
 * allows it) and hands each one to onPicked as a file.
 */
public abstract class PhotoAction extends BaseAction {

	/**
	 * makeRequestCode adds the action's index to this value. The fragment strips the index off
	 * again, so onActivityResult sees this bare value.
	 */
	private static final int PICK_IMAGE = 1;

	private final boolean multiSelect;

	protected PhotoAction(int iconResId, int titleId, boolean multiSelect) {
		super(iconResId, titleId);
		this.multiSelect = multiSelect;
	}

	protected abstract void onPicked(File file);

	@Override
	public void onClick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
				.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect);
		getActivity().startActivityForResult(Intent.createChooser(intent, getActivity().getString(getTitleId())),
				makeRequestCode(PICK_IMAGE));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PICK_IMAGE || data == null) {
			return;
		}
		List<Uri> uris = new ArrayList<Uri>();
		// Several picks come back in ClipData, which getClipData offers from API 16. Otherwise the
		// single uri in getData is used.
		ClipData clip = Build.VERSION.SDK_INT >= 16 ? data.getClipData() : null;
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		for (int i = 0; i < uris.size(); i++) {
			// The index keeps cache names distinct when several pictures are copied within the
			// same millisecond.
			File file = toFile(uris.get(i), i);
			if (file != null) {
				onPicked(file);
			}
		}
	}

	/**
	 * A file: uri is the file itself; other content is copied into the cache directory. Null when
	 * it can't be read.
	 */
	private File toFile(Uri uri, int index) {
		if ("file".equals(uri.getScheme())) {
			// A file uri is used in place, with no copy.
			return new File(uri.getPath());
		}
		// For example, the second picture copied at time t is named IMG_t_1.jpg.
		File file = new File(getActivity().getCacheDir(), "IMG_" + System.currentTimeMillis() + "_" + index + ".jpg");
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return file;
		} catch (Exception e) {
			return null;
		}
	}

}

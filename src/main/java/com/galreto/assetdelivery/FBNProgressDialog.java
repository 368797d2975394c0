/*
 * A dialog for the given activity whose content is the fbn_progress_layout resource.
 */
package com.galreto.assetdelivery;

import android.app.Activity;
import android.app.Dialog;

public class FBNProgressDialog extends Dialog {

	public FBNProgressDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.fbn_progress_layout);
	}
}

package kr.obdanor.application.meetingrecord.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The recording screen's dialog for editing the record's title and location.
 */
public class EditDialog extends Dialog {

	/**
	 * The theme is a style resource ID, handed unchanged to Dialog.
	 */
	public EditDialog(Context context, int theme) {
		super(context, theme);
	}
}

/*
 * A Dialog that only carries state for a name edit: the PersonVo being changed, its index, and an
 * isUpdate flag that defaults to true. show adds nothing to the base behaviour, and no layout or
 * listeners are set here.
 */
package kr.obdanor.application.meetingrecord.view;

import android.app.Dialog;
import android.content.Context;

import kr.obdanor.application.meetingrecord.vo.PersonVo;

public class NameChangeDialog extends Dialog {
	private PersonVo personVo;
	private int personIndex = 0;
	private boolean isUpdate = true;

	public NameChangeDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void show() {
		super.show();
	}

	public PersonVo getPersonVo() {
		return personVo;
	}

	public void setPersonVo(PersonVo personVo) {
		this.personVo = personVo;
	}

	public int getPersonIndex() {
		return personIndex;
	}

	public void setPersonIndex(int personIndex) {
		this.personIndex = personIndex;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}

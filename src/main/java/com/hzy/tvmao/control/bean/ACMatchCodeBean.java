/*
 * Pairs one IrData record with an integer type and a canUse flag, plus an ACStateControl that is
 * attached only through its setter and stays null until then.
 */
package com.hzy.tvmao.control.bean;

import com.hzy.tvmao.ir.decode.ACStateControl;
import com.kookong.app.data.IrData;

public class ACMatchCodeBean {

	private int type;
	private IrData irData;
	private boolean canUse = false;
	private ACStateControl acStateControl;
	public final int KEY_OK = 1;
	public final int KEY_ERROR = 0;
	
	/**
	 * A new instance always starts with canUse false, so a caller must call setCanUse(true) before
	 * the flag reads as usable; the control object is not set here.
	 */
	public ACMatchCodeBean(int type, IrData data) {
		super();
		this.type = type;
		this.irData = data;
		this.canUse = false;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ACStateControl getAcStateControl() {
		return acStateControl;
	}

	public void setAcStateControl(ACStateControl acStateControl) {
		this.acStateControl = acStateControl;
	}

	public IrData getIrData() {
		return irData;
	}

	public void setIrData(IrData irData) {
		this.irData = irData;
	}

	public boolean isCanUse() {
		return canUse;
	}

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}
	
	
	
}

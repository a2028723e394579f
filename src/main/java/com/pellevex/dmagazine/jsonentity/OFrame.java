/*
 * Plain data holder pairing a float value with a double time, plus the two flags eI and eO, each
 * exposed by a getter and setter and printed by toString.
 */
package com.pellevex.dmagazine.jsonentity;

public class OFrame {
	private float value;
	private double time;
	private boolean eI;
	private boolean eO;
	public float getValue() {
		return value;
	}
	public void setValue(float value) {
		this.value = value;
	}
	public double getTime() {
		return time;
	}
	public void setTime(double time) {
		this.time = time;
	}
	public boolean iseI() {
		return eI;
	}
	public void seteI(boolean eI) {
		this.eI = eI;
	}
	public boolean iseO() {
		return eO;
	}
	public void seteO(boolean eO) {
		this.eO = eO;
	}
	@Override
	public String toString() {
		return "OFrame [value=" + value + ", time=" + time + ", eI="
				+ eI + ", eO=" + eO + "]";
	}


}

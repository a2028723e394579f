/*
 * Holds one frame's values: an integer value, a double time, a one-character axis and two boolean
 * flags, each with a getter and setter, plus a toString listing all five.
 */
package com.pellevex.dmagazine.jsonentity;

public class TRFrame {

	private int value;
	private double time;
	/**
	 * Stored as any char; nothing here limits which letters are accepted.
	 */
	private char axis;
	private boolean eI;
	private boolean eO;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	public char getAxis() {
		return axis;
	}

	public void setAxis(char axis) {
		this.axis = axis;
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
		return "TRFrame [value=" + value + ", time=" + time + ", axis=" + axis
				+ ", eI=" + eI + ", eO=" + eO + "]";
	}

}

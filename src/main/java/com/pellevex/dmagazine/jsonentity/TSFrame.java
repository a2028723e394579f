package com.pellevex.dmagazine.jsonentity;

/**
 * Holds one scale keyframe: the x and y scales at a time, plus the eI and eO flags.
 */
public class TSFrame {
	private float x;
	private float y;
	private float time;
	private boolean eI;
	private boolean eO;
	public float getX() {
		return x;
	}
	public void setX(float x) {
		this.x = x;
	}
	public float getY() {
		return y;
	}
	public void setY(float y) {
		this.y = y;
	}
	public float getTime() {
		return time;
	}
	public void setTime(float time) {
		this.time = time;
	}
	public boolean iseI() {
		return eI;
	}
	public boolean iseO() {
		return eO;
	}
	@Override
	public String toString() {
		return "TSFrame [x=" + x + ", y=" + y + ", time=" + time + ", eI="
				+ eI + ", eO=" + eO + "]";
	}
}

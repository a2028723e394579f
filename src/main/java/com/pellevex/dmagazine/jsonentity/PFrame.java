package com.pellevex.dmagazine.jsonentity;

/**
 * Holds one position keyframe: the x and y position at a time, plus the eI and eO flags.
 */
public class PFrame {
	private double x;
	private double y;
	private double time;
	private boolean eI;
	private boolean eO;
	public double getX() {
		return x;
	}
	public void setX(double x) {
		this.x = x;
	}
	public double getY() {
		return y;
	}
	public void setY(double y) {
		this.y = y;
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
	public boolean iseO() {
		return eO;
	}
	@Override
	public String toString() {
		return "PFrame [x=" + x + ", y=" + y + ", time=" + time + ", eI="
				+ eI + ", eO=" + eO + "]";
	}
}

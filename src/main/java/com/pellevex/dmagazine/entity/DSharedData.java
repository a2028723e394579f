/*
 * Lazily creates one shared instance; synchronized getInstance stops concurrent first calls from
 * creating two.
 */
package com.pellevex.dmagazine.entity;

public class DSharedData {
	private static DSharedData instance = null;


	public synchronized static DSharedData getInstance() {
		if (instance == null) {
			instance = new DSharedData();
		}
		return instance;
	}
	



}

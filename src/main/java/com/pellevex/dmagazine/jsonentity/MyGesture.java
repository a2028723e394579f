/*
 * Plain data holder for one gesture entry: int codes for the gesture type, the action type and a
 * scene to open, with getters, setters and a toString that prints all three.
 */
package com.pellevex.dmagazine.jsonentity;

public class MyGesture {

	private int GesturesType;
	private int ActionType;
	private int SceneToOpen;

	public int getGesturesType() {
		return GesturesType;
	}

	public void setGesturesType(int gesturesType) {
		GesturesType = gesturesType;
	}

	public int getActionType() {
		return ActionType;
	}

	public void setActionType(int actionType) {
		ActionType = actionType;
	}

	public int getSceneToOpen() {
		return SceneToOpen;
	}

	public void setSceneToOpen(int sceneToOpen) {
		SceneToOpen = sceneToOpen;
	}

	@Override
	public String toString() {
		return "MyGesture [GesturesType=" + GesturesType + ", ActionType="
				+ ActionType + ", SceneToOpen=" + SceneToOpen + "]";
	}

}

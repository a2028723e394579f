/*
 * Plain holder that pairs an integer gesture type code with an integer action type code, and flags
 * whether the gesture is a sub-gesture; the meaning of the codes is not defined here.
 */
package com.pellevex.dmagazine.jsonentity;

public class MediaGesture {
    private int GesturesType;
    private int ActionType;
    /**
     * False unless setSubGesture changes it.
     */
    private boolean isSubGesture = false;

    public boolean isSubGesture() {
        return isSubGesture;
    }

    public void setSubGesture(boolean isSubGesture) {
        this.isSubGesture = isSubGesture;
    }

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

    @Override
    public String toString() {
        return "MediaGesture [GesturesType=" + GesturesType + ", ActionType="
                + ActionType + "]";
    }

}

package com.pellevex.dmagazine.jsonentity;

/*
 * Gesture Do Nothing: action type 0, no action
 */
public class GestureDoNothing extends MediaGesture {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

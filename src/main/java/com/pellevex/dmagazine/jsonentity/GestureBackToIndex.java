package com.pellevex.dmagazine.jsonentity;

/*
 * Gesture Back To Index: action type 10, goes back to the index
 */
public class GestureBackToIndex extends MediaGesture {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

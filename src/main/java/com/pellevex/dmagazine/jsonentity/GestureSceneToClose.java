package com.pellevex.dmagazine.jsonentity;

/*
 * Gesture Scene To Close: action type 2, closes the open scene
 */
public class GestureSceneToClose extends MediaGesture {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

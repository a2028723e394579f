package com.pellevex.dmagazine.jsonentity;

/*
 * Gesture Scene To Open: action type 1, opens a scene of the page
 */
public class GestureSceneToOpen extends MediaGesture {

    private int id;
    /**
     * Index of the scene to open in the page's scenes.
     */
    private int sceneToOpen;

    public int getSceneToOpen() {
        return sceneToOpen;
    }

    public void setSceneToOpen(int sceneToOpen) {
        this.sceneToOpen = sceneToOpen;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

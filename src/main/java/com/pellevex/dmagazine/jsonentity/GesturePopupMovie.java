package com.pellevex.dmagazine.jsonentity;

/*
 * Gesture Popup Movie: action type 4, pops up a movie
 */
public class GesturePopupMovie extends MediaGesture {

    private int id;
    private String moviePath;

    public String getMoviePath() {
        return moviePath;
    }

    public void setMoviePath(String moviePath) {
        this.moviePath = moviePath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

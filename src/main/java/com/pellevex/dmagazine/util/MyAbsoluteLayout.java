/*
 * Absolute layout that rotates slide children at draw time. Every constructor enables static
 * transformations, and getChildStaticTransformation rotates SlideViewObject and
 * SlideViewVerticalObject children by rotateValue degrees while other children draw untransformed.
 */
package com.pellevex.dmagazine.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AbsoluteLayout;

import com.pellevex.dmagazine.jsonentity.SlideViewObject;
import com.pellevex.dmagazine.jsonentity.SlideViewVerticalObject;

public class MyAbsoluteLayout extends AbsoluteLayout {

    private int rotateValue = 0;

    public MyAbsoluteLayout(Context context) {
        super(context);
        // Without this call the framework never asks getChildStaticTransformation for a child's
        // matrix.
        setStaticTransformationsEnabled(true);
    }

    public MyAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public MyAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    public int getRotateValue() {
        return rotateValue;
    }

    /**
     * Nothing is invalidated here, so a new angle appears only at the next redraw.
     */
    public void setRotateValue(int rotateValue) {
        this.rotateValue = rotateValue;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        Matrix matrix = t.getMatrix();

        boolean isSlide = false;
        
        if (child instanceof SlideViewObject || child instanceof SlideViewVerticalObject) {
            isSlide = true;
            matrix.setRotate(getRotateValue(), getWidth() / 2, getWidth() / 2);
        } else {
            isSlide = false;
            matrix.setRotate(0, getWidth() / 2, getHeight() / 2);
        }
        
        // Returning false makes the framework ignore the matrix, so non-slide children draw as
        // laid out.
        return isSlide;
    }

}

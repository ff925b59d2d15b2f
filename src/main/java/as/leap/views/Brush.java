package as.leap.views;

import android.graphics.Paint;

/**
 * Colour and size of the strokes of PaintImageView.
 */
public class Brush {
    private float size;
    private int color;

    public Brush(float size, int color) {
        this.size = size;
        this.color = color;
    }

    /** Sets up a paint to draw round strokes of this brush. */
    public void update(Paint paint) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getSize() {
        return size;
    }
}

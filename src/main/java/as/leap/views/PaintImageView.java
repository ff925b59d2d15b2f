/*
 * An image view that the user draws on by touch. Each finger-down starts a new stroke, and later
 * moves and the lift append points to it. onDraw paints every stored stroke over the image as line
 * segments with round dots. strokes and paints are parallel lists where index i of one matches
 * index i of the other, and cancel removes from both to undo the last stroke.
 */
package as.leap.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import as.leap.utils.ResourcesUtils;

import java.util.ArrayList;

public class PaintImageView extends ImageView {
    private ArrayList<Point> currentStroke;
    private ArrayList<ArrayList<Point>> strokes;
    private ArrayList<Paint> paints;
    private Paint paint;
    private Brush brush;
    private DrawingCallback drawingCallback;

    public PaintImageView(Context context) {
        super(context);
        super.setOnTouchListener(touchListener);
        float defaultBrushSize = ResourcesUtils.dimen("lc_hc_default_brush_size");
        brush = new Brush(defaultBrushSize, Color.RED);
        paints = new ArrayList<Paint>();
        strokes = new ArrayList<ArrayList<Point>>();
        paint = new Paint();
        brush.update(paint);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Touch coordinates are truncated to whole pixels.
            Point point = new Point((int) event.getX(), (int) event.getY());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // each new stroke keeps the paint that was active when it started
                currentStroke = new ArrayList<Point>();
                currentStroke.add(point);
                // The same Paint object is shared by every stroke started before the next colour
                // or size change.
                paints.add(paint);
                strokes.add(currentStroke);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                currentStroke.add(point);
                postInvalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                currentStroke.add(point);
                postInvalidate();
            }
            return true;
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paints.size(); i++) {
            ArrayList<Point> stroke = strokes.get(i);
            // A stroke of n points draws n-1 segments and a dot at each point except the last,
            // with radius half the stroke width. For example, 3 points give 2 lines and 2 dots,
            // and a one-point stroke draws nothing.
            for (int j = 0; j < stroke.size() - 1; j++) {
                canvas.drawLine(stroke.get(j).x, stroke.get(j).y, stroke.get(j + 1).x, stroke.get(j + 1).y, paints.get(i));
                canvas.drawCircle(stroke.get(j).x, stroke.get(j).y, paints.get(i).getStrokeWidth() / 2, paints.get(i));
            }
            // The callback fires once per stored stroke on each draw pass, and not at all when
            // there are no strokes.
            if (drawingCallback != null) {
                drawingCallback.onDrawing();
            }
        }
    }

    public void setOnDrawingCallback(DrawingCallback callback) {
        this.drawingCallback = callback;
    }

    public interface DrawingCallback {
        void onDrawing();
    }

    public void setColor(int c) {
        // A fresh Paint is made rather than the current one changed, so strokes already stored
        // keep their own colour and width.
        paint = new Paint();
        brush.setColor(c);
        brush.update(paint);
    }

    public int getColor() {
        return brush.getColor();
    }

    public void setBrushSize(float size) {
        paint = new Paint();
        brush.setSize(size);
        brush.update(paint);
    }

    public float getBrushSize() {
        return brush.getSize();
    }

    /**
     * Undoes the most recent stroke. With no strokes it does nothing and does not redraw.
     */
    public void cancel() {
        if (paints.size() > 0) {
            strokes.remove(strokes.size() - 1);
            paints.remove(paints.size() - 1);
            postInvalidate();
        }
    }

    /**
     * True as soon as any stroke has been started, even one with a single point that draws
     * nothing.
     */
    public boolean isDrawed() {
        return paints.size() > 0;
    }
}

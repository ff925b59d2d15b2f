/*
 * Click handler for one brush-size choice. It applies its fixed size to the owner's paint view,
 * which affects only strokes started afterwards, then reports the clicked view to the tool
 * observer.
 */
package as.leap;

import android.view.View;

class BrushSizeClickListener implements View.OnClickListener {
    final int brushSize;
    final LCDrawingFragment owner;

    BrushSizeClickListener(LCDrawingFragment owner, int brushSize) {
        this.owner = owner;
        this.brushSize = brushSize;
    }

    public void onClick(View view) {
        this.owner.getPaintImageView().setBrushSize(brushSize);
        this.owner.getToolObserver().notifySelected(view);
    }
}

package unnamed;

import android.view.View;

import as.leap.LCDrawingFragment;
import as.leap.LCDrawingFragment$5;

class BrushSizeClickListener implements View.OnClickListener {
    final int brushSize;
    final LCDrawingFragment$5 owner;

    BrushSizeClickListener(LCDrawingFragment$5 owner, int brushSize) {
        this.owner = owner;
        this.brushSize = brushSize;
    }

    /**
     * Applies the size to the drawing view first, then marks the clicked view as selected in the
     * size selector.
     */
    public void onClick(View view) {
        LCDrawingFragment.getPaintImageView(this.owner.this$0).setBrushSize(brushSize);
        LCDrawingFragment.getBrushSizeSelector(this.owner.this$0).notifySelected(view);
    }
}

/*
 * Holds what a chart view shows, which is either a placeholder or a controller-driven drawing. A
 * placeholder carries error text or a loading flag and has no controller. FullChartPaintData has
 * the controller paint into a bitmap that it caches and hands to a ChartView. The base class
 * passes touch, busy, animation and redraw queries straight to the controller, so only instances
 * that have one may receive them. In the full variant a dirty flag ties things together:
 * construction, touches, merges, new settings, recycle and release set it, updateView repaints and
 * clears it, and getBitmap hides the image while it is set.
 */
package atws.shared.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import chart.ChartPaintSettings;

import chartbase.ChartPaintMetrics;
import chartbase.ChartPaintSettingsHolder;

public class ChartPaintData {
    /**
     * In the full variant this is reused by updateView while its size still matches the view.
     */
    public Bitmap bitmap;
    public boolean repaintRequested;
    public boolean loading;
    /**
     * Used by applySettings on every full draw.
     */
    public ChartPaintSettingsHolder paintSettings;

    public final ChartPaintController controller;
    public final String errorText;


    public ChartPaintData(String errorText) {
        this(errorText, false);
    }

    /**
     * Placeholder constructor: no bitmap and no controller, so only draw, release and detach are
     * safe to call on the result.
     */
    public ChartPaintData(String errorText, boolean isLoading) {
        this(null, null, errorText);
        this.loading = isLoading;
    }

    public ChartPaintData(Bitmap bitmap, ChartPaintController controller, String errorText) {
        this.bitmap = bitmap;
        this.controller = controller;
        this.errorText = errorText;
    }

    /**
     * Called inside the full draw before smooth is set, so the constructor's smooth value
     * overrides whatever the held settings supply.
     */
    public void applySettings(ChartPaintSettings newSettings) {
        newSettings.apply(paintSettings);
    }

    public boolean hasBitmap() {
        return bitmap != null;
    }

    public boolean isControllerBusy() {
        return controller.isBusy();
    }

    public boolean requestRedraw(boolean animate) {
        return controller.requestRedraw(animate);
    }

    public String describe() {
        return "ChartPaintData[bitmap=" + bitmap + "; isLoading=" + loading + "; errorText=" + errorText + "]";
    }

    public String getErrorText() {
        return errorText;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
    }

    public void setRepaintRequested(boolean repaintRequested) {
        this.repaintRequested = repaintRequested;
    }

    public boolean isRepaintRequested() {
        return repaintRequested;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isAnimating() {
        return controller.isAnimating();
    }

    public boolean handleTouch(MotionEvent event, PointF touchLast) {
        return controller.handleTouch(event, touchLast);
    }

    public String getTouchInfo(MotionEvent event, PointF touchLast) {
        return controller.getTouchInfo(event, touchLast);
    }

    public boolean isFullRepaint() {
        return false;
    }

    /**
     * Paints nothing. It only reports whether the controller wants another redraw, and gives false
     * when there is no controller.
     */
    public boolean draw(Canvas canvas, int width, int height, ChartTheme theme, float adjustHorizontalMargin) {
        return controller != null && controller.needsRedraw();
    }

    public ChartPaintController getController() {
        return controller;
    }

    public void updateView(ChartView imageView, int width, int height, ChartTheme theme, float adjustHorizontalMargin) {
    }

    public boolean tryMerge(ChartPaintData data) {
        return false;
    }

    public void setPaintSettings(ChartPaintSettingsHolder paintSettings) {
        this.paintSettings = paintSettings;
    }

    /**
     * The null check lets placeholders be released like full instances.
     */
    public void release() {
        if (controller != null) {
            controller.release();
        }
    }

    public void detach() {
        if (controller != null) {
            controller.detach();
        }
    }

    /**
     * Always has a controller, since its constructor is the only way to build one.
     */
    static public class FullChartPaintData extends ChartPaintData {
        public final boolean retainBitmap;
        public final boolean useAlpha;
        public final boolean smooth;
        /**
         * Starts true, so the first updateView always paints.
         */
        public boolean dirty;
        public final ChartView.Mode mode;

        public FullChartPaintData(ChartPaintController controller, boolean retainBitmap, boolean smooth, boolean useAlpha, ChartView.Mode mode) {
            super(null, controller, null);
            this.retainBitmap = retainBitmap;
            this.useAlpha = useAlpha;
            this.smooth = smooth;
            this.dirty = true;
            this.mode = mode;
        }

        @Override
        public boolean hasBitmap() {
            // Reports true even before any bitmap exists, because updateView creates one on
            // demand.
            return true;
        }

        @Override
        public String describe() {
            return "ChartPaintData.Full[]";
        }

        @Override
        public Bitmap getBitmap() {
            // Returns null while dirty, so callers never receive an image that no longer matches
            // the chart state.
            return dirty ? null : bitmap;
        }

        @Override
        public boolean isFullRepaint() {
            // Also passed to controller.paint as its last argument.
            return retainBitmap;
        }

        @Override
        public void recycle() {
            super.recycle();
            dirty = true;
        }

        @Override
        public boolean handleTouch(MotionEvent event, PointF touchLast) {
            boolean res = super.handleTouch(event, touchLast);
            // Marks dirty whatever the controller returned, since a touch may have changed the
            // chart.
            dirty = true;
            return res;
        }

        @Override
        public boolean draw(Canvas canvas, int width, int height, ChartTheme theme, float adjustHorizontalMargin) {
            if (dirty) {
                ChartPaintMetrics paintMetrics = controller.getPaintMetrics();
                // The settings cover the whole target, from the origin (0, 0) to the given width
                // and height.
                ChartPaintSettings settings = new ChartPaintSettings(0, 0, width, height, useAlpha, paintMetrics);
                settings.setMode(mode);
                applySettings(settings);
                settings.setSmooth(smooth);    // overwrite smooth with provided settings
                controller.paint(canvas, settings, adjustHorizontalMargin, theme, retainBitmap);
                // Returns the controller's request for another frame. A clean instance returns
                // false without painting.
                return controller.needsRedraw();
            }
            return false;
        }

        @Override
        public void updateView(ChartView imageView, int width, int height, ChartTheme theme, float adjustHorizontalMargin) {
            if (dirty) {
                Canvas canvas;
                // The bitmap is reallocated when it is missing, recycled or a different size. For
                // example, an 800x600 bitmap in a 1080x600 view is replaced, while a matching one
                // is reused.
                if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                    // ARGB_8888 keeps alpha for transparent themes, whereas RGB_565 has no alpha
                    // and uses 2 bytes per pixel.
                    bitmap = Bitmap.createBitmap(width, height, theme.isTransparentBackground() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                    canvas = new Canvas(bitmap);
                } else { // clear canvas
                    Paint paintClear = new Paint();
                    paintClear.setColor(theme.isTransparentBackground() ? Color.TRANSPARENT : theme.getBackgroundColor());
                    paintClear.setStyle(Paint.Style.FILL);
                    // With the CLEAR transfer mode, the rectangle erases the reused bitmap's
                    // previous frame before repainting.
                    paintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    canvas = new Canvas(bitmap);
                    canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paintClear);
                }
                // Must run while dirty is still true, or draw would return without painting. Dirty
                // is cleared only after the bitmap reaches the view.
                draw(canvas, width, height, theme, adjustHorizontalMargin);
                imageView.setImageBitmap(bitmap);
                dirty = false;
            }
        }

        @Override
        public boolean tryMerge(ChartPaintData data) {
            // Always accepts the merge, unlike the base class. It adopts the other instance's
            // bitmap when it is usable, saving an allocation, and the dirty flag forces a repaint
            // into it.
            dirty = true;
            if (data.bitmap != null && !data.bitmap.isRecycled()) {
                bitmap = data.bitmap;
            }
            return true;
        }

        @Override
        public void setPaintSettings(ChartPaintSettingsHolder paintSettings) {
            super.setPaintSettings(paintSettings);
            // New settings invalidate the cached image.
            dirty = true;
        }

        @Override
        public void release() {
            super.release();
            // Marking dirty after release means the next updateView repaints rather than showing
            // the old bitmap.
            dirty = true;
        }
    }
}

/*
 * Draws a scrolling, filled line chart of positive samples that callers push in as strings.
 * Samples wait in globalGraphQueue, and each frame getChartData moves two of them into the fixed
 * 240-entry graphQueue. setChartData then rescales that window to the view height, and onDraw
 * traces it as a filled path. The updateChartDrawing runnable repeats this about every 37 ms;
 * startDrawChart starts it and stopDrawChart stops it, while chartUpdate does a single step
 * directly. Both paths stamp lastRender, which spaces the frames.
 */
package com.pn.elreza.tinke.bluetooth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

public class FlatLineChartNewView extends View {
    /**
     * Holds values already scaled by setChartData into pixel-height units, from 0 up to the
     * baseline; zeros stay zero and draw at the bottom.
     */
    private float[] datapoints = new float[0];
    private Paint paint = new Paint();
    public float gMaxValue = 0;
    float gMinValue = 0;
    Canvas gCanvas;
    private static final double MAXIMUM_CHART_VALUE = 4096.0;
    private static int DATA_POINT_PER_GRAPH = 240;
    private static int GRAPH_SLIDE_LEN = 2;
    long lastRender = 0;
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that builds
     * the view, and updateChartDrawing runs there.
     */
    private Handler chartHandler = new Handler();
    Queue<String> globalGraphQueue = new LinkedList<String>();
    Queue<String> graphQueue = new LinkedList<String>();
    private boolean chartDrawingFlag = true;
    private boolean isStarted = false;
    private WaveformPlotThread plot_thread;


    /**
     * Pre-filling graphQueue with 240 zeros lets getChartData start sliding as soon as two samples
     * are queued; the background is fully transparent.
     */
    public FlatLineChartNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x00000000);
        for (int i = 0; i < DATA_POINT_PER_GRAPH; i++) {
            graphQueue.add("0.00");
        }
    }

    /**
     * Performs one frame step on the calling thread, and invalidate must be called from the UI
     * thread. Stamping lastRender makes a running updateChartDrawing wait a full interval before
     * its next frame.
     */
    public void chartUpdate() {
        setChartData(getChartData());
        invalidate();
        lastRender = System.currentTimeMillis();
    }

    public void startDrawChart() {
        // Removing any pending post first keeps a single loop alive when this is called
        // repeatedly.
        chartHandler.removeCallbacks(updateChartDrawing);
        chartHandler.postDelayed(updateChartDrawing, 1000);
    }

    /**
     * Restores a 240-zero window. addGlobalGraphQueue drops non-positive values, so the second
     * loop adds nothing and globalGraphQueue ends up empty.
     */
    public void chartReset() {
        globalGraphQueue = new LinkedList<String>();
        graphQueue = new LinkedList<String>();
        for (int i = 0; i < DATA_POINT_PER_GRAPH; i++) {
            graphQueue.add("0.00");
        }
        for (int i = 0; i < DATA_POINT_PER_GRAPH; i++) {
            addGlobalGraphQueue("0.00");
        }
    }

    /**
     * Stops the frame loop and discards queued samples, leaving the same zero window the
     * constructor builds.
     */
    public void stopDrawChart() {
        chartHandler.removeCallbacks(updateChartDrawing);
        chartDrawingFlag = false;
        globalGraphQueue = new LinkedList<String>();
        graphQueue = new LinkedList<String>();
        for (int i = 0; i < DATA_POINT_PER_GRAPH; i++) {
            graphQueue.add("0.00");
        }
    }

    /**
     * Aims at one frame per 37 ms. If the last render was 10 ms ago, it reposts itself 27 ms
     * later before updating.
     */
    private Runnable updateChartDrawing = new Runnable() {
        public void run() {
            long framerate = 37; //ms
            long localTime = System.currentTimeMillis();
            long dt = localTime - lastRender;
            if ((localTime - lastRender) >= framerate) {
                setChartData(getChartData());
                postInvalidate();
            } else if ((localTime - lastRender) < framerate) {
                chartHandler.postDelayed(this, framerate - dt);
                return;
            }
            // Stamping after the frame is drawn lets the next pass measure its delay from this
            // frame.
            lastRender = System.currentTimeMillis();
            // Reposted after one frame interval.
            chartHandler.postDelayed(this, framerate);
        }
    };

    /**
     * Maps each positive value v to (v - min + 100) * baseLine / (max - min + 100); the +100 keeps
     * the smallest sample above zero and keeps the divisor nonzero when all samples are equal.
     * With baseLine 400, min 1000 and max 2000, v=1500 becomes 600*400/1100 ≈ 218 and v=2000
     * becomes 400. Zeros and the last element keep their cloned raw value, and createSmoothPath
     * does not plot the last one. An empty array leaves the previous data in place.
     */
    public void setChartData(float[] datapoints) {
        if (datapoints.length > 0) {
            float maxValue = getMax(datapoints);
            gMinValue = getMin(datapoints);
            gMaxValue = maxValue;
            //Requires baseLine in order to draw the line at specific box size for each device.
            float baseLine = this.getHeight() - this.getPaddingBottom();
            this.datapoints = datapoints.clone();
            for (int i = 0; i < this.datapoints.length - 1; i++) {
                if (datapoints[i] > 0) this.datapoints[i] = (datapoints[i] - gMinValue + 100) * baseLine / (gMaxValue - gMinValue + 100);
            }
        }
    }

    /**
     * Returns the current 240-sample window as floats. Samples move only in pairs, so a single
     * queued sample waits for the next one; skipped null entries would leave trailing zeros.
     */
    private float[] getChartData() {
        float[] filteredSignal = new float[DATA_POINT_PER_GRAPH];
        // Adding one and removing one keeps graphQueue at exactly DATA_POINT_PER_GRAPH entries.
        // Sliding waits until GRAPH_SLIDE_LEN samples are buffered.
        if (graphQueue.size() >= DATA_POINT_PER_GRAPH) {
            if (globalGraphQueue.size() >= GRAPH_SLIDE_LEN) {
                for (int i = 0; i < GRAPH_SLIDE_LEN; i++) {
                    graphQueue.add(globalGraphQueue.poll());
                    graphQueue.remove();
                }
            }
        }
        if (graphQueue.size() >= DATA_POINT_PER_GRAPH) {
            int i = 0;
            for (String s : graphQueue) {
                if (s == null) continue;
                filteredSignal[i] = Float.parseFloat(s.toString());
                i++;
            }
        }

        return filteredSignal;
    }

    /**
     * Only positive readings are kept. Float.parseFloat throws NumberFormatException on
     * non-numeric text, and the value is stored re-formatted, so "12" becomes "12.0".
     */
    public void addGlobalGraphQueue(String chartDataPoint) {
        if (Float.parseFloat(chartDataPoint) > 0) {
            globalGraphQueue.add(String.valueOf(Float.parseFloat(chartDataPoint)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputes min and max from the already scaled points. drawLineChart passes gMaxValue
        // on, but createSmoothPath replaces it with the view's own baseline.
        float maxValue = getMax(datapoints);
        gMinValue = getMin(datapoints);
        gMaxValue = maxValue;
        gCanvas = canvas;
        drawLineChart(canvas);
    }

    public void drawLineChart(Canvas canvas) {
        Path path = createSmoothPath(gMaxValue);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
        paint.setColor(0xFF58C6D6);
        paint.setAntiAlias(false);
        // The shadow applies only to this fill and is cleared afterwards, so the shared paint
        // carries no shadow into later draws.
        paint.setShadowLayer(4, 2, 2, 0x81000000);
        canvas.drawPath(path, paint);
        paint.setShadowLayer(0, 0, 0, 0);

    }

    private float getMax(float[] array) {
        float r = 0;
        if (array.length > 0) {
            r = array[0];
            for (int i = 1; i < array.length; i++) {
                if (array[i] > r) {
                    r = array[i];
                }
            }
        }
        return r;
    }

    /**
     * Returns the smallest positive value among indices from 1, falling back to array[0] when none
     * of them is positive; zeros count as missing samples. For {0, 3, 5, 0}, the first pass ends
     * on 5 and the second lowers it to 3.
     */
    private float getMin(float[] array) {
        float r = 0;
        if (array.length > 0) {
            r = array[0];
            for (int i = 1; i < array.length; i++) {
                if (array[i] > 0) {
                    r = array[i];
                }
            }
            for (int i = 1; i < array.length; i++) {
                if ((array[i] < r) && (array[i] > 0)) {
                    r = array[i];
                }
            }
        }
        return r;
    }


    /**
     * Flips the axis, so a value equal to baseline lands at the top padding and 0 lands at height
     * minus bottom padding, which is the baseline itself.
     */
    private float getYPos(float value, float baseline) {
        float innerHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        return (innerHeight - (value / baseline) * innerHeight + this.getPaddingTop());
    }

    /**
     * Spreads indices evenly across the padded width; with 240 points, index 0 sits at the left
     * padding and index 239 at the right end of the inner width.
     */
    private float getXPos(float value) {
        float innerWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        float max = datapoints.length - 1;
        return ((value / max) * innerWidth + this.getPaddingLeft());
    }

    /**
     * Starts at the bottom-left, joins every point except the last with straight lines, then drops
     * to the baseline at the last x. The FILL style therefore shades the area under the curve. The
     * argument is overwritten by the view's own baseline.
     */
    private Path createSmoothPath(float baseline) {
        Path path = new Path();
        baseline = this.getHeight() - this.getPaddingBottom();
        path.moveTo(0, baseline);
        for (int i = 0; i < this.datapoints.length - 1; i++) {
            float thisPointX = getXPos(i);
            float thisPointY = getYPos(this.datapoints[i], baseline);
            path.lineTo(thisPointX, thisPointY);
        }
        path.lineTo(getXPos(this.datapoints.length - 1), baseline);
        return path;
    }

    public float[] getDatapoints() {
        return this.datapoints;
    }

    /**
     * Compares element by element; a null array or a length mismatch gives false.
     */
    public boolean compareArrays(float[] array1, float[] array2) {
        boolean isEqual = true;
        if (array1 == null || array2 == null)
            isEqual = false;
        else{
            if (array1.length != array2.length) isEqual = false;
            else {
                for (int i = 0; i < array2.length; i++) {
                    if (array2[i] != array1[i]) isEqual = false;
                }
            }
        }
        return isEqual;
    }


    /**
     * Loops until setRunning(false), locking the holder's canvas on each pass only to request a
     * redraw through postInvalidate, which may be called off the UI thread.
     */
    public class WaveformPlotThread extends Thread {
        private SurfaceHolder holder;
        private FlatLineChartNewView plot_area;
        private boolean _run = false;

        public WaveformPlotThread(SurfaceHolder sholder, FlatLineChartNewView pplot_area) {
            holder = sholder;
            plot_area = pplot_area;
        }

        public void setRunning(boolean run) {
            this._run = run;
        }

        @Override
        public void run() {
            Canvas c;
            while (_run) {
                c = null;
                try {
                    c = holder.lockCanvas(null);
                    synchronized (holder) {
                        postInvalidate();
                    }
                } finally {
                    // do this in a finally so that if an exception is thrown
                    // during the above, we don't leave the Surface in an
                    // inconsistent state
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }
            }
        }

    }
}

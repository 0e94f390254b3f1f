package com.mg37.texturemixer.preview;

/**
 * Sizing for one model preview: the height it spans across every measured pose and the widest it
 * reaches from its vertical axis, so the whole body fits the card.
 */
public final class ModelFit {
    /** Poses to measure before the fit is frozen. */
    private static final int SAMPLES = 40;

    /** Points farther than this from the origin on any axis are ignored as not part of the model. */
    private static final float LIMIT = 24f;

    /**
     * Starting at the extremes lets the first accepted point set both bounds; until then
     * measured() stays false.
     */
    private float minY = Float.MAX_VALUE;

    private float maxY = -Float.MAX_VALUE;

    private float radius;

    private int samples;

    /** World-unit scale and centre the model is drawn with. */
    public float displayScale;

    public float displayCenter = Float.NaN;

    /**
     * True only once a pose has ended and the accepted points span some height, so no points or a
     * flat set stay unmeasured.
     */
    public boolean measured() {
        return samples > 0 && maxY > minY;
    }

    public boolean frozen() {
        return samples >= SAMPLES;
    }

    public float minY() {
        return minY;
    }

    public float maxY() {
        return maxY;
    }

    public float radius() {
        return radius;
    }

    public void add(float x, float y, float z) {
        if (Math.abs(x) > LIMIT || Math.abs(y) > LIMIT || Math.abs(z) > LIMIT) {
            return;
        }

        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);

        // The widest a turn can swing: the point's distance from the vertical axis.
        radius = Math.max(radius, (float) Math.sqrt(x * x + z * z));
    }

    /**
     * Counts the pose even if LIMIT rejected every point in it. After SAMPLES calls, frozen()
     * reports true.
     */
    public void endSample() {
        samples++;
    }
}

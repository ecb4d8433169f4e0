package app.ui;

/** A motion key frame that places a view along its path: where, when and how it is reached. */
public class PositionKeyFrame {
    public int positionType;
    public int framePosition;
    public int transitionType;
    /**
     * -1 marks no id; NaN marks an unset percent, so test with Float.isNaN, since NaN never equals
     * itself.
     */
    public int keyFrameId = -1;
    public float percentWidth = Float.NaN;
    public float percentHeight = Float.NaN;
    public float percentX = Float.NaN;
    public float percentY = Float.NaN;
    public float crossPercentX = Float.NaN;
    public float crossPercentY = Float.NaN;
    public String transitionEasing;
}

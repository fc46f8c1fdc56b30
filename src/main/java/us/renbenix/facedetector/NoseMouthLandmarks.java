/*
 * Groups twelve points on the nose, lips, mouth corners and chin. Each is a mutable PointF that
 * starts at (0,0) and is filled in by the caller. FaceSet writes the upper lip top, lower lip
 * bottom and chin points when it scales a face to preview pixels, and reads them back as anchors
 * for the labels TM, BM and J. toString lists every point with a label for logging.
 */
package us.renbenix.facedetector;

import android.graphics.PointF;

public class NoseMouthLandmarks {
	public PointF noseTop = new PointF();//鼻子上点
	public PointF noseTip = new PointF();//鼻尖
	public PointF noseBottom = new PointF();//鼻子下点
	public PointF noseLeftWing = new PointF();//鼻子左侧
	public PointF noseRightWing = new PointF();//鼻子右侧
	public PointF upperLipTop = new PointF();//上嘴唇上点
	public PointF upperLipBottom = new PointF();//上嘴唇下点
	public PointF lowerLipTop = new PointF();//下嘴唇上点
	public PointF lowerLipBottom = new PointF();//下嘴唇下点
	public PointF mouthLeftCorner = new PointF();//左嘴角
	public PointF mouthRightCorner = new PointF();//右嘴角
	public PointF chin = new PointF();//下巴
	
	/**
	 * Entries are joined with no separator between them.
	 */
	public String toString() {
        return "鼻子上点：" + this.noseTop.toString() +
                "鼻尖：" + this.noseTip.toString() +
                "鼻子下点：" + this.noseBottom.toString() +
                "鼻子左侧：" + this.noseLeftWing.toString() +
                "鼻子右侧：" + this.noseRightWing.toString() +
                "上嘴唇上点：" + this.upperLipTop.toString() +
                "上嘴唇下点：" + this.upperLipBottom.toString() +
                "下嘴唇上点：" + this.lowerLipTop.toString() +
                "下嘴唇下点：" + this.lowerLipBottom.toString() +
                "左嘴角：" + this.mouthLeftCorner.toString() +
                "右嘴角：" + this.mouthRightCorner.toString() +
                "下巴：" + this.chin.toString();
    }
}

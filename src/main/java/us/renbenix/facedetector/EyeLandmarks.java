/*
 * Groups the points of one eye and its brow: eye corners, eyelids, pupil and three brow points,
 * each a mutable PointF starting at (0,0) that callers fill in. toString prints them with their
 * labels for logging.
 */
package us.renbenix.facedetector;

import android.graphics.PointF;

public class EyeLandmarks {
	public PointF innerEyeCorner = new PointF();//内眼角
	public PointF outerEyeCorner = new PointF();//外眼角
	public PointF upperEyelid = new PointF();//上眼线
	public PointF lowerEyelid = new PointF();//下眼线
	public PointF pupil = new PointF();//瞳孔
	public PointF lashInnerCorner = new PointF();//眉毛内角
	public PointF lashMidpoint = new PointF();//眉毛中点
	public PointF lashOuterCorner = new PointF();//眉毛外角
	
	/**
	 * Concatenates every label and point with no separator between entries.
	 */
	public String toString(){
		return "内眼角：" + innerEyeCorner.toString()+ 
			   "外眼角：" + outerEyeCorner.toString()+
			   "上眼线：" + upperEyelid.toString() + 
			   "下眼线：" + lowerEyelid.toString() +
			   "瞳孔：" + pupil.toString() + 
			   "眉毛内角：" + lashInnerCorner.toString() + 
			   "眉毛中点：" + lashMidpoint.toString() + 
			   "眉毛外角：" + lashOuterCorner.toString();
	}
	
}

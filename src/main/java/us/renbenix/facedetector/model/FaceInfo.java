/*
 * Extends Face with landmarks in preview pixels, the face centre and size, and an
 * insertion-ordered map of feature points. FaceSet fills in all of these values.
 */
package us.renbenix.facedetector.model;

import java.util.LinkedHashMap;

import us.renbenix.facedetector.Face;

public class FaceInfo extends Face {
	public LinkedHashMap<Integer, FeaturePoint> featurePoints;
	public int leftEyeX;
	public int leftEyeY;
	public int rightEyeX;
	public int rightEyeY;
	public int mouthX;
	public int mouthY;
	public float centerX;
	public float centerY;
	public float faceSize;
	
	public FaceInfo(){
		featurePoints = new LinkedHashMap<Integer, FeaturePoint>();
	}
}

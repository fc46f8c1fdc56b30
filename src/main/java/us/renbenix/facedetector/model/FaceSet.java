/*
 * Keeps a reusable list of detected faces and turns each face's raw landmark coordinates into
 * preview pixels. It then places every feature point of the active faces relative to a landmark
 * chosen by its label, rotates it with the face and normalizes it to the preview. The usual order
 * is setFaceCount to size the list, setActiveCount to mark how many leading faces are live, and
 * then computeFeaturePoints for each frame. Feature points of inactive faces, and of every face on
 * the front camera, are parked at normX and normY of 10, well outside the range that points on
 * screen produce.
 */
package us.renbenix.facedetector.model;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.Map.Entry;

import us.renbenix.prettifyengine.utils.PrettifyFlags;

public class FaceSet {
	/**
	 * Public and replaced whenever setFaceCount changes the size, so a reference obtained earlier
	 * from getFaces can stop matching the current list.
	 */
	public ArrayList<FaceInfo> faces;
	/**
	 * Number of leading faces that computeFeaturePoints processes; setActiveCount caps it at
	 * faces.size().
	 */
	private int activeCount = 0;
	
	public FaceSet() {
		faces = new ArrayList<FaceInfo>();
	}
	
	// Scales the raw coordinates to the preview size
	private void scaleFaces(int width, int height) {
		// Scales every face in the list, active or not. It multiplies each raw value by the frame
		// size, so a raw 0.5 on a 640-wide preview becomes 320.
		for (FaceInfo faceInfo : faces) {
			faceInfo.leftEyeX = (int) (faceInfo.rawLeftEyeX * width);
			faceInfo.leftEyeY = (int) (faceInfo.rawLeftEyeY * height);
			faceInfo.rightEyeX = (int) (faceInfo.rawRightEyeX * width);
			faceInfo.rightEyeY = (int) (faceInfo.rawRightEyeY * height);
			faceInfo.mouthX = (int) (faceInfo.rawMouthX * width);
			faceInfo.mouthY = (int) (faceInfo.rawMouthY * height);
			// Nose, cheek, forehead and temple values are overwritten in place, so fresh detection
			// values must be stored before each call.
			faceInfo.noseX = (int) (faceInfo.noseX * width);
			faceInfo.noseY = (int) (faceInfo.noseY * height);
			faceInfo.leftCheekX = (int) (faceInfo.leftCheekX * width);
			faceInfo.leftCheekY = (int) (faceInfo.leftCheekY * height);
			faceInfo.rightCheekX = (int) (faceInfo.rightCheekX * width);
			faceInfo.rightCheekY = (int) (faceInfo.rightCheekY * height);
			faceInfo.foreheadX = (int) (faceInfo.foreheadX * width);
			faceInfo.foreheadY = (int) (faceInfo.foreheadY * height);
			faceInfo.leftTempleX = (int) (faceInfo.leftTempleX * width);
			faceInfo.leftTempleY = (int) (faceInfo.leftTempleY * height);
			faceInfo.rightTempleX = (int) (faceInfo.rightTempleX * width);
			faceInfo.rightTempleY = (int) (faceInfo.rightTempleY * height);
			// The lip and chin pixel points are written only when the face has a noseMouth object.
			if(faceInfo.noseMouth!=null){
				faceInfo.noseMouth.upperLipTop.x = (int) (faceInfo.upperLipTopX * width);
				faceInfo.noseMouth.upperLipTop.y = (int) (faceInfo.upperLipTopY * height);
				faceInfo.noseMouth.lowerLipBottom.x = (int) (faceInfo.lowerLipBottomX * width);
				faceInfo.noseMouth.lowerLipBottom.y = (int) (faceInfo.lowerLipBottomY * height);
				faceInfo.noseMouth.chin.x = (int) (faceInfo.chinX * width);
				faceInfo.noseMouth.chin.y = (int) (faceInfo.chinY * height);
			}
		}
	}
	
	/**
	 * Returns the modifiable resolved face array.
	 */
	public ArrayList<FaceInfo> getFaces() {
		return faces;
	}

	/**
	 * Sets the number of faces.
	 */
	public void setFaceCount(int count) {
		// The list is rebuilt only when the size changes. With the same count, the existing
		// FaceInfo objects and their feature point maps are kept; a rebuild gives each face a new,
		// empty feature point map.
		if (faces.size() != count) {
			faces.clear();
			faces = new ArrayList<FaceInfo>(count);
			FaceInfo faceInfo;
			for (int i = 0; i < count; i++) {
				faceInfo = new FaceInfo();
				faces.add(faceInfo);	
			}
		}
	}

	/**
	 * Computes the positions of the feature points.
	 */
	public void computeFeaturePoints(int previewWidth, int previewHeight, boolean isRearCamera) {
		
		// Scaling comes first so that the pixel landmarks read below belong to the current frame.
		scaleFaces(previewWidth, previewHeight);
		
		FaceInfo faceInfo;
		FeaturePoint featurePoint;

		for (int i = 0; i < activeCount; i++) {
			faceInfo = faces.get(i);

			// The sum is halved in integer arithmetic before it becomes a float, so (101 + 200) /
			// 2 gives 150. Worked example: eyes at (300,200) and (200,200) with the mouth at
			// (250,300) give a centre of (250,250).
			float eyesCenterX = (faceInfo.leftEyeX + faceInfo.rightEyeX) / 2;
			float eyesCenterY = (faceInfo.leftEyeY + faceInfo.rightEyeY) / 2;
			faceInfo.centerX = (eyesCenterX + faceInfo.mouthX) / 2f;
			faceInfo.centerY = (eyesCenterY + faceInfo.mouthY) / 2f;
			
			// faceSize is the distance between the eyes, 100 in the example above. It serves as
			// the unit: sizes and offsets below are hundredths of it.
			float eyeWidth = faceInfo.leftEyeX - faceInfo.rightEyeX;
			float eyeHeight = faceInfo.leftEyeY - faceInfo.rightEyeY;
			faceInfo.faceSize = (float) Math.sqrt(eyeWidth * eyeWidth+ eyeHeight * eyeHeight);

			for (Entry<Integer, FeaturePoint> entry : faceInfo.featurePoints.entrySet()) {
				featurePoint = entry.getValue();
				// On the front camera, each point is parked at (10,10) and none of the placement
				// below runs.
				if (!isRearCamera) {
					featurePoint.normX = 10;
					featurePoint.normY = 10;
					continue;
				}
				
				// With the defaults refWidth 150 and refHeight 93.75, faceSize 100 gives a 150 by
				// 93.75 pixel box, and faceSize 200 gives 300 by 187.5.
				featurePoint.pixelWidth = (faceInfo.faceSize / 100f) * featurePoint.refWidth;
                featurePoint.pixelHeight = (faceInfo.faceSize / 100f) * featurePoint.refHeight;
                
                float top;
				// The label picks the anchor landmark. Any label not listed, including an
				// unrecognized one, anchors to the face centre.
				if (featurePoint.label.equals("LE")) {
					featurePoint.left = faceInfo.leftEyeX + (faceInfo.faceSize / 100f) * featurePoint.offsetX;
					top = faceInfo.leftEyeY; 
				} else if (featurePoint.label.equals("RE")){
					featurePoint.left = faceInfo.rightEyeX + (faceInfo.faceSize / 100f) * featurePoint.offsetX;
					top = faceInfo.rightEyeY;
				} else if(featurePoint.label.equals("N")){
					featurePoint.left = faceInfo.noseX + (faceInfo.faceSize / 100f) * featurePoint.offsetX;
					top = faceInfo.noseY;
				}else if(featurePoint.label.equals("TM")){
					featurePoint.left = faceInfo.noseMouth.upperLipTop.x + (faceInfo.faceSize / 100f) * featurePoint.offsetX;
					top = faceInfo.noseMouth.upperLipTop.y;
				}else if(featurePoint.label.equals("BM")){
					featurePoint.left = faceInfo.noseMouth.lowerLipBottom.x + (faceInfo.faceSize / 100f) * featurePoint.offsetX;
					top = faceInfo.noseMouth.lowerLipBottom.y;
				}else if(featurePoint.label.equals("J")){
					featurePoint.left = faceInfo.noseMouth.chin.x + (faceInfo.faceSize / 100f) * featurePoint.offsetX;
					top = faceInfo.noseMouth.chin.y;
				}else if(featurePoint.label.equals("LF")){
					featurePoint.left = faceInfo.leftCheekX + (faceInfo.faceSize / 100f) * featurePoint.offsetX;
					top = faceInfo.leftCheekY;
				}else if(featurePoint.label.equals("RF")){
					featurePoint.left = faceInfo.rightCheekX + (faceInfo.faceSize / 100f) * featurePoint.offsetX;
					top = faceInfo.rightCheekY;
				}else if(featurePoint.label.equals("LTEL")){
					featurePoint.left = faceInfo.leftTempleX + (faceInfo.faceSize / 100f) * featurePoint.offsetX;
					top = faceInfo.leftTempleY;
				}else if(featurePoint.label.equals("RTEL")){
					featurePoint.left = faceInfo.rightTempleX + (faceInfo.faceSize / 100f) * featurePoint.offsetX;
					top = faceInfo.rightTempleY;
				}else if(featurePoint.label.equals("OH")){
					featurePoint.left = faceInfo.foreheadX + (faceInfo.faceSize / 100f) * featurePoint.offsetX;
					top = faceInfo.foreheadY;
				}
				else{
					featurePoint.left = faceInfo.centerX + (faceInfo.faceSize / 100f) * featurePoint.offsetX;
					top = faceInfo.centerY;
				}
				// offsetY is subtracted, so a positive offset moves the box up the screen: with
				// offsetY 90 and faceSize 100, top is 90 pixels above the anchor.
				featurePoint.top = top - (faceInfo.faceSize / 100f) * featurePoint.offsetY;
				
				// Scale is the pixel size over the base image size, minus 0.1: 150 / 200 - 0.1 =
				// 0.65 with the defaults.
				featurePoint.scaleX = featurePoint.pixelWidth / featurePoint.baseWidth + -0.1f;
				featurePoint.scaleY = featurePoint.pixelHeight / featurePoint.baseHeight + -0.1f;
				// The box centre is computed before rotation and is the only part of the box that
				// gets rotated.
				featurePoint.centerX = featurePoint.left + featurePoint.pixelWidth / 2f;
				featurePoint.centerY = featurePoint.top + featurePoint.pixelHeight / 2f;
				
				// Rotate the center around the anchor point by the face rotation
				float[] xy = new float[] {featurePoint.centerX, featurePoint.centerY};
				// The centre is turned by faceInfo.rotation degrees around the same anchor
				// landmark used for placement. For example, a rotation of 90 around (300,200) maps
				// (310,200) to (300,210).
				Matrix matrix = new Matrix();
				matrix.reset();
				float calCulateX;
				float calCulateY;
				if (featurePoint.label.equals("LE")) {
					calCulateX = faceInfo.leftEyeX;
					calCulateY = faceInfo.leftEyeY;
					matrix.postRotate(faceInfo.rotation, calCulateX, calCulateY);
				} else if (featurePoint.label.equals("RE")){
					calCulateX = faceInfo.rightEyeX;
					calCulateY = faceInfo.rightEyeY;
					matrix.postRotate(faceInfo.rotation, calCulateX, calCulateY);
				} else if(featurePoint.label.equals("N")){
					calCulateX = faceInfo.noseX;
					calCulateY = faceInfo.noseY;
					matrix.postRotate(faceInfo.rotation, calCulateX, calCulateY);
				}else if(featurePoint.label.equals("TM")){
					calCulateX = faceInfo.noseMouth.upperLipTop.x;
					calCulateY = faceInfo.noseMouth.upperLipTop.y;
					matrix.postRotate(faceInfo.rotation, calCulateX, calCulateY);
				}else if(featurePoint.label.equals("BM")){
					calCulateX = faceInfo.noseMouth.lowerLipBottom.x;
					calCulateY = faceInfo.noseMouth.lowerLipBottom.y;
					matrix.postRotate(faceInfo.rotation, calCulateX, calCulateY);
				}else if(featurePoint.label.equals("J")){
					calCulateX = faceInfo.noseMouth.chin.x;
					calCulateY = faceInfo.noseMouth.chin.y;
					matrix.postRotate(faceInfo.rotation, calCulateX, calCulateY);
				}else if(featurePoint.label.equals("LF")){
					calCulateX = faceInfo.leftCheekX;
					calCulateY = faceInfo.leftCheekY;
					matrix.postRotate(faceInfo.rotation, calCulateX, calCulateY);
				}else if(featurePoint.label.equals("RF")){
					calCulateX = faceInfo.rightCheekX;
					calCulateY = faceInfo.rightCheekY;
					matrix.postRotate(faceInfo.rotation, calCulateX, calCulateY);
				}else if(featurePoint.label.equals("LTEL")){
					calCulateX = faceInfo.leftTempleX;
					calCulateY = faceInfo.leftTempleY;
					matrix.postRotate(faceInfo.rotation, calCulateX, calCulateY);
				}else if(featurePoint.label.equals("RTEL")){
					calCulateX = faceInfo.rightTempleX;
					calCulateY = faceInfo.rightTempleY;
					matrix.postRotate(faceInfo.rotation, calCulateX, calCulateY);
				}else if(featurePoint.label.equals("OH")){
					calCulateX = faceInfo.foreheadX;
					calCulateY = faceInfo.foreheadY;
					matrix.postRotate(faceInfo.rotation, calCulateX, calCulateY);
				}
				else{
					calCulateX = faceInfo.centerX;
					calCulateY = faceInfo.centerY;
					matrix.postRotate(faceInfo.rotation, calCulateX, calCulateY);
				}
				
				matrix.mapPoints(xy);
				
				// Overwrites the unrotated centre; left and top remain unrotated.
				featurePoint.centerX = xy[0];
				featurePoint.centerY = xy[1];
				// Both axes are divided by the larger preview side, so aspect ratio is kept. On a
				// 1280x720 preview, a centre x of 960 gives (960 - 640) / 1280 = 0.25.
				// previewWidth / 2 is integer division.
				float res = previewWidth > previewHeight ? previewWidth : previewHeight;
				featurePoint.normX = (featurePoint.centerX - previewWidth / 2) / res;
				// Outside debug mode, y is flipped so up is positive, and rotation becomes 360
				// minus the face rotation, with values above 360 reduced once (30 becomes 330). In
				// debug mode, y keeps screen direction and the rotation is shifted by -180.
				if(!PrettifyFlags.debugMode){
					featurePoint.normY = -(featurePoint.centerY - previewHeight / 2) / res;
					featurePoint.rotation = 360 - (faceInfo.rotation > 360 ? faceInfo.rotation - 360 : faceInfo.rotation);
				}
				else{
					featurePoint.normY = (featurePoint.centerY - previewHeight / 2) / res;
					featurePoint.rotation = faceInfo.rotation - 180;
				}
			}
		}
	}

	/**
	 * Clamps the count to the list size, then parks the feature points of every face from index
	 * count onward at (10,10). Example: with 3 faces, setActiveCount(1) parks faces 1 and 2.
	 */
	public void setActiveCount(int count) {
		activeCount = count;
		if (activeCount > faces.size()) {
			activeCount = faces.size();
		}
		if (activeCount < faces.size()) {
			FaceInfo faceInfo;
			FeaturePoint featurePoint;
			for (int i = count; i < faces.size(); i++) {
				faceInfo = faces.get(i);
				for (Entry<Integer, FeaturePoint> entry : faceInfo.featurePoints.entrySet()) {
					featurePoint = entry.getValue();
					featurePoint.normX = 10;
					featurePoint.normY = 10;
				}
			}
		}
	}
	

	/**
	 * Builds one dash-prefixed block per face, inactive ones included. It prints raw eye values
	 * rather than the scaled pixel fields.
	 */
	public String toString(){
		FaceInfo faceInfo;
		String faceStr = "";
		for(int i = 0;i < faces.size();i++){
			faceInfo = faces.get(i);
			faceStr += "----------------------------------faceLeft:"+faceInfo.faceLeft+
			",faceRight:"+faceInfo.faceRight+",faceTop:"+faceInfo.faceTop+",faceBottom:"+faceInfo.faceBottom+
			",leftEyeX:"+faceInfo.rawLeftEyeX+",leftEyeY:"+faceInfo.rawLeftEyeY+
			",rightEyeX:"+faceInfo.rawRightEyeX+",rightEyeY:"+faceInfo.rawRightEyeY+
			",noseX:"+faceInfo.noseX+",noseY:"+faceInfo.noseY+",headTop:"+faceInfo.headTop+
			"mouthLeftX:"+faceInfo.mouthLeftX+"mouthLeftY:"+faceInfo.mouthLeftY+
			"mouthRightX:"+faceInfo.mouthRightX+"mouthRightY:"+faceInfo.mouthRightY;
		}
		return faceStr;
	}
}

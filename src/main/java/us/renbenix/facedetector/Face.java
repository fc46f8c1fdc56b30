package us.renbenix.facedetector;

/**
 * One detected face: raw landmarks, eye and nose/mouth groups, the face rectangle and selected
 * landmark points, all normalized to the frame size (see FaceBuilder), plus the roll angle.
 */
public class Face {
	public float[] landmarks;
	public EyeLandmarks firstEye;
	public EyeLandmarks secondEye;
	public NoseMouthLandmarks noseMouth;

	public float rectLeft;
	public float rectTop;
	public float rectRight;
	public float rectBottom;
	public float shiftedTop;
	public float angle;

	public float point6X, point6Y, point16X, point16Y, point26X, point26Y;
	public float point43X, point43Y, point46X, point46Y;
	public float point72X, point72Y, point74X, point74Y, point75X, point75Y, point77X, point77Y;
	public float point84X, point84Y, point87X, point87Y, point90X, point90Y, point93X, point93Y;
	public float point98X, point98Y, point102X, point102Y;
	public float centerX90And84;
	public float centerY98And102;

	// tracking result: box, pose, landmark positions and expression values
	public int trackId;
	public float bottom, centerX, centerY, chinX, chinY, confidence, eyeBlink, eyeDistance;
	public float faceBottom, faceHeight, faceLeft, faceRight, faceTop, faceWidth, foreheadX, foreheadY;
	public float headShake, headTop, left, leftBrowX, leftBrowY, leftCheekX, leftCheekY, leftEyeX;
	public float leftEyeY, leftTempleX, leftTempleY, lowerLipBottomX, lowerLipBottomY, lowerLipX, lowerLipY, mouthCenterX;
	public float mouthCenterY, mouthLeftX, mouthLeftY, mouthOpen, mouthRightX, mouthRightY, noseX, noseY;
	public float offsetX, offsetY, pitch, rawLeftEyeX, rawLeftEyeY, rawMouthX, rawMouthY, rawRightEyeX;
	public float rawRightEyeY, right, rightBrowX, rightBrowY, rightCheekX, rightCheekY, rightEyeX, rightEyeY;
	public float rightTempleX, rightTempleY, roll, rotation, scaleX, scaleY, smoothX, smoothY;
	public float top, upperLipTopX, upperLipTopY, upperLipX, upperLipY, yaw;
}

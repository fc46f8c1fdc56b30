/*
 * Mutable placement record for one feature point. The label, the reference and base sizes and the
 * percentage offsets are inputs that FaceSet reads. FaceSet writes the box, scale, centre,
 * normalized position and rotation. Offsets are hundredths of the face's eye distance, so the
 * default offsetX of -76.5 with faceSize 100 moves the box 76.5 pixels left.
 */
package us.renbenix.facedetector.model;

public class FeaturePoint {
	public String label;
	
	public float left;
	public float top;
	public float scaleX;
	public float scaleY;
	public float centerX;
	public float centerY;
	public float normX;
	public float normY;
	public float rotation;
	
	public float pixelWidth;
	public float pixelHeight;
	
	
	public FeatureType featureType;
	
	public float refWidth = 150;  //新加特效的参考宽度
	public float refHeight = 93.75f;  //新加特效的参考高度
	public float baseWidth = 200;  //新加特效的底图宽度
	public float baseHeight = 125; //新加特效的底图高度
	public float offsetX = -76.5f;  //左上角距离左眼珠的x偏移百分比
	public float offsetY = 90;  //左上角距离左眼珠的y偏移百分比
	public String caption;
	public boolean enabled;
	
	public int index = 0; // 位置索引
}

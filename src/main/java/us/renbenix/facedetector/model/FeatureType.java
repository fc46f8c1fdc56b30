/*
 * Plain mutable record of a code, name, action, action id and play count.
 */
package us.renbenix.facedetector.model;

public class FeatureType {
	public int code;
	public String name;
	public String action;
	public String actionId;
	public int playCount;
}

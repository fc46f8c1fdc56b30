/*
 * Holds a face angle snapped to the nearest right angle and the camera sensor's mounting angle,
 * and combines them into one rotation for the rear or front camera. Call setAngle and
 * setSensorAngle before resolveAngle; until then both stay 0. In debug mode resolveAngle returns
 * the snapped angle unchanged.
 */
package us.renbenix.facedetector;

import us.renbenix.prettifyengine.utils.PrettifyFlags;

public class FaceOrientation {
	private int sensorAngle;
	private int angle = 0;
	
	public int getAngle(){
		return this.angle;
	}
	/**
	 * Rear camera with sensor 90 and angle 90 gives (540 - 180) % 360 = 0. Rear camera with
	 * another sensor angle returns |sensor - angle| without the modulo. Front camera with sensor
	 * 270 and angle 90 gives 360 % 360 = 0.
	 */
	public int resolveAngle(boolean isRearCamera){
		if(PrettifyFlags.debugMode){
			return angle;
		}
		else{
			int ra = 0;
			if(isRearCamera){
				if(sensorAngle == 90){
					ra = 540 - (angle + sensorAngle);					
				}
				else{
					return Math.abs(sensorAngle - angle);					
				}			
			}
			else{
				if(sensorAngle == 270){
					ra = angle + 270;					
				}
				else{
					ra = angle + 90;					
				}			
			}
			return ra % 360;
		}
	}
	public void setAngle(int angle){
		this.angle = roundToRightAngle(angle);
	}
	
	public void setSensorAngle(int sensorAngle){
		this.sensorAngle = sensorAngle;
	}
	
	/**
	 * Snaps to 0, 90, 180 or 270, for example 100 to 90 and 320 to 0. Values below 0 or above 360
	 * match no branch and also give 0.
	 */
	public int roundToRightAngle(int angle){
		int _saveAngle = 0;
		boolean snapback_crit_one = (angle >= 315 && angle <= 360)? true : false;
		boolean snapback_crit_two = (angle >= 0 && angle < 45)? true : false;
		
		if(snapback_crit_one || snapback_crit_two){
			_saveAngle = 0;
		}
		else if(angle >= 45 && angle < 135){
			_saveAngle = 90;
		}
		else if(angle >= 135 && angle < 225){
			_saveAngle = 180;
		}
		else if(angle >= 225 && angle < 315){
			_saveAngle = 270;
		}	
		return _saveAngle;		
	}	
}

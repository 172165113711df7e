public class SpriteData extends Sprite
{
	final static byte POSE_STAND = 0;
	final static byte POSE_WALK = 1;    
	final static byte POSE_JUMP = 2;    
	
	final static byte FACE_LEFT = 0;    
	final static byte FACE_RIGHT = 0;   
	final static byte FACE_UP = 1;      
	
	final static byte FRAME_A = 0;
	final static byte FRAME_B = 0;
	final static byte FRAME_C = 1;
	final static byte FRAME_D = 2;
	final static byte FRAME_E = 3;
	
	
	/**
	 * Each row is { x offset, y offset, width, height }; height always equals minus the y offset,
	 * so every box ends at the anchor's y.
	 */
	static final int[][] HITBOXES = {
		// { oX, oY, w, h }
		{ 8, -48, 20, 48 },
		{ 8, -48, 40, 48 },
		{ 10, -56, 30, 56 },
		{ 6, -28, 30, 28 }
	};

	byte pose;
	byte animation;
	boolean animEnded;
	int moveTimer;

	/**
	 * Sets the pose and the animation it plays: POSE_STAND, POSE_WALK and POSE_JUMP play the
	 * animation of the same index.
	 */
	public void setPose(byte pose)
	{
		this.pose = pose;
		this.animation = pose;
	}

}

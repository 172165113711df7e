/**
 * Adds nothing to Sprite; it only makes the abstract base state instantiable.
 */
public class PlainSprite extends Sprite
{
	public PlainSprite()
	{
	  super();
	}
}

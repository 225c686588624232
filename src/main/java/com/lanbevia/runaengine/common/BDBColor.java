/*
 * Immutable RGB colour that stores each channel as 0-255 in a short. Both constructors keep only
 * the low byte of each channel, so 300 becomes 44 and the alpha byte of a packed int is dropped.
 * getIntValue repacks the channels as 0xRRGGBB, and hashCode uses that value.
 */
package com.lanbevia.runaengine.common;

public class BDBColor
{
  public BDBColor(int R, int G, int B)
  {
	Red = (short) ((R & 0xFF));
	Green = (short) ((G & 0xFF));
	Blue = (short) ((B & 0xFF));
  }

  public BDBColor(int intColor)
  {
	Red = (short) ((intColor >> 16) & 0xFF);
	Green = (short) ((intColor >> 8) & 0xFF);
	Blue = (short) ((intColor & 0xFF));
  }

  public int getIntValue()
  {
	return (Red << 16) + (Green << 8) + Blue;
  }

  public final boolean equals(Object obj)
  {
	if (obj == this)
	  return true;
	if (!(obj instanceof BDBColor))
	  return false;
	BDBColor other = (BDBColor) obj;
	return ((other.Red == this.Red) && (other.Green == this.Green) && (other.Blue == this.Blue));
  }

  public final int hashCode()
  {
	return getIntValue();
  }

  final public short Red;
  final public short Green;
  final public short Blue;
}

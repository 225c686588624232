/*
 * Rebuilds BDBePubAnnotationItem objects from a Parcel and allocates typed arrays of them, so
 * annotation items can travel through Android parceling.
 */
package com.lanbevia.runaengine.epubviewer;

import android.os.Parcel;
import android.os.Parcelable;

final class AnnotationItemCreator implements Parcelable.Creator {
	public final Object createFromParcel( Parcel parcel) {
		return new BDBePubAnnotationItem( parcel, (byte) 0);
	}
	public final Object[] newArray( int amount) {
		return new BDBePubAnnotationItem[amount];
	}
}

/*
 * Orders multimedia items by spine number and then by index within the same spine. For example,
 * spine 2 index 5 sorts before spine 3 index 0, and equal spine and index compare as 0.
 */
package com.lanbevia.runaengine.epub;

import java.util.Comparator;

final class MultimediaOrderComparator implements Comparator
{

	MultimediaOrderComparator(BDBePubMultimedia multimedia)
	{
	}

	@Override
	public int compare(Object obj1,Object obj2)
	{
		BDBePubMultimediaItem first=(BDBePubMultimediaItem)obj1;
	    BDBePubMultimediaItem second=(BDBePubMultimediaItem)obj2;
	    if(first.Spine == second.Spine) {
			if(first.Index>second.Index){
				return 1;
			}
			else if(first.Index<second.Index){
				return -1;
			}else { 
				return 0;
			}
        }else if(first.Spine>second.Spine){
			return 1;
		}
		else if(first.Spine<second.Spine){
			return -1;
		}else { 
			return 0;
		}
    
	}
}

package com.lanbevia.runaengine.epub;

import java.util.Comparator;

/**
 * Orders items by Spine, then by Index, both ascending. For example, (1,5) sorts before (2,0), and
 * (2,0) sorts before (2,3).
 */
final class MultimediaOrderComparator implements Comparator
{

	MultimediaOrderComparator(BDBePubMultimedia multimedia)
	{
	}

	@Override
	public int compare(Object obj1,Object obj2)
	{
		BDBePubMultimediaItem pObJ1=(BDBePubMultimediaItem)obj1;
	    BDBePubMultimediaItem pObJ2=(BDBePubMultimediaItem)obj2;
	    if(pObJ1.Spine == pObJ2.Spine) {
			if(pObJ1.Index>pObJ2.Index){
				return 1;
			}
			else if(pObJ1.Index<pObJ2.Index){
				return -1;
			}else { 
				return 0;
			}
        }else if(pObJ1.Spine>pObJ2.Spine){
			return 1;
		}
		else if(pObJ1.Spine<pObJ2.Spine){
			return -1;
		}else { 
			return 0;
		}
    
	}
}

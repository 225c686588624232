/*
 * Public resource type returned by OpsPdf.openSystemResource; its seek and read pass straight to
 * OpsResource_super, and OpsSeek supplies the seek origins.
 */
package com.zalvono.opsclientv2;

import com.zalvono.opsclientv2.exception.OpsResourceException;
import com.zalvono.opsclientv2.exception.OpsSystemException;

public class OpsResource extends OpsResource_super {

	protected OpsResource(long ref, long resourceRef, String path) {
		super(ref, resourceRef, path);
	}
    
    @Override
	public int seek (long offset, OpsSeek OFFSET_OPTION) throws OpsSystemException, OpsResourceException {
        return super.seek(offset, OFFSET_OPTION);
    }
    
    @Override
    public long read(byte[] buffer, long size) throws OpsSystemException, OpsResourceException {
        return super.read(buffer, size);
    }
    
    /**
     * Seek origins; OpsPdfResource.seek sends the ordinal, which equals value for each of the
     * three constants.
     */
    public enum OpsSeek
    {
        BEG(0),
        CUR(1),
        END(2);
        
        private final int value;
        
        private OpsSeek(int value)
        {
            this.value = value;
        }
        
        int toInt()
        {
            return value;
        }
    }
}

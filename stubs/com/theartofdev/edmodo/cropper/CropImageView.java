// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper), which is not
// served here: the crop options the app names.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    /** Guidelines over the crop window; CropImageActivity crops without showing a window. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}

package com.quavolio.ebook.fourth.ui.viewer.commonshare

/**
 * Request codes must stay distinct so each result reaches the right handler.
 */
const val TAKE_PHOTO_REQUEST         = 7890
const val TAKE_ALBUM_REQUEST         = 7891
const val TAKE_IMAGE_CROP_CAMERA 	 = 7892
const val TAKE_SHARE_REQUEST		 = 7894

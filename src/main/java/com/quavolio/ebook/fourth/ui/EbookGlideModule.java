package com.quavolio.ebook.fourth.ui;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: from it Glide's annotation processor generates GlideApp, the entry the
 * screens load images through.
 */
@GlideModule
public final class EbookGlideModule extends AppGlideModule {
}

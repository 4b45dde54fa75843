// Stand-in for the Facebook SDK's SharePhoto: one picture to share.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Only a bitmap and flag with no getters, whereas the SDK's also has an image URL and caption.
 */
public final class SharePhoto {
    private final Bitmap bitmap;
    private final boolean userGenerated;

    private SharePhoto(Bitmap bitmap, boolean userGenerated) {
        this.bitmap = bitmap;
        this.userGenerated = userGenerated;
    }

    public static final class Builder {
        private Bitmap bitmap;
        private boolean userGenerated;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setUserGenerated(boolean userGenerated) {
            this.userGenerated = userGenerated;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap, userGenerated);
        }
    }
}

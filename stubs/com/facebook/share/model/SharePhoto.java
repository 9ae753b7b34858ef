package com.facebook.share.model;

import android.graphics.Bitmap;

// Stand-in for a photo to share: holds its bitmap (null when the caller's decode failed).
public final class SharePhoto {
    private final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Only a bitmap is taken; the SDK's builder also accepts an image Uri and a caption.
     */
    public static class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap);
        }
    }
}

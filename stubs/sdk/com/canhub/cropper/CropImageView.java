// Stand-in for the CanHub image cropper (com.github.CanHub:Android-Image-Cropper): only the guidelines setting
// that the app passes to CropImage.activity(); the stand-in has no crop view.
package com.canhub.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}

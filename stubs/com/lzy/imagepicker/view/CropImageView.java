/* Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served by Maven Central. */
package com.lzy.imagepicker.view;

/** Only the crop shape setting is used; this stand-in does not crop. */
public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}

package com.quanoza.imageselector;

/**
 * What YancyImageSelector picks: one image or several, whether each is cut to a centred square,
 * the folder (under the app's files) the picked copies go to, and the request code of the result.
 */
public class YancyImageConfig {
    final boolean multiSelect;
    final boolean crop;
    final String filePath;
    final int requestCode;

    private YancyImageConfig(Builder builder) {
        multiSelect = builder.multiSelect;
        crop = builder.crop;
        filePath = builder.filePath;
        requestCode = builder.requestCode;
    }

    public static class Builder {
        private boolean multiSelect = true;
        private boolean crop;
        private String filePath = "/ImageSelector/Pictures";
        private int requestCode;

        /**
         * The system picker draws its own thumbnails and has no camera tile, so the loader is not
         * needed to show them.
         */
        public Builder(YancyImageLoader loader) {
        }

        public Builder singleSelect() {
            multiSelect = false;
            return this;
        }

        public Builder crop() {
            crop = true;
            return this;
        }

        public Builder filePath(String path) {
            filePath = path;
            return this;
        }

        /** The system picker never offers the camera. */
        public Builder hideCamera() {
            return this;
        }

        public Builder requestCode(int code) {
            requestCode = code;
            return this;
        }

        public YancyImageConfig build() {
            return new YancyImageConfig(this);
        }
    }
}

package com.luck.picture.lib.entity;

import java.util.List;

/**
 * Stand-in for PictureSelector: a folder of local media as the loader lists it.
 */
public class LocalMediaFolder {

    private final List<LocalMedia> images;

    public LocalMediaFolder(List<LocalMedia> images) {
        this.images = images;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    /** Whether the folder is the one shown; the stand-in lists a single folder, so nothing changes. */
    public void setChecked(boolean checked) {
    }
}

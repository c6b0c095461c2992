package com.luck.picture.lib.entity;

import java.util.List;

/**
 * Stand-in for PictureSelector: a folder of local media as the loader lists it.
 */
public class LocalMediaFolder {

    private final List<LocalMedia> images;
    private boolean checked;

    public LocalMediaFolder(List<LocalMedia> images) {
        this.images = images;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

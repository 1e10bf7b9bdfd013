// Stand-in for AlbumCameraRecorder's AlbumSetting (library not served by the registry); own code written from the app's callers.
package com.zhongjh.albumcamerarecorder.settings;

import gaode.zhongjh.com.common.enums.MimeType;

import java.util.Set;

/**
 * Album options; passing one to GlobalSetting.albumSetting opens the album.
 */
public class AlbumSetting {

    Set<MimeType> mMimeTypes;
    boolean mCountable;

    /**
     * Starts AlbumSpec.mediaTypeExclusive at the given value.
     */
    public AlbumSetting(boolean mediaTypeExclusive) {
        AlbumSpec.getInstance().mediaTypeExclusive = mediaTypeExclusive;
    }

    /**
     * Narrows the types chosen in MultiMediaSetting.choose for the album.
     */
    public AlbumSetting mimeTypeSet(Set<MimeType> mimeTypes) {
        mMimeTypes = mimeTypes;
        return this;
    }

    /**
     * true: selected cells show their order (1, 2, ...); false: a check mark.
     */
    public AlbumSetting countable(boolean countable) {
        mCountable = countable;
        return this;
    }

    /**
     * The stand-in's grid always shows the chosen types in one list.
     */
    public AlbumSetting showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }
}

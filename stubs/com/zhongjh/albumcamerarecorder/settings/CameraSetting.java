// Stand-in for AlbumCameraRecorder's CameraSetting (library not served by the registry); own code written from the app's callers.
package com.zhongjh.albumcamerarecorder.settings;

import gaode.zhongjh.com.common.enums.MimeType;

import java.util.Set;

/**
 * Camera options. The camera is a device stand-in: a pick with a CameraSetting and no AlbumSetting
 * records nothing and comes back cancelled.
 */
public class CameraSetting {

    public CameraSetting mimeTypeSet(Set<MimeType> mimeTypes) {
        return this;
    }
}

/*
 * Integer codes fall in three hundred-blocks, 101 to 107, 201 to 204 and 300 to 304, plus a lone
 * 50; all are distinct, so they can share one switch without duplicate case labels. The four
 * String labels hold Chinese text named for camera, storage, either of those, and location.
 */
package com.jalsavan.commission.codes;

public interface PermissionCodes {
    public static final int codeFifty = 50;
    public static final int code101 = 101;
    public static final int code102 = 102;
    public static final int code103 = 103;
    public static final int code104 = 104;
    public static final int code105 = 105;
    public static final int code106 = 106;
    public static final int code107 = 107;
    public static final int code201 = 201;
    public static final int code202 = 202;
    public static final int code203 = 203;
    public static final int code204 = 204;
    /**
     * This block starts at 300 itself, while the others start at 101 and 201.
     */
    public static final int code300 = 300;
    public static final int code301 = 301;
    public static final int code302 = 302;
    public static final int code303 = 303;
    public static final int code304 = 304;

    // Permission labels
    public static final String cameraLabel = "相机";
    public static final String storageLabel = "存储";
    public static final String cameraOrStorageLabel = "相机或存储";
    public static final String locationLabel = "定位";
}

/*
 * Replacement of ImagePicker's ImageItem, written from its callers here: a picked image, handed back in
 * the "extra_result_items" list; field b is the image file's path.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String b;
}

/*
 * Replacement of Android-PickerView 3.x's IPickerViewData, written from its callers here: the text an options picker shows for an item.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}

/*
 * Replacement of Android-PickerView 3.x's IPickerViewData under its obfuscated name c.a_2, written from
 * its callers here: the text an options picker shows for an item.
 */
package com.bigkoo.pickerview.c;

public interface a_2 {
    String getPickerViewText();
}

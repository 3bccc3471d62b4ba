/*
 * Single-method callback interface signalling that an image was touched, carrying no data.
 */
package com.selvibex.it.view.custom;

public interface OnImageTouchedListener {
    void onImageTouched();
}

/*
 * Holds an image's URL together with its width and height.
 */
package com.example.wyd.school.images;

public class ImageObject {

    public String url;

    public int width;

    public int height;

}

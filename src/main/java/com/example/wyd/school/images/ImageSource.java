/*
 * Serializable source giving an origin image and thumbnails per position and moment.
 */
package com.example.wyd.school.images;

import java.io.Serializable;

public interface ImageSource extends Serializable {

    ImageObject getThumb(int position, int moment);

    ImageObject getOrigin();

}

/*
 * Marker type for data objects that can be passed around by Java serialization.
 */
package com.brabevel.karaoke.data;

import java.io.Serializable;

public interface DataObject extends Serializable {

}

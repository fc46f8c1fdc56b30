/*
 * Holds pitch, start and end arrays; clone copies the array references, so both objects share one
 * set of arrays.
 */
package com.tallazo.singscore;

import java.io.Serializable;

public class MI implements Serializable {
    public short[] pitch;
    public int[] Start;
    public int[] End;

    @Override
    public MI clone() {
        MI newObj = new MI();

        newObj.pitch = pitch;
        newObj.Start = Start;
        newObj.End = End;

        return newObj;
    }
}

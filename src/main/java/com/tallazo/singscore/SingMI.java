/*
 * One pitch entry, pitch defaulting to -1, whose link field can point to another SingMI.
 */
package com.tallazo.singscore;

import java.io.Serializable;

public class SingMI implements Serializable {
    public short pitch = -1;
    public int Start = 0;
    public int End = 0;
    public int index;
    public SingMI link;
    public int pitchLevl;
}

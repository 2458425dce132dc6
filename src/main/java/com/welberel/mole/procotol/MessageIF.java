package com.welberel.mole.procotol;

/**
 * Marker type with no members; ResponseMessage implements it.
 */
public interface MessageIF {
}

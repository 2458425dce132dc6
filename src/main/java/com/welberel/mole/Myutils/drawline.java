/*
 * An empty public class that declares no fields, methods or constructors.
 */
package com.welberel.mole.Myutils;

public class drawline
{
}

/*
 * Declares an empty class with no members or behaviour.
 */
package com.gartenix.letar.ui.course;

public class ExampleAdapter  {
}

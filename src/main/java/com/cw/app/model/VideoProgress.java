/*
 * Declares an empty model type with no fields, constructors or methods.
 */
package com.cw.app.model;

public class VideoProgress {
}

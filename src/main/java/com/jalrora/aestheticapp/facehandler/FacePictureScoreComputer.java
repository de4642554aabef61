/*
 * An empty class in the face-handling package, with no fields or methods.
 */
package com.jalrora.aestheticapp.facehandler;

public class FacePictureScoreComputer {
}

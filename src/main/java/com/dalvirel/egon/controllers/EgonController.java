package com.dalvirel.egon.controllers;

/**
 * Marker type with no members, shared by the button and dialog controllers.
 */
public interface EgonController {

}

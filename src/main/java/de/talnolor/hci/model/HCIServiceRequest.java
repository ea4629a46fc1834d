package de.talnolor.hci.model;

/** Base of the request objects of one service; the frame's method names which one it is. */
public abstract class HCIServiceRequest {
}
